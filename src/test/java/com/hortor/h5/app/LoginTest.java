/*
 * Each test starts a fresh SdkHost and drives the SDK from two sides. Native calls go through
 * SDKBridge with host.callback and are read back with host.reply(action). Page messages go in as
 * JSON through host.send and are read back with host.pageMessage(action). settle is called after
 * native calls before their replies are read. Results are judged by server error codes and by
 * dialog views looked up by id.
 */
package com.hortor.h5.app;

import android.widget.TextView;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.config.CodeConfig;
import com.lanbero.gamesdk.common.utils.Utils;

import java.io.IOException;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 3 to 15: the logins, logout, user info and real name. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A number the SMS flow accepts; compare "123" below, which gets 10019.
     */
    private static final String PHONE = "13800000000";
    private final SdkHost host = new SdkHost();

    @Before
    public void start() {
        host.start();
    }

    /**
     * Asserts that action got a successful reply: one is present, errCode is 0 (errMsg is the
     * failure message) and extra has a uniqueId. Returns the reply for further checks.
     */
    private Action loggedIn(String action) {
        Action reply = host.reply(action);
        assertNotNull(action + " got no reply", reply);
        assertEquals(reply.meta.errMsg, 0, reply.meta.errCode);
        assertNotNull(reply.extra.get("uniqueId"));
        return reply;
    }

    @Test
    public void visitorLoginRepliesWithTheUserToNativeAndPage() {
        SDKBridge.visitorLogin(host.callback);
        host.settle();
        loggedIn("user-visitorlogin");
        host.send("{\"action\":\"user-visitorlogin\"}");
        assertTrue(host.pageMessage("user-visitorlogin").contains("uniqueId"));
        assertNotNull(host.pageMessage("sdk-get-userId"));
    }

    @Test
    public void visitorLoginServerErrorRepliesItsCode() {
        CodeConfig code = AppSDK.getInstance().getCodeConfig();
        String book = code.CodeBook;
        // With CodeBook reversed, the visitor login must get a nonzero code and a message. finally
        // restores the value even if the call throws, so later code sees the original.
        code.CodeBook = new StringBuilder(book).reverse().toString();
        try {
            SDKBridge.visitorLogin(host.callback);
            host.settle();
        } finally {
            code.CodeBook = book;
        }
        Action reply = host.reply("user-visitorlogin");
        assertNotEquals(0, reply.meta.errCode);
        assertNotNull(reply.meta.errMsg);
    }

    @Test
    public void tokenLoginChecksTheCachedUserOnTheServer() {
        // With no cached user, token login fails with 10018; after a visitor login it succeeds.
        SDKBridge.tryLogin(host.callback);
        host.settle();
        assertEquals(10018, host.reply("user-tokenlogin").meta.errCode);

        SDKBridge.visitorLogin(host.callback);
        host.settle();
        SDKBridge.tryLogin(host.callback);
        host.settle();
        loggedIn("user-tokenlogin");

        Map<String, Object> stale = Utils.objectToMap(Utils.getObjectByKey("userinfo", UserInfo.class));
        // The cached user is rewritten with timestamp 1; token login with it must then get 10100.
        stale.put("timestamp", 1L);
        Utils.setObjectByKey("userinfo", stale);
        SDKBridge.tryLogin(host.callback);
        host.settle();
        assertEquals(10100, host.reply("user-tokenlogin").meta.errCode);
    }

    @Test
    public void smsCodeThenMobileLogin() {
        SDKBridge.sendSmsCodeWithPhoneNum("123", host.callback);
        host.settle();
        assertEquals(10019, host.reply("send_verify_code").meta.errCode);

        SDKBridge.sendSmsCodeWithPhoneNum(PHONE, host.callback);
        host.settle();
        assertEquals(0, host.reply("send_verify_code").meta.errCode);
        // The code the server recorded for PHONE, so the test needs no knowledge of how codes are
        // made.
        String code = SdkHost.server.lastCode(PHONE);

        // Picks a code sure to differ from the real one: 111111 if the real one is 000000, else
        // 000000.
        SDKBridge.mobileLogin(PHONE, "000000".equals(code) ? "111111" : "000000", host.callback);
        host.settle();
        assertNotEquals(0, host.reply("user-mobile-login").meta.errCode);

        SDKBridge.mobileLogin(PHONE, code, host.callback);
        host.settle();
        // The replied uniqueId must equal the one now cached under "userinfo".
        assertEquals(loggedIn("user-mobile-login").extra.get("uniqueId"), sdkUser());

        // The same code then logs in through the page's user-codelogin, which must reply errCode
        // 0.
        host.send("{\"action\":\"user-codelogin\",\"extra\":{\"mobile\":\"" + PHONE + "\",\"smsCode\":\"" + code + "\"}}");
        assertTrue(host.pageMessage("user-codelogin").contains("\"errCode\":0"));
    }

    private static Object sdkUser() {
        return Utils.objectToMap(Utils.getObjectByKey("userinfo", UserInfo.class)).get("uniqueId");
    }

    @Test
    public void phoneLoginDialogSendsACodeAndLogsIn() throws IOException {
        host.send("{\"action\":\"user_login_show_dialog\",\"extra\":{\"dialogType\":\"app-mobile\"}}");
        assertNotNull(host.dialog);
        host.click("loginBtn");
        // Pressing login before agreeing brings up the agreement. After Agree, pressing login with
        // no phone typed leaves the toast checked below.
        assertNotNull("agreement asked first", host.view("Agree"));
        host.click("Agree");
        host.click("loginBtn");
        assertEquals("请输入手机号", host.toasts.get(host.toasts.size() - 1));

        host.type("phoneNumEdit", PHONE);
        assertTrue(host.view("sendSmsCode").isEnabled());
        // With every response set to errCode 40005, sending the code fails with a toast. The send
        // after lanbero.server is set to the server URL succeeds and starts the countdown text
        // checked next.
        host.answerAllWith("{\"meta\":{\"errCode\":40005,\"message\":\"too often\"}}");
        host.click("sendSmsCode");
        assertEquals("验证码发送失败", host.toasts.get(host.toasts.size() - 1));
        System.setProperty("lanbero.server", SdkHost.server.url());
        host.click("sendSmsCode");
        assertEquals("59秒", ((TextView) host.view("sendSmsCode")).getText().toString());
        // Typing the received code logs in without a button press: after settle the dialog is gone
        // and the page has the user.
        host.type("smsCode", SdkHost.server.lastCode(PHONE));
        host.settle();
        assertNull(host.dialog);
        assertTrue(host.pageMessage("user_login_show_dialog").contains("uniqueId"));
    }

    @Test
    public void loginDialogClosedRepliesTheCallerAndValidUserSkipsIt() {
        // Three rounds with the same call: closing the dialog gives 10017, logging in through it
        // succeeds, and with that user cached no dialog opens and success comes directly.
        SDKBridge.loginWithData("app-visitor", false, true, true, host.callback);
        host.settle();
        host.click("closeImg");
        assertEquals(10017, host.reply("user_login_show_dialog").meta.errCode);

        SDKBridge.loginWithData("app-visitor", false, true, true, host.callback);
        host.settle();
        host.click("loginBtn");
        loggedIn("user_login_show_dialog");

        // Cleared so that reply() below can only find the third call's reply.
        host.replies.clear();
        SDKBridge.loginWithData("app-visitor", false, true, true, host.callback);
        host.settle();
        assertNull(host.dialog);
        loggedIn("user_login_show_dialog");
    }

    @Test
    public void otherLoginIconSwitchesTheDialog() {
        AppSDK.getInstance().getCodeConfig().CodeBook = null; // the page's game-init then starts the SDK
        host.send("{\"action\":\"game-init\",\"extra\":{\"qqAppId\":\"qq-app\"}}"); // all five methods
        host.send("{\"action\":\"user_login_show_dialog\",\"extra\":{\"dialogType\":\"app-we\"}}");
        // The app-we dialog has no phone field; it appears only after switching to app-mobile.
        assertNull(host.view("phoneNumEdit"));
        host.click("checkView");
        // The four items are searched by their tag, so the app-mobile entry is found at whatever
        // position it has.
        for (String item : new String[]{"item1", "item2", "item3", "item4"}) {
            if ("app-mobile".equals(host.view(item).getTag())) {
                host.click(item);
                break;
            }
        }
        assertNotNull(host.view("phoneNumEdit"));
    }

    @Test
    public void mobileLoginDialogRepliesToItsCaller() {
        SDKBridge.mobileLoginWithDialog(false, true, host.callback);
        host.settle();
        host.click("checkView");
        host.type("phoneNumEdit", PHONE);
        host.click("sendSmsCode");
        host.type("smsCode", SdkHost.server.lastCode(PHONE));
        loggedIn("user-mobile-login-dialog-show");
    }

    @Test
    public void wechatQqAndOneKeyLoginThroughTheirApps() {
        SDKBridge.wechatLogin(host.callback);
        host.settle();
        SDKBridge.qqLogin(host.callback);
        host.settle();
        SDKBridge.onekeyLoginWithData(false, false, host.callback);
        host.settle();
        // Replies are checked only after all three calls settle; each is found by its own action
        // name.
        loggedIn("wx-getcode");
        loggedIn("qq_login");
        loggedIn("start_onekey_auth");
        host.send("{\"action\":\"user-facebook-login\"}");
        // The Facebook login is only checked for getting a page reply, not for succeeding.
        assertNotNull(host.pageMessage("user-facebook-login"));
    }

    @Test
    public void logoutForgetsTheUser() {
        SDKBridge.visitorLogin(host.callback);
        host.settle();
        SDKBridge.getUserInfo(host.callback);
        host.settle();
        assertNotNull(host.reply("user-getuserinfo").extra.get("uniqueId"));

        // After logout, the page's user-getuserinfo reply carries 10048 instead of a user.
        host.send("{\"action\":\"user-logout\"}");
        assertTrue(host.pageMessage("user-logout").contains("\"errCode\":0"));
        host.send("{\"action\":\"user-getuserinfo\"}");
        assertTrue(host.pageMessage("user-getuserinfo").contains("10048"));
    }

    @Test
    public void realNameServiceAnswers() {
        // Both calls are made before a single settle; each reply is found by its action.
        SDKBridge.getRealNameInfo(host.callback);
        SDKBridge.showRealName(false, host.callback);
        host.settle();
        assertEquals(0, host.reply("get_real_name_info").meta.errCode);
        assertEquals(0, host.reply("real_name_show_auth").meta.errCode);
    }
}
