/*
 * Runs the start-up flows through the real screens against the stub server: password login,
 * visitor login, registration and password reset. `typeLogin`, `logIn` and `allText` are also used
 * by other tests. Each flow passes its result back as a started intent, a toast, a progress dialog
 * or a closed screen. Registration and reset read the SMS code from the stub's `smsOutbox` and
 * then prove the new password by logging in through `logIn`.
 */
package com.obderen;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obderen.activity.ForgetActivity;
import com.obderen.activity.LoginActivity;
import com.obderen.activity.MainActivity;
import com.obderen.activity.RegisterActivity;
import com.obderen.bean.Bill;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.stub.StubData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starting and logging in: login, visitor, register, forgotten password. */
public class StartAndLoginTest extends StubTestBase {

    /**
     * Returns the screen right after the tap, without waiting, so callers can check either the
     * refused or the accepted outcome.
     */
    static LoginActivity typeLogin(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login_login).performClick();
        return login;
    }

    /** Logs in through the login screen and returns the intent that opens the main screen. */
    static Intent logIn(String mobile, String password) throws Exception {
        LoginActivity login = typeLogin(mobile, password);
        // `peek` leaves the intent queued while polling, so `getNextStartedActivity` below still
        // returns it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Returns null when no dialog has been shown yet, which lets callers poll until the progress
     * or error dialog appears.
     */
    static String hudText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : allText(dialog.getWindow().getDecorView());
    }

    /**
     * Collects text depth-first, one line per `TextView`. For example, a layout holding
     * `TextView`s "A" and "B" gives "A\nB\n".
     */
    static String allText(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void rightPasswordOpensMainWithTheShopsInfo() throws Exception {
        // A started intent is returned only once login succeeds, so it must name the main screen.
        Intent main = logIn(StubData.SHOP_MOBILE, StubData.SHOP_PASSWORD);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The shop info arrives after the main screen starts, through the shared `Bill` map.
        waitFor(() -> Bill.sharedInstance().getBusinessInfoMap().get("businessInfo") != null);
        BusinessInfo info = (BusinessInfo) Bill.sharedInstance().getBusinessInfoMap().get("businessInfo");
        assertEquals("示例小店", info.sv_us_name);
        assertEquals(StubData.SHOP_MOBILE, Credential.sharedInstance().mobileNum);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() throws Exception {
        LoginActivity login = typeLogin(StubData.SHOP_MOBILE, "wrong");
        // `hudText` is read again after the null check, because the latest dialog can change
        // between polls.
        waitFor(() -> hudText() != null && hudText().contains("用户名或密码错误"));
        // No screen was started, so the login screen stays in place.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedWithoutARequest() {
        LoginActivity login = typeLogin(StubData.SHOP_MOBILE, "");
        // No dialog at all means the empty password was refused before the progress dialog and
        // request.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void visitorLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The visitor link logs in with no typed fields and leaves the credential set to the
        // stub's visitor number.
        login.findViewById(R.id.tv_login_experience_account).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(StubData.VISITOR_MOBILE, Credential.sharedInstance().mobileNum);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_register_account).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
        ((EditText) register.findViewById(R.id.et_register_phone)).setText("13700001111");
        register.findViewById(R.id.bt_register_send_code).performClick();
        // The stub stores the code it "sent" under the phone number. The test waits for it, then
        // types it.
        waitFor(() -> stub.data.smsOutbox.containsKey("13700001111"));
        ((EditText) register.findViewById(R.id.et_register_code)).setText(stub.data.smsOutbox.get("13700001111"));
        ((EditText) register.findViewById(R.id.et_register_name)).setText("新开的店");
        ((EditText) register.findViewById(R.id.et_register_password)).setText("pw1");
        register.findViewById(R.id.bt_register_submit).performClick();
        // The screen closes only after the stub accepts the registration.
        waitFor(register::isFinishing);
        assertNotNull(logIn("13700001111", "pw1"));
    }

    @Test
    public void forgottenPasswordIsReplacedWithACode() throws Exception {
        stub.data.addShop("13600002222", "old", "忘记密码的店");
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.et_register_phone)).setText("13600002222");
        ((EditText) forget.findViewById(R.id.et_register_code)).setText("000000");
        ((EditText) forget.findViewById(R.id.et_register_password)).setText("new");
        forget.findViewById(R.id.bt_register_submit).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());

        // Only the code field is replaced. The phone number and the new password typed earlier are
        // kept.
        forget.findViewById(R.id.bt_register_send_code).performClick();
        waitFor(() -> stub.data.smsOutbox.containsKey("13600002222"));
        ((EditText) forget.findViewById(R.id.et_register_code)).setText(stub.data.smsOutbox.get("13600002222"));
        forget.findViewById(R.id.bt_register_submit).performClick();
        waitFor(forget::isFinishing);
        // Logging in with "new" shows that the stub replaced the old password.
        assertNotNull(logIn("13600002222", "new"));
    }
}
