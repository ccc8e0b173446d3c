/*
 * Drives the SDK's user screens end to end under Robolectric against the server that MkReply.api()
 * returns. Each test starts a job through MKSDK and follows every started activity with next(). It
 * finds fields by their resource id name, types and clicks, then waits on a toast or on the game's
 * login and logout callbacks. setUp resets the state that would otherwise carry from one test to
 * the next: the current user, the callbacks, the real-name flags and the auth types. It then
 * requires init to succeed before any screen opens. Screens are drawn to PNG files as they appear,
 * in a 731x411dp landscape configuration.
 */
package com.mk.sdk.ui.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mk.sdk.MKSDK;
import com.mk.sdk.MkReply;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.activity.pay.MKPayActivity;
import com.mk.sdk.ui.activity.users.MKAutoLoginActivity;
import com.mk.sdk.ui.activity.users.MKCodeLoginActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.ui.activity.users.MKRegisterActivity;
import com.mk.sdk.ui.activity.users.MKResetPasswordActivity;
import com.mk.sdk.ui.activity.users.MKUpdatePasswordActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.mk.sdk.ui.views.GameSDKFloatView;
import com.mk.sdk.ui.views.MKFloatView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import standin.server.MkApiStandIn;

/**
 * The user jobs through the SDK's user screens against the stand-in server: forgot password,
 * user center (bind phone, update password, logout), auto-login, the real-name dialog and the
 * float buttons. Each screen is drawn once to target/mk-screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
public class MKUserScreensTest {

    /**
     * Set in setUp; the real-name test raises its auth types, so every test starts again from the
     * values setUp gives it.
     */
    private MkApiStandIn api;
    private Activity game;

    /** The game's login and logout callbacks. */
    static class Calls implements MKSDK.IMKSDKLoginCallback, MKSDK.IMKSDKLogoutCallback {
        /**
         * Holds the latest callback as "ok:" plus the username, "fail:" plus the error, or
         * "logout". It is volatile because await polls it while the SDK may set it from another
         * thread.
         */
        volatile String result;

        @Override public void loginSuccess(MKUser user) { result = "ok:" + user.getUsername(); }
        @Override public void loginFail(String error) { result = "fail:" + error; }
        @Override public void logout() { result = "logout"; }

        /**
         * Waits until a callback has set result, then returns it and clears it. Clearing means a
         * later await sees only a later callback: the forgot-password test reads the
         * wrong-password failure first and then, separately, the success.
         */
        String await() {
            MkReply.await("game callback", () -> result != null);
            String r = result;
            result = null;
            return r;
        }
    }

    /**
     * A single instance serves as both the login and the logout callback, registered in setUp.
     */
    private final Calls calls = new Calls();

    @Before
    public void setUp() throws Exception {
        api = MkReply.api();
        // The real-name test sets (2, 3) and then reads order auth type 3, so every other test
        // starts from (1, 1).
        api.setAuthTypes(1, 1);
        // No user carries over from an earlier test; mkCenter, mkPay and the float views all
        // depend on whether one is set.
        MKSDK.getInstance().setCurrentUser(null);
        MKSDK.getInstance().setSdkLoginCallback(calls);
        MKSDK.getInstance().setSdkLogoutCallback(calls);
        // The real-name flag and the order auth type are kept locally, and the pay and real-name
        // tests change them, so both are reset here.
        UsLocalSaveHelper.getInstance().setRealNameState(false);
        UsLocalSaveHelper.getInstance().setOrderAuthType(0);
        // Init has to succeed before anything else runs; the game activity it leaves in MKSDK is
        // the activity every job starts from.
        MkReply.init(MkReply.API_KEY).ok();
        game = MKSDK.getInstance().getContext();
    }

    // ---- helpers ----

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The screen may start only after a request comes back, so this polls;
        // getNextStartedActivity then consumes the intent, so the next call on the same activity
        // sees the following start.
        MkReply.await(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the captured intent passes its extras on, which decide whether the code
        // screen works as find-back or as bind.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(View root, String id) {
        // Ids are resolved by name at runtime through MKResourceHelper; the cast is unchecked, so
        // asking for the wrong view type fails at the caller with a ClassCastException.
        return (V) root.findViewById(MKResourceHelper.getResourcesByIdentifier(root.getContext(), MKResourceHelper.ResourceType.ID, id));
    }

    private static <V extends View> V view(Activity a, String id) {
        return view(a.getWindow().getDecorView(), id);
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /**
     * setText fires the screen's text watchers, which is what enables or disables the buttons
     * checked after typing.
     */
    private static void type(View root, String id, String text) {
        ((TextView) view(root, id)).setText(text);
    }

    private static void type(Activity a, String id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    private static void awaitToast(String text) {
        // Only the latest toast counts, so a matching toast that a newer one has replaced never
        // satisfies the wait.
        MkReply.await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String phone() {
        // Builds "138" plus eight zero-padded digits, for example nextInt 4321 gives
        // "13800004321", eleven digits in all; a random number keeps runs from reusing a phone the
        // server already knows.
        return "138" + String.format("%08d", new Random().nextInt(100000000));
    }

    private static void render(View root, int width, int height, String name) throws IOException {
        // Measures at exactly the given size and lays out from the origin, so the bitmap and the
        // view have the same bounds before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The directory is created on demand; each name overwrites the file from a previous run.
        File dir = new File("target/mk-screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void render(Activity a, String name) throws IOException {
        // The size comes from the window's own attributes, so a screen that sizes its window as a
        // dialog is drawn at that size.
        WindowManager.LayoutParams p = a.getWindow().getAttributes();
        render(a.getWindow().getDecorView(), p.width, p.height, name);
    }

    /** Registers a user by name on the server and makes it the SDK's current user. */
    private static MKUser signIn(String password) {
        // Registers with type 1 under "u" plus eight random characters; only the username, id and
        // token of the reply are copied into a new MKUser.
        MkReply r = new MkReply();
        MKUsersManager.registerUser("u" + MKBizUtils.getRandomString(8), password, "", "", 1, r);
        r.ok();
        MKUser user = new MKUser();
        user.setUsername(r.user.getUsername());
        user.setUserId(r.user.getUserId());
        user.setToken(r.user.getToken());
        MKSDK.getInstance().setCurrentUser(user);
        return user;
    }

    /** Walks the phone screen and the code screen of a code type, with the texted code. */
    private static MKCodeLoginActivity phoneAndCode(MKPhoneLoginActivity phoneScreen, String phone) throws IOException {
        // The green button on the phone screen leads to the code screen, where the get-code link
        // makes the server text a code; the code is then read back with MkReply.smsCode. The final
        // button is left to the caller because it means verify on one path and bind on the other.
        type(phoneScreen, "mk_phone_et", phone);
        view(phoneScreen, "mk_green_btn").performClick();
        MKCodeLoginActivity code = next(phoneScreen, MKCodeLoginActivity.class);
        view(code, "mk_getcode_tv").performClick();
        awaitToast("获取验证码成功");
        type(code, "mk_code_et", MkReply.smsCode(phone));
        return code;
    }

    private static void tap(View v, float x, float y) {
        // Down and up at the same point 50 ms apart, so the view sees a click and not a drag.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets any request that was started come back (it would reach the callbacks). */
    private static void settle() throws InterruptedException {
        // Fifteen rounds of a 20 ms sleep followed by idling the main looper give about 300 ms for
        // a background reply to post to the main thread. Tests call this before asserting that
        // nothing happened.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private List<View> windows() {
        // The float views are added straight to the window manager, so Robolectric's window
        // manager shadow is where the tests find them.
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    // ---- jobs ----

    @Test
    public void forgotPasswordVerifiesTheTextedCodeResetsAndTheNewPasswordLogsIn() throws IOException {
        String phone = phone();
        MkReply code = new MkReply();
        // Getting a code with type 1 and then registering with type 2 and that code creates a
        // phone account whose password is "oldpass".
        MKUsersManager.getVerifyCode(phone, 1, code);
        code.ok();
        MkReply reg = new MkReply();
        MKUsersManager.registerUser("", "oldpass", phone, MkReply.smsCode(phone), 2, reg);
        reg.ok();
        // With this flag false, mkLogin opens the password login screen that the next line
        // expects.
        MKSharedPreferencesUtils.setParam(game, "isFirstLogin", false);

        MKSDK.getInstance().mkLogin();
        MKLoginActivity login = next(game, MKLoginActivity.class);
        render(login, "mk_login");
        view(login, "mk_forgetpassword_tv").performClick();
        MKPhoneLoginActivity phoneScreen = next(login, MKPhoneLoginActivity.class);
        render(phoneScreen, "mk_phonelogin");
        MKCodeLoginActivity codeScreen = phoneAndCode(phoneScreen, phone);
        render(codeScreen, "mk_codelogin");
        // On the find-back path the code screen names the phone, labels its button for verifying
        // and hides the password row.
        assertEquals("即将找回用户：" + phone, text(codeScreen, "mk_phoneDesc_tv"));
        assertEquals("验证", text(codeScreen, "mk_green_btn"));
        assertEquals(View.GONE, view(codeScreen, "mk_password_ll").getVisibility());
        view(codeScreen, "mk_green_btn").performClick();

        MKResetPasswordActivity reset = next(codeScreen, MKResetPasswordActivity.class);
        render(reset, "mk_resetpassword");
        Button resetBtn = view(reset, "mk_green_btn");
        // Five characters leave the reset button disabled; the seven-character "newpass" enables
        // it.
        type(reset, "mk_password_et", "new12");
        assertFalse(resetBtn.isEnabled());
        type(reset, "mk_password_et", "newpass");
        assertTrue(resetBtn.isEnabled());
        resetBtn.performClick();
        awaitToast("重置密码成功");
        // A successful reset finishes its screen.
        assertTrue(reset.isFinishing());

        // The old password now fails through loginFail with the server's message, and the new one
        // succeeds with the phone as username.
        MKSDK.getInstance().mkLogin();
        login = next(game, MKLoginActivity.class);
        type(login, "mk_username_et", phone);
        type(login, "mk_password_et", "oldpass");
        view(login, "mk_green_btn").performClick();
        assertEquals("fail:用户名或密码错误", calls.await());
        type(login, "mk_password_et", "newpass");
        view(login, "mk_green_btn").performClick();
        assertEquals("ok:" + phone, calls.await());
    }

    @Test
    public void userCenterShowsTheUserBindsAPhoneAndUpdatesThePassword() throws IOException {
        MKUser user = signIn("secret1");
        MKSDK.getInstance().mkCenter();
        MKUserCenterActivity center = next(game, MKUserCenterActivity.class);
        // User info loads after the screen opens, so this waits until the username text appears.
        MkReply.await("user info", () -> user.getUsername().equals(text(center, "mk_username_tv")));
        // The phone row stays hidden while no phone is bound.
        assertEquals(View.GONE, view(center, "mk_phone_ll").getVisibility());

        view(center, "mk_bindphonebutton_rl").performClick();
        MKPhoneLoginActivity phoneScreen = next(center, MKPhoneLoginActivity.class);
        String phone = phone();
        MKCodeLoginActivity codeScreen = phoneAndCode(phoneScreen, phone);
        assertEquals("即将绑定到手机号：" + phone, text(codeScreen, "mk_phoneDesc_tv"));
        view(codeScreen, "mk_green_btn").performClick();
        awaitToast("绑定成功");
        assertTrue(codeScreen.isFinishing());

        // A fresh user center reloads the info, and once it shows the bound phone the phone row is
        // visible.
        MKSDK.getInstance().mkCenter();
        MKUserCenterActivity bound = next(game, MKUserCenterActivity.class);
        MkReply.await("bound phone", () -> phone.equals(text(bound, "mk_phone_tv")));
        assertEquals(View.VISIBLE, view(bound, "mk_phone_ll").getVisibility());
        render(bound, "mk_usercenter");
        view(bound, "mk_bindphonebutton_rl").performClick();
        // Once a phone is bound, the bind button only shows a toast and starts no screen.
        assertEquals("已绑定手机", ShadowToast.getTextOfLatestToast());

        view(bound, "mk_updatepasswordbutton_rl").performClick();
        MKUpdatePasswordActivity update = next(bound, MKUpdatePasswordActivity.class);
        render(update, "mk_userupdate");
        Button ok = view(update, "mk_green_btn");
        type(update, "mk_oldpassword_et", "secret1");
        type(update, "mk_newpassword_et", "newpw11");
        // The button enables only when all three fields are filled, whether or not the two new
        // passwords match. A mismatch is caught only on click, with a toast.
        assertFalse(ok.isEnabled());
        type(update, "mk_copypassword_et", "newpw12");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        type(update, "mk_copypassword_et", "newpw11");
        type(update, "mk_oldpassword_et", "wrong11");
        ok.performClick();
        // A wrong old password comes back through the game's loginFail callback as well as in a
        // toast.
        assertEquals("fail:原密码错误", calls.await());
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        type(update, "mk_oldpassword_et", "secret1");
        ok.performClick();
        awaitToast("修改成功");
        // After a successful change the new password is stored in preferences under "password",
        // and the server accepts it for a fresh login.
        assertEquals("newpw11", MKSharedPreferencesUtils.getParam(game, "password", ""));
        MkReply login = new MkReply();
        MKUsersManager.login(user.getUsername(), "newpw11", "", "", 1, login);
        login.ok();
    }

    @Test
    public void logoutClearsTheUserAndTellsTheGame() {
        signIn("secret1");
        // Set to true so the test can show that logging out clears it.
        MKSharedPreferencesUtils.setParam(game, "isAutoLogin", true);
        // mkLogout itself only opens the user center; the logout there is what clears the user and
        // calls the game.
        MKSDK.getInstance().mkLogout();
        MKUserCenterActivity center = next(game, MKUserCenterActivity.class);
        view(center, "mk_logoutbutton_rl").performClick();
        assertEquals("logout", calls.await());
        assertTrue(center.isFinishing());
        // The current user object stays, but its token is emptied.
        assertTrue(MKSDK.getInstance().getCurrentUser().getToken().isEmpty());
        assertEquals(false, MKSharedPreferencesUtils.getParam(game, "isAutoLogin", true));

        // With an empty token, mkCenter treats the player as logged out: it shows a toast and
        // starts nothing.
        MKSDK.getInstance().mkCenter();
        assertEquals("用户未登陆", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void autoLoginLogsInAfterThreeSecondsUnlessCancelled() throws Exception {
        MKUser user = signIn("secret1");
        // Without a current user, the login info saved next makes mkLogin open the auto-login
        // screen instead of the login form.
        MKSDK.getInstance().setCurrentUser(null);
        MKUsersManager.saveLoginInfo(game, user.getUsername(), "secret1");

        MKSDK.getInstance().mkLogin();
        MKAutoLoginActivity auto = next(game, MKAutoLoginActivity.class);
        render(auto, "mk_autologin");
        assertEquals("正在登陆：" + user.getUsername(), text(auto, "mk_username_tv"));
        // 2900 ms of idle time brings no callback, and 100 ms more reaches 3 s, when the delayed
        // login runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(calls.result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("ok:" + user.getUsername(), calls.await());
        assertTrue(auto.isFinishing());

        // The saved info survives the first auto-login, so mkLogin opens the auto-login screen
        // again.
        MKSDK.getInstance().mkLogin();
        MKAutoLoginActivity cancelled = next(game, MKAutoLoginActivity.class);
        // Cancelling finishes the screen, clears isAutoLogin and opens the login form. Idling 4 s
        // past the delay and then settling shows the delayed login was dropped.
        view(cancelled, "mk_logincancel_btn").performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(false, MKSharedPreferencesUtils.getParam(game, "isAutoLogin", true));
        next(game, MKLoginActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        settle();
        assertNull("no login after cancel", calls.result);
    }

    @Test
    public void realNameDialogRefusesEmptyNameAndBadIdBeforeAnyRequestAtLogin() throws IOException {
        MKUser user = signIn("secret1");
        MKSDK.getInstance().setCurrentUser(null);
        // Auth types (2, 3) make a password login stop at the real-name dialog; the 3 reappears
        // below as the stored order auth type.
        api.setAuthTypes(2, 3);
        MKSharedPreferencesUtils.setParam(game, "isFirstLogin", false);
        MKSDK.getInstance().mkLogin();
        MKLoginActivity login = next(game, MKLoginActivity.class);
        // the register link opens the register screen for a typed account, whose back returns here
        view(login, "mk_register_tv").performClick();
        MKRegisterActivity register = next(login, MKRegisterActivity.class);
        render(register, "mk_userregister");
        // An empty register form keeps its button disabled.
        assertFalse(view(register, "mk_green_btn").isEnabled());
        view(register, "mk_title_back_ly").performClick();
        // Back starts a new login screen, so it is taken through next and not by finishing.
        login = next(register, MKLoginActivity.class);

        type(login, "mk_username_et", user.getUsername());
        type(login, "mk_password_et", "secret1");
        view(login, "mk_green_btn").performClick();
        // The dialog appears after the server accepts the login but before the game hears of it:
        // calls.result stays null until certification.
        MkReply.await("real-name dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        render(root, dialog.getWindow().getAttributes().width, dialog.getWindow().getAttributes().height, "mk_realname_dialog");
        assertEquals(3, UsLocalSaveHelper.getInstance().getOrderAuthType());
        assertFalse(UsLocalSaveHelper.getInstance().isRealNameState());

        View certify = view(root, "real_name_dialog_certified_btn");
        certify.performClick();
        // An empty name is checked before the ID number.
        assertEquals("真实姓名不能为空！", ShadowToast.getTextOfLatestToast());
        type(root, "real_name_dialog_name_et", "张三");
        // This 18-digit number has a check digit that IDCardValidate rejects in MKRulesTest.
        type(root, "real_name_dialog_card_et", "110105194912310021");
        certify.performClick();
        assertEquals("请填写有效的身份证号码！", ShadowToast.getTextOfLatestToast());
        // neither refusal started the request (it shows the loading cover)
        assertEquals(View.GONE, view(root, "mk_loading_progress_ll").getVisibility());
        assertTrue(dialog.isShowing());
        assertNull(calls.result);

        // MKRulesTest shows that IDCardValidate rejects this number with upper-case X, yet the
        // dialog accepts it, so the dialog lower-cases the input before validating.
        type(root, "real_name_dialog_card_et", "11010519491231002X");
        certify.performClick();
        // Certification completes the held login: the game gets its callback, the dialog closes,
        // the local flag is set and the server reports idFlag 2.
        assertEquals("ok:" + user.getUsername(), calls.await());
        assertFalse(dialog.isShowing());
        assertTrue(UsLocalSaveHelper.getInstance().isRealNameState());
        MkReply info = new MkReply();
        MKUsersManager.getUserCenterInfo(info);
        assertEquals(2, info.ok().user.getIdFlag());
    }

    /**
     * A random order id keeps each mkPay a distinct order.
     */
    private static MKOrder order() {
        MKOrder order = new MKOrder();
        order.setOrderId("cp" + MKBizUtils.getRandomString(6));
        order.setProductName("60钻石");
        order.setTotalFee(600);
        return order;
    }

    /**
     * Closes the real-name dialog that mkPay opened by pressing its cancel button.
     */
    private static void cancelRealName() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        view(dialog.getWindow().getDecorView(), "real_name_dialog_cancel_btn").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payAsksForTheRealNameTypeTwoPaysAfterCancelTypeThreeRefuses() throws Exception {
        signIn("secret1");
        // With order auth type 3, cancelling the real-name dialog refuses the payment with a
        // toast. Even after settling, no pay screen starts.
        UsLocalSaveHelper.getInstance().setOrderAuthType(3);
        MKSDK.getInstance().mkPay(order());
        cancelRealName();
        assertEquals("抱歉！请先实名认证后再进行支付！", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(shadowOf(game).getNextStartedActivity());

        // With type 2, cancelling still lets the pay screen open.
        UsLocalSaveHelper.getInstance().setOrderAuthType(2);
        MKSDK.getInstance().mkPay(order());
        cancelRealName();
        next(game, MKPayActivity.class);
    }

    @Test
    public void floatButtonShowsAfterInitHidesShowsAgainAndItsTapOpensTheUserCenter() {
        // Init added the float button as the last window.
        View button = windows().get(windows().size() - 1);
        assertTrue(button.isShown());
        MKSDK.getInstance().hideGameFloatView(game);
        // Hiding removes the view from the window manager, and showing adds one again, which the
        // test takes as the new last window.
        assertFalse(windows().contains(button));
        MKSDK.getInstance().showGameFloatView(game);
        View shown = windows().get(windows().size() - 1);
        assertTrue(shown.isShown());

        // The inner button is found by tag; tapped without a user it only shows a toast, and with
        // one it opens the user center.
        tap(shown.findViewWithTag("float_ib"), 10, 10);
        assertEquals("用户未登陆", ShadowToast.getTextOfLatestToast());
        signIn("secret1");
        tap(shown.findViewWithTag("float_ib"), 10, 10);
        next(game, MKUserCenterActivity.class);
    }

    @Test
    public void mkFloatViewShowsOnlyForALoggedInUserAndItsTapOpensTheUserCenter() {
        // Without a logged-in user, showFloatView leaves the view detached and hidden.
        MKFloatView.getInstance(game).showFloatView();
        assertFalse(MKFloatView.getInstance(game).isShown());
        assertNull(MKFloatView.getInstance(game).getParent());

        signIn("secret1");
        MKFloatView floatView = MKFloatView.getInstance(game);
        floatView.showFloatView();
        assertTrue(floatView.isShown());
        assertTrue(windows().contains(floatView));
        // dragged and released on the right half, it snaps flush right
        long t = SystemClock.uptimeMillis();
        floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 600, 10, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 600, 10, 0));
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) floatView.getLayoutParams();
        // Released on the right half, the view's x becomes the screen width minus its own width;
        // for example, a 100-pixel-wide view on a 1000-pixel screen ends at x 900.
        assertEquals(game.getResources().getDisplayMetrics().widthPixels - p.width, p.x);
        tap(floatView, 10, 10);
        // A tap removes the float view before the user center opens.
        assertFalse(windows().contains(floatView));
        next(game, MKUserCenterActivity.class);
    }
}
