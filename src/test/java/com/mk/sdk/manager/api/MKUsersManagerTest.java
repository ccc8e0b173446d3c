/*
 * Runs the account calls of MKUsersManager over HTTP against the server from `MkReply.api()`:
 * registration by name or phone, login, verification codes, password reset and change, phone
 * binding, real-name verification and the user-center lookup. Each call gets its own MkReply,
 * because `await` returns as soon as any result is set. The server keeps its accounts for the JVM,
 * so every test makes a random name or phone. Calls that act for a signed-in user depend on
 * `signIn` putting a token into MKSDK first.
 */
package com.mk.sdk.manager.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mk.sdk.MKSDK;
import com.mk.sdk.MkReply;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.utils.biz.MKBizUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

/** The account jobs of MKUsersManager, over HTTP against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MKUsersManagerTest {

    @Before
    public void setUp() throws Exception {
        // The server must exist and the `sdk.server` property must be set before init. The current
        // user is cleared so no token from an earlier test carries over.
        MkReply.api();
        MKSDK.getInstance().setCurrentUser(null);
        MkReply.init(MkReply.API_KEY).ok();
    }

    private static String phone() {
        // `%08d` pads to eight digits, giving 11 in all; for example, 42 gives "13900000042".
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    private static String otherCode(String code) {
        // Changes only the first digit, so the result differs from the code with the same length:
        // "123456" gives "923456", and "987654" gives "087654".
        return (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
    }

    private static MkReply register(String name, String password) {
        MkReply r = new MkReply();
        // The tests pass type 1 with a name and no phone or code, and type 2 with an empty name, a
        // phone and its code.
        MKUsersManager.registerUser(name, password, "", "", 1, r);
        return r;
    }

    private static MkReply login(String name, String password) {
        MkReply r = new MkReply();
        MKUsersManager.login(name, password, "", "", 1, r);
        return r;
    }

    /**
     * Copies id, name and token from a login or register reply into the SDK's current user.
     * `updatePassword`, phone binding and `getUserCenterInfo` act for that user, and the last test
     * shows the refusal without it.
     */
    private static void signIn(MkReply r) {
        MKUser user = new MKUser();
        user.setUserId(r.user.getUserId());
        user.setUsername(r.user.getUsername());
        user.setToken(r.user.getToken());
        MKSDK.getInstance().setCurrentUser(user);
    }

    @Test
    public void registerByNameThenLoginWithItsPasswordOnly() {
        String name = "u" + MKBizUtils.getRandomString(8);
        MkReply reg = register(name, "secret1").ok();
        assertEquals(name, reg.user.getUsername());
        assertFalse(reg.user.getToken().isEmpty());
        // The same flag reads 2 once real-name verification succeeds, as the last test checks.
        assertEquals("a new user is not verified by real name", 1, reg.user.getIdFlag());

        assertEquals("fail:用户名已存在", register(name, "other").await());
        MkReply in = login(name, "secret1").ok();
        assertEquals(reg.user.getUserId(), in.user.getUserId());
        // A wrong password and an unknown name get the same message.
        assertEquals("fail:用户名或密码错误", login(name, "secret2").await());
        assertEquals("fail:用户名或密码错误", login(name + "x", "secret1").await());
    }

    @Test
    public void registerByPhoneNeedsTheIssuedCodeAndLogsInWithThePhoneAsName() throws Exception {
        String phone = phone();
        MkReply get = new MkReply();
        // With 1, a code is issued for an unregistered phone; the end of this test shows the same
        // call refused once the phone is registered.
        MKUsersManager.getVerifyCode(phone, 1, get);
        get.ok();
        String code = MkReply.smsCode(phone);

        MkReply wrong = new MkReply();
        // A wrong code is refused, and the right code still works afterwards, so a failed try does
        // not use it up.
        MKUsersManager.registerUser("", "pw123", phone, otherCode(code), 2, wrong);
        assertEquals("fail:验证码错误", wrong.await());
        MkReply reg = new MkReply();
        MKUsersManager.registerUser("", "pw123", phone, code, 2, reg);
        // Registering with an empty name gives the phone number as the username.
        assertEquals(phone, reg.ok().user.getUsername());

        login(phone, "pw123").ok();
        MkReply again = new MkReply();
        MKUsersManager.getVerifyCode(phone, 1, again);
        assertEquals("fail:该手机号已注册", again.await());
    }

    @Test
    public void resetPasswordChecksTheCodeOfThePhone() throws Exception {
        String phone = phone();
        MkReply r = new MkReply();
        MKUsersManager.getVerifyCode(phone, 2, r);
        // With 2, the request is refused while the phone has no account; it succeeds after
        // registration.
        assertEquals("fail:该手机号未注册", r.await());
        r = new MkReply();
        MKUsersManager.getVerifyCode(phone, 1, r);
        r.ok();
        r = new MkReply();
        MKUsersManager.registerUser("", "old123", phone, MkReply.smsCode(phone), 2, r);
        r.ok();

        r = new MkReply();
        MKUsersManager.getVerifyCode(phone, 2, r);
        r.ok();
        String code = MkReply.smsCode(phone);
        r = new MkReply();
        MKUsersManager.verifyCode(phone, otherCode(code), "resetPasswordVerifyCode", r);
        assertEquals("fail:验证码错误", r.await());
        r = new MkReply();
        // The code that passed `verifyCode` is then accepted by `resetPassword`, so verifying it
        // first does not consume it here.
        MKUsersManager.verifyCode(phone, code, "resetPasswordVerifyCode", r);
        r.ok();
        r = new MkReply();
        MKUsersManager.resetPassword(phone, code, "new123", r);
        r.ok();

        assertEquals("fail:用户名或密码错误", login(phone, "old123").await());
        login(phone, "new123").ok();
    }

    @Test
    public void signedInUserUpdatesPasswordBindsPhoneAndVerifiesRealName() throws Exception {
        String name = "u" + MKBizUtils.getRandomString(8);
        signIn(register(name, "pass1").ok());

        MkReply r = new MkReply();
        MKUsersManager.updatePassword("wrong", "pass2", r);
        assertEquals("fail:原密码错误", r.await());
        r = new MkReply();
        MKUsersManager.updatePassword("pass1", "pass2", r);
        r.ok();
        // Signs in again with the token from the login that uses the new password.
        signIn(login(name, "pass2").ok());

        String phone = phone();
        r = new MkReply();
        // A code requested with 3 and checked under "bindPhoneVerifyCode" binds the phone to the
        // signed-in user, as the user-center lookup below shows.
        MKUsersManager.getVerifyCode(phone, 3, r);
        r.ok();
        r = new MkReply();
        MKUsersManager.verifyCode(phone, MkReply.smsCode(phone), "bindPhoneVerifyCode", r);
        r.ok();

        r = new MkReply();
        MKUsersManager.getUserCenterInfo(r);
        assertEquals(name, r.ok().user.getUsername());
        assertEquals(phone, r.user.getPhoneNumber());
        assertEquals(1, r.user.getIdFlag());

        r = new MkReply();
        MKUsersManager.realNameVerify(MKSDK.getInstance().getContext(), "张三", "11010519491231002x", r);
        assertEquals("认证成功", r.ok().text);
        r = new MkReply();
        MKUsersManager.getUserCenterInfo(r);
        assertEquals("verified", 2, r.ok().user.getIdFlag());

        // With no current user there is no token to send, and the server refuses the lookup.
        MKSDK.getInstance().setCurrentUser(null);
        r = new MkReply();
        MKUsersManager.getUserCenterInfo(r);
        assertEquals("without a token", "fail:登录已失效，请重新登录", r.await());
    }
}
