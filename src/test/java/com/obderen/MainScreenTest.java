/*
 * Robolectric tests that log in against the stub server and drive MainActivity. openMain logs in
 * with the stub shop's account and builds the main screen from the Intent that logIn returns.
 * Tests that change stub data put it back in a finally block, so later tests see the stub as it
 * was: version 14 and the shop's usual orders. waitFor polls until background answers have reached
 * the views.
 */
package com.obderen;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obderen.activity.LoginActivity;
import com.obderen.activity.MainActivity;
import com.obderen.fragment.DiscoverFragment;
import com.obderen.fragment.HomePageFragment;
import com.obderen.fragment.MyFragment;
import com.obderen.fragment.TakeOutFragment;
import com.obderen.stub.StubData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.obderen.StartAndLoginTest.allText;
import static com.obderen.StartAndLoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the version check, its tabs, logout. */
public class MainScreenTest extends StubTestBase {

    /**
     * setup() takes the activity through create, start and resume, so the requests it makes on
     * startup go out here.
     */
    static MainActivity openMain() throws Exception {
        Intent main = logIn(StubData.SHOP_MOBILE, StubData.SHOP_PASSWORD);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    @Test
    public void newerVersionOnTheServerBringsUpTheUpdateDialog() throws Exception {
        // Raising the stub's latest version to 15 makes the server newer than the app, so the
        // dialog that opens names 1.1.5.
        stub.data.setLatestVersion(15, "1.1.5", false);
        try {
            openMain();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(allText(dialog.getWindow().getDecorView()).contains("1.1.5"));
        } finally {
            // Restores the stub's default, which sameVersionBringsUpNoDialog relies on.
            stub.data.setLatestVersion(14, "1.1.4", false);
        }
    }

    @Test
    public void sameVersionBringsUpNoDialog() throws Exception {
        openMain();
        Dialog last = ShadowDialog.getLatestDialog();
        // Whatever dialog opened last must not mention a version that starts with "1.1.".
        assertTrue(!allText(last.getWindow().getDecorView()).contains("1.1."));
    }

    @Test
    public void tabsSwitchAndTheHomeTabShowsTodaysFigures() throws Exception {
        JsonObject order = new JsonObject();
        // Stamped with the current time in the server's timestamp format, so the order counts as
        // today's.
        order.addProperty("order_datetime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date()));
        order.addProperty("order_receivable", 25.5f);
        stub.data.shops.get(StubData.SHOP_MOBILE).orders.add(order);
        try {
            MainActivity main = openMain();
            // The sales figure comes back asynchronously; 25.5 is shown with two decimals.
            waitFor(() -> "25.50".equals(((TextView) main.findViewById(R.id.tv_today_sales)).getText().toString()));
            assertEquals("1", ((TextView) main.findViewById(R.id.tv_today_orders)).getText().toString());

            // Each tab id is paired with the fragment it must show, in the same order, ending back
            // on the home tab.
            int[] tabs = {R.id.rl_message, R.id.rl_find, R.id.rl_my, R.id.rl_home_page};
            Class<?>[] shown = {TakeOutFragment.class, DiscoverFragment.class, MyFragment.class, HomePageFragment.class};
            for (int i = 0; i < tabs.length; i++) {
                main.findViewById(tabs[i]).performClick();
                // Lets queued main-thread work run so the fragment transaction has committed
                // before it is checked.
                waitFor(() -> true);
                assertEquals(shown[i], main.getSupportFragmentManager().findFragmentById(R.id.fragment).getClass());
            }
            // the home tab comes back with the figures it had
            assertEquals("25.50", ((TextView) main.findViewById(R.id.tv_today_sales)).getText().toString());
        } finally {
            // Takes the order out again so other tests see the shop's usual orders.
            stub.data.shops.get(StubData.SHOP_MOBILE).orders.remove(order);
        }
    }

    @Test
    public void logoutGoesBackToLoginAndTheNextLoginStartsFresh() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.rl_my).performClick();
        waitFor(() -> main.findViewById(R.id.tv_my_logout) != null);
        main.findViewById(R.id.tv_my_logout).performClick();
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Logout clears the stored mobile number.
        assertNull(Credential.sharedInstance().mobileNum);
        // a call that needs the login, made now, does not log the old account back in
        boolean[] answered = {false};
        // Success and failure both count as an answer; only the token afterwards is checked.
        Credential.sharedInstance().cachedLogin().subscribe(l -> answered[0] = true, e -> answered[0] = true);
        waitFor(() -> answered[0]);
        assertNull(Credential.sharedInstance().accessToken);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        // The visitor entry starts MainActivity; its My tab must show the demo shop's name, not
        // the account that logged out.
        login.findViewById(R.id.tv_login_experience_account).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity visitor = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        visitor.findViewById(R.id.rl_my).performClick();
        waitFor(() -> "体验店铺".contentEquals(((TextView) visitor.findViewById(R.id.tv_my_name)).getText()));
    }
}
