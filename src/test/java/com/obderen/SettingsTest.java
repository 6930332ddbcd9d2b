/*
 * Drives the My tab's account and settings screens against the stub server and checks what reaches
 * the user and the stub's data. `openFromMyTab` is the shared path: it switches `MainActivity` to
 * the My tab, opens one row's screen and builds that screen from the captured intent. Tests that
 * change the stub's shared data (latest version, shop name) put it back afterwards, so other tests
 * still see the defaults: version 1.1.4 and the shop name 示例小店.
 */
package com.obderen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.obderen.activity.AboutActivity;
import com.obderen.activity.MainActivity;
import com.obderen.activity.MobileMicroShopActivity;
import com.obderen.activity.ModifyPasswordActivity;
import com.obderen.activity.ShopEditActivity;
import com.obderen.activity.SystemSettingsActivity;
import com.obderen.service.DownloadService;
import com.obderen.stub.StubData;
import com.obderen.stub.StubServer;
import com.obderen.widget.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.obderen.MainScreenTest.openMain;
import static com.obderen.StartAndLoginTest.allText;
import static com.obderen.StartAndLoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop's account and settings (the My tab). */
public class SettingsTest extends StubTestBase {

    /** Opens the My tab's row and returns the screen it starts. */
    static <T extends Activity> T openFromMyTab(MainActivity main, int row, Class<T> screen) throws Exception {
        // The row views belong to the My tab, so the tab is selected first.
        main.findViewById(R.id.rl_my).performClick();
        // The shop name is filled in asynchronously, so the test waits for non-empty text before
        // tapping a row.
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_my_name)).length() > 0);
        main.findViewById(row).performClick();
        // Robolectric does not launch the next activity itself; the started intent is taken from
        // the shadow and checked against the expected class.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from that same intent, so any extras the row put on it reach the
        // screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void systemSettingsShowThePhoneAndOfferOnlyANewerVersion() throws Exception {
        // The installed version is 1.1.4 and the stub's latest is also 1.1.4, so the check should
        // report that there is nothing newer.
        SystemSettingsActivity settings = openFromMyTab(openMain(), R.id.rl_system_setting, SystemSettingsActivity.class);
        assertEquals(StubData.SHOP_MOBILE, ((TextView) settings.findViewById(R.id.tv_my_tel)).getText().toString());
        assertTrue(((TextView) settings.findViewById(R.id.tv_setting_version)).getText().toString().endsWith("1.1.4"));
        // `appVersion` is filled only when the version request answers; a tap before that would
        // take the no-answer path tested below.
        waitFor(() -> ReflectionHelpers.getField(settings, "appVersion") != null);
        settings.findViewById(R.id.rl_check_for_updates).performClick();
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast());

        // with no version answer (the check failed) a tap on 检查更新 keeps the screen
        stub.route("GET", "api/system/CheckVersion", r -> {
            // A refused request leaves `appVersion` unset.
            throw new StubServer.Refused("暂不可用");
        });
        // The route is restored in `finally`, so a failed assertion cannot leave later tests with
        // a refusing stub.
        try {
            SystemSettingsActivity unanswered = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
            // Lets the refused reply land before the tap, so the tap sees the no-answer state
            // rather than a pending one.
            drainReplies();
            unanswered.findViewById(R.id.rl_check_for_updates).performClick();
            // The screen must stay open when there is no version to compare.
            assertTrue(!unanswered.isFinishing());
        } finally {
            stub.route("GET", "api/system/CheckVersion", r -> stub.data.latestVersion);
        }

        // The stub now offers 1.1.6. A freshly built screen is needed because `settings` has
        // already read 1.1.4.
        stub.data.setLatestVersion(16, "1.1.6", false);
        try {
            settings.getSharedPreferences("remind", 0).edit().clear().commit(); // the badge shows until a tap
            SystemSettingsActivity again = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
            waitFor(() -> ReflectionHelpers.getField(again, "appVersion") != null);
            // the row shows 检查更新, the version beside the badge, and the badge's whole text
            BadgeView badge = ReflectionHelpers.getField(again, "badgeView");
            // Layout checks need the badge visible and laid out, which happens after the version
            // answer arrives.
            waitFor(() -> badge.isShown() && badge.getLayout() != null);
            assertEquals(1, badge.getLineCount());
            // A single line that is at least as tall as its text layout means the badge text is
            // not cut off.
            assertTrue(badge.getHeight() >= badge.getLayout().getHeight());
            View version = again.findViewById(R.id.tv_setting_version);
            View label = ((ViewGroup) version.getParent()).getChildAt(0);
            // The version text must sit wholly between the row's first child (the label) and the
            // badge's container, without overlapping either.
            assertTrue(version.getLeft() >= label.getRight() && version.getRight() <= ((View) badge.getParent()).getLeft());
            again.findViewById(R.id.rl_check_for_updates).performClick();
            // The update dialog's text is gathered from every `TextView` in its window, so the
            // version and the notes can be found wherever they are placed.
            String dialog = allText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(dialog.contains("1.1.6"));
            assertTrue(dialog.contains("版本 1.1.6 的更新说明"));
        } finally {
            // Puts the stub's default latest version back for later tests.
            stub.data.setLatestVersion(14, "1.1.4", false);
        }
    }

    @Test
    public void changedPasswordIsTheOneLoginTakes() throws Exception {
        // A fresh shop with its own number, so changing its password does not affect the shared
        // demo shop.
        stub.data.addShop("13500003333", "old", "改密码的店");
        logIn("13500003333", "old");
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // A wrong old password is refused before the new-password pair is compared.
        type(modify, "wrong", "new", "new");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(modify, "old", "new", "other");
        waitFor(() -> "两次输入的新密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        type(modify, "old", "new", "new");
        // Only a fully valid form closes the screen. Logging in with "new" then proves the stub
        // stored it.
        waitFor(modify::isFinishing);
        assertNotNull(logIn("13500003333", "new"));
    }

    /**
     * Fills all three password fields and taps confirm. Each call overwrites every field, so
     * earlier attempts leave nothing behind.
     */
    private static void type(ModifyPasswordActivity screen, String old, String newPassword, String repeat) {
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.et_repeat_password)).setText(repeat);
        screen.findViewById(R.id.bt_modify_password_confirm).performClick();
    }

    @Test
    public void shopDetailEditedInTheEditorIsKeptAndShown() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.rl_my).performClick();
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_my_name)).length() > 0);
        main.findViewById(R.id.rl_my_infos).performClick();
        // The My-info row opens a list dialog instead of a screen. Item 0 leads to the shop
        // editor.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choice.getListView()).performItemClick(0);
        // The editor is started for a result, so the intent is read from the for-result queue.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        ShopEditActivity editor = Robolectric.buildActivity(ShopEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_shop_edit_input)).setText("改过名的店");
        // The toolbar's right-hand icon submits the edit and sets the result that is read below.
        editor.findViewById(R.id.iv_tool_bar_more).performClick();
        // Robolectric does not pass the editor's result back, so it is given to the main screen by
        // hand, as `onActivityResult` would receive it.
        shadowOf(main).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor(() -> "改过名的店".contentEquals(((TextView) main.findViewById(R.id.tv_my_name)).getText()));
        // The new name must also reach the stub's stored shop info, not only the screen.
        assertEquals("改过名的店", stub.data.shops.get(StubData.SHOP_MOBILE).info.get("sv_us_name").getAsString());
        // Restores the demo shop's name, which the login test expects to be 示例小店.
        stub.data.shops.get(StubData.SHOP_MOBILE).info.addProperty("sv_us_name", "示例小店");
    }

    @Test
    public void aboutOpensFromTheSettings() throws Exception {
        // Built directly rather than through the My tab, because only the About row is under test.
        SystemSettingsActivity settings = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("关于我们", ((TextView) screen.findViewById(R.id.tv_tool_bar_title)).getText().toString());
    }

    @Test
    public void microShopShowsTheShopsPage() throws Exception {
        MobileMicroShopActivity shop = openFromMyTab(openMain(), R.id.rl_mobile_micro_shop, MobileMicroShopActivity.class);
        String url = shadowOf((android.webkit.WebView) shop.findViewById(R.id.wv_mobile_micro_shop)).getLastLoadedUrl();
        // The page address is the stub's base URL plus `/MicroShop` and the shop's `userId`.
        // Nothing else may be added to it.
        assertEquals(stub.url() + "/MicroShop?userId=" + stub.data.shops.get(StubData.SHOP_MOBILE).userId, url);
    }

    @Test
    public void updateDownloadFetchesTheServersFileWithProgress() throws Exception {
        // The download writes to external storage, which counts as usable only when mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // The service is started by hand with a null intent, then given the stub's download URL
        // directly.
        service.onStartCommand(null, 0, 0);
        service.startDownload(stub.data.latestVersion.get("downloadUrl").getAsString());
        waitFor(() -> {
            File[] apks = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".apk"));
            // Exactly one `.apk` of 64 × 1024 = 65,536 bytes counts as done. A partial file or a
            // second copy keeps the wait going.
            return apks != null && apks.length == 1 && apks[0].length() == 64 * 1024;
        });
        // Progress is checked through a notification with id 0 posted by the service.
        waitFor(() -> shadowOf(service.getSystemService(android.app.NotificationManager.class)).getNotification(0) != null);
    }
}
