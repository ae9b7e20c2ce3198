/*
 * Drives LoginActivity's phone and code fields, its code-button countdown and its submit, plus
 * MainActivity's entries and back key, checking the app's sign-in state and which activity each
 * step starts. requestCode reads the code recorded for a phone through server.lastCode, so a test
 * can submit the right code or a wrong one. Snackbars, toasts and dialogs are read through the
 * library's shadows, and the main looper's clock is advanced to run the countdown and the snackbar
 * timers.
 */
package com.belritro.ddbb;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.belritro.corelibrary.util.BaseActivityManager;
import com.belritro.ddbb.activity.BrowserActivity_;
import com.belritro.ddbb.activity.LoginActivity_;
import com.belritro.ddbb.activity.MainActivity_;
import com.belritro.ddbb.activity.PlaceOrderActivity_;
import com.belritro.ddbb.activity.RobOrderListActivity_;
import com.belritro.ddbb.activity.UserCenterActivity_;
import com.belritro.ddbb.entity.AppApi;
import com.belritro.ddbb.entity.UserInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in on LoginActivity against the server stand-in, the HTTP layer's error broadcasts, and the
 * main screen's entries.
 */
public class SignInTest extends AppTestBase {

    /**
     * A null intent builds the activity with a default intent, so it has no target class extra.
     */
    private LoginActivity_ login(Intent intent) {
        return Robolectric.buildActivity(LoginActivity_.class, intent).setup().get();
    }

    private void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types the phone, taps the code button and waits for the code the server printed. */
    private String requestCode(LoginActivity_ activity, String phone) throws Exception {
        // The button must already be enabled for a valid phone; waiting on lastCode lets the code
        // request finish before the code is read.
        type(activity, R.id.act_login_et_phone, phone);
        Button code = activity.findViewById(R.id.act_login_tb_code);
        assertTrue(code.isEnabled());
        code.performClick();
        waitFor(() -> server.lastCode(phone) != null);
        return server.lastCode(phone);
    }

    private void submit(LoginActivity_ activity, String code) {
        type(activity, R.id.act_login_et_code, code);
        activity.findViewById(R.id.act_login_btn_submit).performClick();
    }

