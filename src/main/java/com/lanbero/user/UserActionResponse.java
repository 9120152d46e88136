/*
 * Routes user and login actions for the SDK. registerAction subscribes the one shared instance to
 * action names in ActionCenter. onAction handles requests from the game side, and onNativeAction
 * handles replies from native code. For QQ, WeChat and one-key login, onAction first clears
 * UserLogin.isLoginDialogShow and forwards a request to native. The matching native reply is then
 * checked and passed to UserLogin under either the dialog action or the direct action, depending
 * on that flag. Native can also set the flag itself, so its value when a reply arrives decides
 * where results and errors go.
 */
package com.lanbero.user;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class UserActionResponse extends ActionResponse {
    /**
     * Declared to throw SingletonException; the instance used for routing is the one returned by
     * getInstance, which goes through the base class's getInstance(Class).
     */
    public UserActionResponse() throws SingletonException {
    }

    @Override
    public void registerAction() {
        // Registers the shared instance rather than this, so every name maps to the same object
        // that getInstance returns elsewhere in this class.
        final UserActionResponse self = UserActionResponse.getInstance();

        ActionCenter.getInstance().addAction("user-visitorlogin", self);
        ActionCenter.getInstance().addAction("user-tokenlogin", self);
        ActionCenter.getInstance().addAction("user-codelogin", self);
        ActionCenter.getInstance().addAction("send_verify_code",self);
        ActionCenter.getInstance().addAction("user-logout", self);
        ActionCenter.getInstance().addAction("user_login_show_dialog",self);
        ActionCenter.getInstance().addAction("qq_login", self);
        ActionCenter.getInstance().addAction("wx-getcode", self);
        ActionCenter.getInstance().addAction("start_onekey_auth", self);
        ActionCenter.getInstance().addAction("user-getuserinfo", self);
        ActionCenter.getInstance().addAction("user-mobile-login", self);
        ActionCenter.getInstance().addAction("old_sdk_udid_login", self);
        ActionCenter.getInstance().addAction("user-facebook-login", self);
        ActionCenter.getInstance().addAction("user-mobile-login-dialog-show", self);

        // 接收Native回复的Action
        ActionCenter.getInstance().addAction("native-reply-action-qq-login-code", self);
        ActionCenter.getInstance().addAction("native-reply-wx-getcode", self);
        ActionCenter.getInstance().addAction("native-reply-start-onekey-auth", self);
        ActionCenter.getInstance().addAction("native-set-login-dialog-show",self);
        ActionCenter.getInstance().addAction("native-user-visitorlogin", self);
        ActionCenter.getInstance().addAction("native-addiction-config", self);
        ActionCenter.getInstance().addAction("native-user-facebook-login-reply", self);
        // 核心功能实名认证
        ActionCenter.getInstance().addAction("real-name-success", self);
    }

    /**
     * Returns null instead of throwing if the base lookup fails, which is why the cases below wrap
     * it in Objects.requireNonNull, turning that case into a NullPointerException.
     */
    public static UserActionResponse getInstance() {
        try {
            return getInstance(UserActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onAction(final Action act) {
        // Names with no case here, including the native-* names registered above, fall to default
        // and do nothing.
        switch (act.action) {
            case "user-tokenlogin": {
                UserLogin.handleTokenLogin(act);
                break;
            }
            case "user-visitorlogin":
                UserLogin.handleVisitorLogin(act);
                break;
            case "user-codelogin":
                UserLogin.handleCodeLogin(act);
                break;
            case "send_verify_code":
                UserLogin.handleSendVerifyCode(act);
                break;
            case "user-getuserinfo": {
                // Reads the stored user object under key userinfo; if none is stored, the caller
                // gets error 10048 with its message from StrUtils rather than an empty map.
                final UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
                if (userInfo != null) {
                    final Map<String, Object> map = Utils.objectToMap(userInfo);
                    replyActionSuccess("user-getuserinfo", act.getTag(), map);
                } else {
                    replyActionError("user-getuserinfo", act.getTag(),
                        10048, StrUtils.getString(10048));
                }
                break;
            }
            case "user-logout":
                UserLogin.handleLogout(act);
                break;
            case "user-mobile-login-dialog-show":  {
                UserLogin.handleShowMobileDialog(act);
                break;
            }
            case "user-mobile-login": {
                // Sets tp to app-mobile so handleCodeLogin receives it, reusing the code-login
                // path; with a null extra the key is skipped and the request goes through as it
                // came.
                if (act.extra != null) {
                    act.extra.put("tp", "app-mobile");
                }
                UserLogin.handleCodeLogin(act);
                break;
            }
            // oldSdk udid登录使用
            case "old_sdk_udid_login": {
                UserLogin.oldUdidLogin(act);
                break;
            }
            case "user_login_show_dialog": {
                UserLogin.handleShowLoginDialog(act);
                break;
            }
            case "qq_login":{
                UserLogin.isLoginDialogShow = false; // 直接点击了qq登录 不是快捷登录 这里要setFalse
                // Forwards to native under a different name with the same tag and extra; when a
                // native-reply-action-qq-login-code arrives, onNativeAction checks the flag
                // cleared above.
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-req-action-qq-login-code", act.getTag(), act.extra);
                break;
            }
            case "wx-getcode":{
                UserLogin.isLoginDialogShow = false; // 直接点击了wx登录 不是快捷登录 这里要setFalse
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-wx-getcode", act.getTag(), act.extra);
                break;
            }
            case "start_onekey_auth": {
                UserLogin.isLoginDialogShow = false; // 直接点击了一键登录 不是快捷登录 这里要setFalse
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-start-onekey-auth", act.getTag(), act.extra);
                break;
            }

            case "user-facebook-login" : {
                // Unlike the three cases above, this leaves isLoginDialogShow as it is; the native
                // reply is renamed back to user-facebook-login in onNativeAction.
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-user-facebook-login-req", act.getTag(), act.extra);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onNativeAction(Action act) {
        // No default case, so unknown native names are ignored.
        switch (act.action) {
            case "native-reply-action-qq-login-code": {
                // A null meta counts as success. Example: with the dialog flag true, qqLogin is
                // handed an action named user_login_show_dialog; with it false, one named
                // qq_login. Both carry the reply's tag and extra.
                if (act.meta == null || act.meta.errCode == 0) {
                    UserLogin.qqLogin(UserLogin.isLoginDialogShow ? new Action("user_login_show_dialog", act.getTag(), act.extra) :
                            new Action("qq_login", act.getTag(), act.extra));
                } else {
                    // On failure, the dialog case only shows the native message as a toast. The
                    // direct case reports errCode and errMsg back under qq_login, so the caller's
                    // tag gets an answer.
                    if(UserLogin.isLoginDialogShow){
                        Utils.showToast(act.meta.errMsg);
                    }else {
                        replyActionError("qq_login", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    }
                }
                break;
            }
            case "native-reply-wx-getcode": {
                // A reply with no meta, or errCode 0, leads to login, as for QQ and one-key.
                if (act.meta == null || act.meta.errCode == 0) {
                    UserLogin.wechatLogin(UserLogin.isLoginDialogShow ? new Action("user_login_show_dialog", act.getTag(), act.extra) :
                            new Action("wx-getcode", act.getTag(), act.extra));
                } else {
                    if(UserLogin.isLoginDialogShow){
                        Utils.showToast(act.meta.errMsg);
                    }else {
                        // The error goes back under the original name wx-getcode, matching the
                        // request the game made.
                        replyActionError("wx-getcode", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    }
                }
                break;
            }
            case "native-reply-start-onekey-auth": {
                if (act.meta == null || act.meta.errCode == 0) {
                    UserLogin.handleOneKeyLogin(UserLogin.isLoginDialogShow ? new Action("user_login_show_dialog", act.getTag(), act.extra) :
                            new Action("start_onekey_auth", act.getTag(), act.extra));
                } else {
                    if(UserLogin.isLoginDialogShow){
                        Log.d("TAG", "act.meta.errCode=" + act.meta.errCode);
                        // With the dialog shown, only codes 10029 and 10026 lead anywhere. Any
                        // other error code is just logged, with no toast and no error reply.
                        if (act.meta.errCode == 10029 || act.meta.errCode == 10026) {
                            // Reopens the login dialog as the one-key mobile variant, copying the
                            // show-other-login and hidden-close settings from the login config.
                            final HashMap<String, Object> extra = new HashMap<>();
                            extra.put("dialogType", "app-one-key-mobile");
                            extra.put("fromOnekey", true);
                            extra.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
                            extra.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
                            AppSDK.getInstance().getLoginConfig().setShowBack(false); // 去切手机号时 不显示顶部返回按钮
                            final Action actionExtra = new Action("user_login_show_dialog", act.getTag(), extra);
                            // Sends the new action through ActionCenter, where this instance is
                            // registered for user_login_show_dialog, instead of calling UserLogin
                            // directly.
                            ActionCenter.getInstance().dispatchActionToResponses(actionExtra);
                        }
                    }else {
                        replyActionError("start_onekey_auth", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    }

                }
                break;
            }

            case "native-set-login-dialog-show":{
                // Only a Boolean under dialogShow changes the flag. A missing key or another type
                // keeps the previous value, which then steers the next QQ, WeChat or one-key
                // reply.
                final Object dialogShow = act.extra.get("dialogShow");
                if (dialogShow instanceof Boolean) {
                    UserLogin.isLoginDialogShow = (Boolean) dialogShow;
                }
                break;
            }

            case "native-user-visitorlogin":{
                UserLogin.visitorLogin(act);
                break;
            }

            // There is no break, so after handleRealNameSuccess this case falls through into
            // native-addiction-config and handleRealNameAuth also runs; adding a break would stop
            // that.
            case "real-name-success":{
                UserLogin.handleRealNameSuccess(act); // 继续执行防沉迷配置处理
            }
            case "native-addiction-config":{
                UserLogin.handleRealNameAuth(act);
                break;
            }

            case "native-user-facebook-login-reply" : {
                // Renames the action in place before replying, so the reply carries the name the
                // game used, user-facebook-login, with the native tag and data.
                act.action = "user-facebook-login";
                replyAction(act);
                break;
            }
        }
    }
}
