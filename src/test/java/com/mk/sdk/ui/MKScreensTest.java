/*
 * Drives the SDK's screens in Robolectric the way a game would. `mkLogin`, `mkExit`, `mkPay` and
 * `mkCenter` start activities; `next()` catches each started intent and builds that activity from
 * it, and the test then finds views by resource name, fills them with `type()` and clicks them.
 * Results come back through `Game`, which setUp registers as the login callback and which is
 * passed to `mkExit`, or through toasts and saved preferences, all polled with `MkReply.await`.
 * `render()` draws a screen's decor view into a PNG. The config fixes a 731x411 dp landscape
 * screen, and native graphics mode makes the drawing produce real pixels.
 */
package com.mk.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mk.sdk.MKSDK;
import com.mk.sdk.MkReply;
import com.mk.sdk.manager.api.MKPayManager;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.models.biz.MKOrderIdStatusModel;
import com.mk.sdk.models.biz.MKPayType;
import com.mk.sdk.models.biz.output.MKOrder;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.activity.MKMainActivity;
import com.mk.sdk.ui.activity.other.MKExitActivity;
import com.mk.sdk.ui.activity.other.MKWebActivity;
import com.mk.sdk.ui.activity.pay.MKPayActivity;
import com.mk.sdk.ui.activity.users.MKAutoLoginActivity;
import com.mk.sdk.ui.activity.users.MKCodeLoginActivity;
import com.mk.sdk.ui.activity.users.MKLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.ui.activity.users.MKRegisterActivity;
import com.mk.sdk.ui.activity.users.MKServiceActivity;
import com.mk.sdk.ui.activity.users.MKUserCenterActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.biz.MKBizUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Random;

import standin.server.MkApiStandIn;