    /**
     * Null when nothing was started, otherwise the started component's class name; each call takes
     * that intent off the queue.
     */
    private String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void codeButtonTurnsOnForValidPhoneAndCountsDownAfterTap() throws Exception {
        // The button starts disabled, and an invalid number keeps it off.
        LoginActivity_ activity = login(null);
        Button code = activity.findViewById(R.id.act_login_tb_code);
        assertFalse(code.isEnabled());
        type(activity, R.id.act_login_et_phone, "2380003001");
        assertFalse(code.isEnabled());

        // The code has six digits; after the tap the button is off and shows 60 seconds left,
        // dropping by one each second.
        assertEquals(6, requestCode(activity, "13800003001").length());
        assertFalse(code.isEnabled());
        assertEquals("60秒后重新获取", code.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", code.getText().toString());

        // The number turns invalid during the countdown: its end leaves the button off.
        type(activity, R.id.act_login_et_phone, "1380000300");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", code.getText().toString());
        assertFalse(code.isEnabled());
        // Validity is checked on each edit, so retyping a valid number turns the button on again.
        type(activity, R.id.act_login_et_phone, "13800003001");
        assertTrue(code.isEnabled());
    }

    @Test
    public void signInWithPrintedCodeStoresUserSetsAliasAndReturnsOk() throws Exception {
        String phone = "13800003002";
        LoginActivity_ activity = login(null);
        submit(activity, requestCode(activity, phone));
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        // Sign-in stores the user in the app and saves its uid as the alias in the "jpush"
        // preferences.
        assertTrue(app.isLogin());
        UserInfoBean user = app.getmUserinfo();
        assertEquals(phone, user.getDetail().getPhone());
        // The stored uid must match what the server returns for the stored token.
        assertEquals(user.getUid(), AppApi.getsInstance(app).getUserInfo(user.getAccess_token()).getUid());
        assertEquals(String.valueOf(user.getUid()),
                app.getSharedPreferences("jpush", 0).getString("alias", null));
        assertNull("the code is used up", server.lastCode(phone));
    }

    @Test
    public void signInWithTargetOpensIt() throws Exception {
        // The cls extra names the screen to open after sign-in.
        LoginActivity_ activity = login(new Intent(app, LoginActivity_.class).putExtra("cls", UserCenterActivity_.class));
        submit(activity, requestCode(activity, "13800003003"));
        waitFor(app::isLogin);
        // The progress dialog closes before the target screen is started.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(UserCenterActivity_.class.getName(), nextStarted(activity));
    }

    @Test
    public void eachMissingOrBadFieldShowsItsOwnMessage() throws Exception {
        // Each row holds a phone, a code and the expected message; these checks show no dialog and
        // leave the activity open.
        String[][] cases = {
                {"", "123456", "请填写手机号码！"},
                {"13800003004", "", "请填写验证码！"},
                {"12345", "123456", "请输入正确的手机号码!"}};
        for (String[] c : cases) {
            // A fresh activity for each case, so an earlier snackbar can't satisfy the wait.
            LoginActivity_ activity = login(null);
            type(activity, R.id.act_login_et_phone, c[0]);
            submit(activity, c[1]);
            waitFor(() -> snackbar(activity) != null);
            assertEquals(c[2], snackbar(activity));
            assertNull("no progress dialog", ShadowDialog.getLatestDialog());
            assertFalse(activity.isFinishing());
        }
        assertFalse(app.isLogin());
    }

    @Test
    public void wrongCodeStaysWithServersMessage() throws Exception {
        String phone = "13800003005";
        LoginActivity_ activity = login(null);
        String code = requestCode(activity, phone);
        // The wrong code is the right one plus one, wrapped to six digits: 123456 becomes 123457
        // and 999999 becomes 000000.
        submit(activity, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        waitFor(() -> snackbar(activity) != null);

        assertEquals("验证码错误", snackbar(activity));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(app.isLogin());
        assertEquals("the code still holds", code, server.lastCode(phone));
    }

    @Test
    public void unknownTokenShowsExpiryDialogWhoseButtonOpensLogin() throws Exception {
        // A token the server doesn't know, set directly without signing in.
        UserInfoBean stale = new UserInfoBean();
        stale.setAccess_token("no-such-token");
        stale.setUid(99);
        app.setmUserinfo(stale);
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        main.get().findViewById(R.id.act_main_ll_centre).performClick();
        Intent centre = shadowOf(main.get()).getNextStartedActivity();
        // Pausing main leaves the user centre as the resumed screen that reacts to the refused
        // token.
        main.pause();
        UserCenterActivity_ screen = resumed(UserCenterActivity_.class, centre);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登陆信息已过期,请重新登录",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the button's work: it signs out, finishes every tracked activity and starts
        // the login screen.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertFalse(app.isLogin());
        assertTrue(main.get().isFinishing() && screen.isFinishing());
        assertEquals(0, BaseActivityManager.getInstance().getActivityStackSize());
        assertEquals(LoginActivity_.class.getName(), nextStarted(screen));
    }

    @Test
    public void mainEntriesOpenLoginWhenSignedOutAndTheirScreensOnceSignedIn() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // While signed out each entry starts the login screen; after sign-in the same entries open
        // the rob list, the order form and the user centre, in that order.
        int[] entries = {R.id.act_main_ll_help, R.id.act_main_ll_earn, R.id.act_main_ll_centre};
        for (int id : entries) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity_.class.getName(), nextStarted(main));
        }
        signIn("13800003006");
        Class<?>[] screens = {RobOrderListActivity_.class, PlaceOrderActivity_.class, UserCenterActivity_.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main));
        }
    }

    @Test
    public void infoImageOpensBrowser() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.act_main_img_info).performClick();
        // The info image starts the browser with the page in the url extra.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity_.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://www.company.example", browser.getStringExtra("url"));
    }

    @Test
    public void backTwiceClosesApp() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Only ACTION_DOWN is sent; the first shows the exit hint, and a second within the hint's
        // time finishes main.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        waitFor(() -> snackbar(main) != null);
        assertEquals("再按一次退出程序", snackbar(main));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnMainClosesAtOnceWhenAnotherScreenIsOpen() {
        // A second activity on the stack makes back finish main at once, with no hint.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Robolectric.buildActivity(LoginActivity_.class).setup();
        assertNotEquals(1, BaseActivityManager.getInstance().getActivityStackSize());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