/**
 * The MK jobs through the SDK's screens (first login, exit, pay, customer service) against the
 * stand-in server; each screen is also drawn once to target/mk-screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
public class MKScreensTest {

    /**
     * Gives tests control of server behaviour, such as the pay way, which persists for the JVM.
     */
    private MkApiStandIn api;

    /** Answers of the game's login and exit callbacks. */
    static class Game implements MKSDK.IMKSDKLoginCallback, MKSDK.IMKSDKExitCallback {
        /**
         * Volatile for the same reason as `MkReply.result`: callbacks set it while the test thread
         * polls.
         */
        volatile String result;

        @Override public void loginSuccess(MKUser user) { result = "ok:" + user.getUsername(); }
        @Override public void loginFail(String error) { result = "fail:" + error; }
        @Override public void exit(boolean isExit) { result = "exit:" + isExit; }

        /**
         * Returns the result and clears it, so one Game can await several callbacks in one test,
         * as the exit test does three times.
         */
        String await() {
            MkReply.await("game callback", () -> result != null);
            String r = result;
            result = null;
            return r;
        }
    }

    private final Game game = new Game();

    @Before
    public void setUp() throws Exception {
        // The server comes first so init reaches it, and the login callback is set before any
        // screen can report a login.
        api = MkReply.api();
        MKSDK.getInstance().setCurrentUser(null);
        MKSDK.getInstance().setSdkLoginCallback(game);
        MkReply.init(MkReply.API_KEY).ok();
    }

    /**
     * Waits until `from` has started an activity, then pops that intent; `getNextStartedActivity`
     * removes it, so the next call sees the following one. It checks the target class, then builds
     * and runs the screen with that very intent so its extras arrive. If nothing starts, it times
     * out naming the screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        MkReply.await(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(Activity a, String id) {
        // IDs are looked up by name through MKResourceHelper. The cast is unchecked, so a wrong
        // view type fails only where the caller uses it.
        return (V) a.findViewById(MKResourceHelper.getResourcesByIdentifier(a, MKResourceHelper.ResourceType.ID, id));
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /**
     * `setText` fires the view's text watchers, which is how the enabled state of the buttons in
     * the login and phone tests gets updated.
     */
    private static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    private static String phone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /**
     * Uses the window attributes' width and height as exact measure sizes and as the bitmap size,
     * so the window must carry fixed pixel dimensions. Measure and layout are needed before
     * `draw`, or views would have no size.
     */
    private static void render(Activity a, String name) throws IOException {
        View decor = a.getWindow().getDecorView();
        WindowManager.LayoutParams p = a.getWindow().getAttributes();
        decor.measure(View.MeasureSpec.makeMeasureSpec(p.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, p.width, p.height);
        Bitmap bitmap = Bitmap.createBitmap(p.width, p.height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/mk-screens");
        // The result is ignored; an existing directory is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * `mkLogin` starts the first screen from the context that init stored in MKSDK, so `next`
     * watches that context.
     */
    private MKMainActivity mainScreen() {
        MKSDK.getInstance().mkLogin();
        return next(MKSDK.getInstance().getContext(), MKMainActivity.class);
    }

    @Test
    public void firstLoginOneKeyRegisterFillsARandomAccountLogsInAndAsksToSaveIt() throws IOException {
        MKMainActivity main = mainScreen();
        render(main, "mk_main");
        view(main, "mk_onekeyregister_button").performClick();
        // The main screen finishes as soon as it opens the register screen.
        assertTrue(main.isFinishing());

        MKRegisterActivity register = next(main, MKRegisterActivity.class);
        String name = text(register, "mk_username_et");
        String password = text(register, "mk_password_et");
        // One-key register fills a 9-character name and a 6-character password, and the button is
        // enabled without typing.
        assertEquals(9, name.length());
        assertEquals(6, password.length());
        assertTrue(view(register, "mk_green_btn").isEnabled());
        view(register, "mk_green_btn").performClick();

        assertEquals("ok:" + name, game.await());
        assertEquals(name, MKSDK.getInstance().getCurrentUser().getUsername());
        // A successful register saves the password and sets `isAutoLogin` in shared preferences.
        assertEquals(password, MKSharedPreferencesUtils.getParam(register, "password", ""));
        assertEquals(true, MKSharedPreferencesUtils.getParam(register, "isAutoLogin", false));
        // the account screenshot needs the storage permission first
        MkReply.await("storage permission asked", () -> shadowOf(register).peekNextStartedActivity() != null);
        // `Activity.requestPermissions` starts an activity with this action and the permission
        // names as an extra, so the request shows up like any other started screen.
        Intent ask = shadowOf(register).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
    }

    @Test
    public void oneKeyRegisterWithTheStoragePermissionSurvivesAGalleryThatRefusesTheScreenshot() {
        // With the permission granted, the screenshot path is taken. The provider registered for
        // the MediaStore authority returns null from `insert`, so saving to the gallery fails, yet
        // login must still succeed and the screen must finish.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        MKMainActivity main = mainScreen();
        view(main, "mk_onekeyregister_button").performClick();
        MKRegisterActivity register = next(main, MKRegisterActivity.class);
        view(register, "mk_green_btn").performClick();
        assertTrue(game.await().startsWith("ok:"));
        assertTrue(register.isFinishing());
        // Advances the main looper one second, so delayed work posted after finishing runs inside
        // the test, where an exception would fail it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void accountLoginEnablesAtSixAndSixAndShowsTheServersRefusal() {
        String name = "a" + MKBizUtils.getRandomString(8);
        MkReply reg = new MkReply();
        MKUsersManager.registerUser(name, "secret1", "", "", 1, reg);
        reg.ok();

        MKMainActivity main = mainScreen();
        view(main, "mk_userlogin_button").performClick();
        MKLoginActivity login = next(main, MKLoginActivity.class);
        Button loginBtn = view(login, "mk_green_btn");
        // The checks pin down the rule: a 5-character name with a 6-character password stays off,
        // 9 with 5 stays off, and 9 with 6 turns on.
        assertFalse(loginBtn.isEnabled());
        type(login, "mk_username_et", name.substring(0, 5));
        type(login, "mk_password_et", "secret");
        assertFalse("5 + 6", loginBtn.isEnabled());
        type(login, "mk_username_et", name);
        type(login, "mk_password_et", "wrong");
        assertFalse("9 + 5", loginBtn.isEnabled());
        type(login, "mk_password_et", "wrong1");
        assertTrue("9 + 6", loginBtn.isEnabled());

        loginBtn.performClick();
        // A refusal reaches both the game callback and a toast, and the screen stays open for
        // another try.
        assertEquals("fail:用户名或密码错误", game.await());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        type(login, "mk_password_et", "secret1");
        loginBtn.performClick();
        assertEquals("ok:" + name, game.await());
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());

        // the saved login makes the next login an auto-login
        MKSDK.getInstance().mkLogin();
        // Only the class of the started screen is checked; the activity itself is not built.
        assertEquals(MKAutoLoginActivity.class.getName(),
                shadowOf(MKSDK.getInstance().getContext()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginAndRegisterRefusedWithoutAGameLoginCallbackShowTheError() {
        // Registers an account, so its name exists for the refusals below.
        signIn();
        String name = MKSDK.getInstance().getCurrentUser().getUsername();
        MKSDK.getInstance().setSdkLoginCallback(null);
        MKMainActivity main = mainScreen();
        view(main, "mk_userlogin_button").performClick();
        MKLoginActivity login = next(main, MKLoginActivity.class);
        type(login, "mk_username_et", name);
        type(login, "mk_password_et", "wrong1");
        view(login, "mk_green_btn").performClick();
        // Without a login callback there is nothing for `game.await` to see, so the toast text is
        // polled instead.
        MkReply.await("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        view(login, "mk_register_tv").performClick();
        MKRegisterActivity register = next(login, MKRegisterActivity.class);
        type(register, "mk_username_et", name);
        type(register, "mk_password_et", "secret1");
        view(register, "mk_green_btn").performClick();
        MkReply.await("refusal", () -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        MKSDK.getInstance().setSdkLoginCallback(game);
    }

    @Test
    public void phoneRegisterTakesElevenDigitsThenRegistersWithTheTextedCode() throws IOException {
        MKMainActivity main = mainScreen();
        view(main, "mk_phoneregister_button").performClick();
        MKPhoneLoginActivity phoneScreen = next(main, MKPhoneLoginActivity.class);
        String phone = phone();
        // Ten digits leave the button off; all eleven turn it on.
        type(phoneScreen, "mk_phone_et", phone.substring(0, 10));
        assertFalse(view(phoneScreen, "mk_green_btn").isEnabled());
        type(phoneScreen, "mk_phone_et", phone);
        assertTrue(view(phoneScreen, "mk_green_btn").isEnabled());
        view(phoneScreen, "mk_green_btn").performClick();

        MKCodeLoginActivity code = next(phoneScreen, MKCodeLoginActivity.class);
        // The code screen names the phone, and its button reads as register because the phone has
        // no account yet.
        assertEquals("即将登陆到手机号：" + phone, text(code, "mk_phoneDesc_tv"));
        assertEquals("注册", text(code, "mk_green_btn"));
        view(code, "mk_getcode_tv").performClick();
        MkReply.await("code sent", () -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a code is sent the label shows the 60-second wait; the looper clock is not
        // advanced, so only this first value is checked.
        assertEquals("60秒后再获取", text(code, "mk_getcode_tv"));

        // The code is read from the SMS the server recorded for this phone.
        type(code, "mk_code_et", MkReply.smsCode(phone));
        type(code, "mk_password_et", "phone66");
        view(code, "mk_green_btn").performClick();
        // Registering by phone logs the game in with the phone number as the username.
        assertEquals("ok:" + phone, game.await());
        assertTrue(code.isFinishing());
    }

    @Test
    public void exitScreenAnswersStayOrExit() throws IOException {
        // Each exit screen finishes after one answer, so a new `mkExit` is needed for each of the
        // three buttons. The cancel button and the close image answer false; only the exit button
        // answers true.
        MKSDK.getInstance().mkExit(game);
        MKExitActivity exit = next(MKSDK.getInstance().getContext(), MKExitActivity.class);
        render(exit, "mk_exit");
        view(exit, "mk_exit_cancel_btn").performClick();
        assertEquals("exit:false", game.await());
        assertTrue(exit.isFinishing());

        MKSDK.getInstance().mkExit(game);
        exit = next(MKSDK.getInstance().getContext(), MKExitActivity.class);
        view(exit, "mk_exit_cancel_img").performClick();
        assertEquals("exit:false", game.await());

        MKSDK.getInstance().mkExit(game);
        exit = next(MKSDK.getInstance().getContext(), MKExitActivity.class);
        view(exit, "mk_exit_btn").performClick();
        assertEquals("exit:true", game.await());
        assertTrue(exit.isFinishing());
    }

    /**
     * Registers a fresh account and makes it the current user. It also stores the account's order
     * auth type and a false real-name state in UsLocalSaveHelper before the pay and center screens
     * are opened.
     */
    private static void signIn() {
        MkReply r = new MkReply();
        MKUsersManager.registerUser("p" + MKBizUtils.getRandomString(8), "secret1", "", "", 1, r);
        r.ok();
        MKUser user = new MKUser();
        user.setUsername(r.user.getUsername());
        user.setUserId(r.user.getUserId());
        user.setToken(r.user.getToken());
        MKSDK.getInstance().setCurrentUser(user);
        UsLocalSaveHelper.getInstance().setOrderAuthType(r.user.getOrderAuthType());
        UsLocalSaveHelper.getInstance().setRealNameState(false);
    }

    private static MKOrder order() {
        MKOrder order = new MKOrder();
        order.setOrderId("cp" + MKBizUtils.getRandomString(6));
        order.setProductId("gem60");
        order.setProductName("60钻石");
        order.setRoleName("剑客");
        // The fee is displayed as "6.00元", so 600 is shown divided by 100.
        order.setTotalFee(600);
        return order;
    }

    /**
     * Builds a fresh row from the adapter for a list position, headers included, and reports
     * whether its `mk_selected_chb` is visible.
     */
    private static boolean checked(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        View check = row.findViewById(MKResourceHelper.getResourcesByIdentifier(list.getContext(), MKResourceHelper.ResourceType.ID, "mk_selected_chb"));
        return check.getVisibility() == View.VISIBLE;
    }

    @Test
    public void payWayTwoListsThePayTypesAndCreatesAPendingOrderWithTheChosenOne() throws IOException {
        signIn();
        MKSDK.getInstance().mkPay(order());
        MKPayActivity pay = next(MKSDK.getInstance().getContext(), MKPayActivity.class);
        render(pay, "mk_pay");
        assertEquals("6.00元", text(pay, "mk_price_textview"));
        ListView list = view(pay, "mk_listview");
        // Header views shift item positions, so the first pay type sits at the header count.
        int first = list.getHeaderViewsCount();
        assertEquals("微信支付", ((MKPayType) list.getItemAtPosition(first)).getPayName());
        assertEquals("支付宝支付", ((MKPayType) list.getItemAtPosition(first + 1)).getPayName());
        assertEquals("银联支付", ((MKPayType) list.getItemAtPosition(first + 2)).getPayName());
        // The first pay type is checked by default.
        assertTrue(checked(list, first));
        assertFalse(checked(list, first + 1));

        // Clicking the second row moves the check mark, so exactly one row is checked afterwards.
        list.performItemClick(list.getAdapter().getView(first + 1, null, list), first + 1, first + 1);
        assertFalse(checked(list, first));
        assertTrue(checked(list, first + 1));
        assertFalse(checked(list, first + 2));
        // Scrolls to the last row, so the second screenshot shows the end of the list.
        list.setSelection(list.getCount() - 1);
        render(pay, "mk_pay_chosen");

        // With pay way 2 (the value `payWayThree` restores), paying finishes the list screen and
        // opens the web page with a back button. One order is stored in MKPayManager, and the
        // `orderString` extra ends with its id.
        view(pay, "mk_pay_btn").performClick();
        MKWebActivity web = next(pay, MKWebActivity.class);
        assertTrue(pay.isFinishing());
        assertTrue(web.getIntent().getBooleanExtra("showback", false));
        assertEquals(1, MKPayManager.getOrderStatusArray().size());
        MKOrderIdStatusModel stored = MKPayManager.getOrderStatusArray().get(0);
        assertTrue(web.getIntent().getStringExtra("orderString").endsWith(stored.getOrderId()));
        MkReply status = new MkReply();
        MKPayManager.getOrderStatus(stored.getOrderId(), status);
        // The server already knows the new order and returns `"status":1` for it in the JSON.
        assertTrue(status.ok().text, status.text.contains("\"status\":1"));
    }

    @Test
    public void payWayThreeOpensTheOrderPageWithoutBack() throws IOException {
        signIn();
        // Pay way 3 skips the list and opens the web page directly, with the back button hidden
        // and the `orderString` extra loaded as the URL. The finally block puts way 2 back,
        // because the server is shared by later tests.
        api.setPayWay(3);
        try {
            MKSDK.getInstance().mkPay(order());
            MKWebActivity web = next(MKSDK.getInstance().getContext(), MKWebActivity.class);
            assertEquals(View.INVISIBLE, view(web, "mk_titlebar_back_btn").getVisibility());
            WebView page = view(web, "mk_webview_contentview");
            assertEquals(web.getIntent().getStringExtra("orderString"), shadowOf(page).getLastLoadedUrl());
            render(web, "mk_web");
            view(web, "mk_titlebar_close_btn").performClick();
            assertTrue(web.isFinishing());
        } finally {
            api.setPayWay(2);
        }
    }

    @Test
    public void customerServiceShowsTheServersNumbers() throws IOException {
        signIn();
        MKSDK.getInstance().mkCenter();
        MKUserCenterActivity center = next(MKSDK.getInstance().getContext(), MKUserCenterActivity.class);
        // The user center fills the username from an asynchronous request, so the test waits for
        // it before going on.
        MkReply.await("user info", () -> !text(center, "mk_username_tv").isEmpty());
        view(center, "mk_servicebutton_rl").performClick();
        MKServiceActivity service = next(center, MKServiceActivity.class);
        render(service, "mk_service");
        // These numbers come from the server's answer shown on the service screen.
        assertEquals("400-000-0000", text(service, "mk_sdk_servicephone_tv"));
        assertEquals("10001000", text(service, "mk_sdk_serviceqq_tv"));
        assertEquals("20002000", text(service, "mk_sdk_palyergroupqq_tv"));
        view(service, "mk_title_back_ly").performClick();
        // Back from the service screen starts the user center again rather than only finishing.
        assertEquals(MKUserCenterActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }
}
