/*
 * Holds the native-side action-name strings, which ActionCenter uses, like those in ActionConst,
 * as exact, case-sensitive keys into its listener map. Most values start with native-, and many
 * come as a request and reply pair with a shared middle part. A request and its reply are
 * therefore different keys that reach different listener lists.
 */
package com.lanbero.gamesdk.common.action;

/**
 * These compile-time constants are copied into every class that reads them, so a changed value
 * takes effect there only after those classes are rebuilt.
 */
public class ActionNativeConst {
    public static final String NATIVE_PAY_REAL_AUTH_REPLY = "native-pay-real-auth-reply";
    /**
     * Matching is literal, so senders should use this constant rather than retype the value
     * native-shwo-anti-addiction-dialog.
     */
    public static final String NATIVE_SHOW_ANTI_ADDICTION_DIALOG = "native-shwo-anti-addiction-dialog";

    public static final String NATIVE_REPLY_WECHAT_GET_CODE = "native-reply-wx-getcode";
    public static final String NATIVE_WECHAT_SHARE_REPLY = "native-reply-wx-share";

    public static final String NATIVE_WE_ENTRY_REPLY_SHARE = "native-reply-we-entry-share";
    public static final String NATIVE_WE_ENTRY_REPLY_GET_CODE = "native-reply-we-entry-getcode";

    /**
     * This pair puts native-reply- and native-req- in front of the same suffix, while most pairs
     * below put -reply or -req at the end.
     */
    public static final String NATIVE_REPLY_QQ_LOGIN_CODE = "native-reply-action-qq-login-code";
    public static final String NATIVE_REQ_ACTION_QQ_LOGIN_CODE = "native-req-action-qq-login-code";

    public static final String NATIVE_QQ_SHARE_IMAGE_REPLY = "native-reply-qq-share-image";

    public static final String NATIVE_ALIPAY_REPLY = "native-alipay-reply";
    public static final String NATIVE_ALIPAY_REQ = "native-alipay-req";
    //登陆界面状态
    public static final String NATIVE_SET_LOGIN_DIALOG_SHOW = "native-set-login-dialog-show";


    //老的sdk udid转换
    public static final String NATIVE_GET_OLD_SDK_UDID_REPLY = "native-get-old-sdk-udid-reply";
    /**
     * The request and reply for the same operation are separate keys, so a listener on the reply
     * never sees the request.
     */
    public static final String NATIVE_GET_OLD_SDK_UDID_REQ = "native-get-old-sdk-udid-req";

    //获取支付宝支持状态
    public static final String NATIVE_ALIPAY_SUPPORT_REPLY = "native-alipay-support-reply";
    public static final String NATIVE_ALIPAY_SUPPORT_REQ = "native-alipay-support-req";

    //获取微信支持状态
    public static final String NATIVE_WECHAT_SUPPORT_REPLY = "native-wechat-support-reply";
    public static final String NATIVE_WECHAT_SUPPORT_REQ = "native-wechat-support-req";


    /**
     * These two share-image requests differ only by the -by-path suffix.
     */
    public static final String NATIVE_REQ_WECHAT_SHARE_IMG = "native-wx-share-img";

    public static final String NATIVE_REQ_WECHAT_SHARE_IMG_BY_PATH = "native-wx-share-img-by-path";
    public static final String NATIVE_WECHAT_SHARE_MINI_PROGRAM_REQ = "native-wx-share-miniprogram-req";
    public static final String NATIVE_WECHAT_SHARE_MINI_PROGRAM_REPLY = "native-wx-share-miniprogram-reply";
    //访客登陆
    public static final String NATIVE_REQ_ACTION_VISITOR_LOGIN = "native-user-visitorlogin";
    //一键登陆授权
    public static final String NATIVE_ONEKEY_AUTH_REPLY = "native-reply-start-onekey-auth";
    /**
     * This pair does not follow the suffix form: the reply is native-reply-start-onekey-auth and
     * the request is native-start-onekey-auth.
     */
    public static final String NATIVE_ACTION_ONEKEY_AUTH = "native-start-onekey-auth";
    /**
     * Stop and start heart-beat are separate keys, so a handler for both needs two registrations.
     */
    public static final String NATIVE_STOP_HEART_BEAT = "native-stop-heart-beat";
    public static final String NATIVE_START_HEART_BEAT = "native-start-heart-beat";
    public static final String NATIVE_SHOW_REAL_NAME_AUTH = "native-show-real-name-auth";
    public static final String NATIVE_ADDICTION_CONFIG = "native-addiction-config";

    public static final String NATIVE_WECHAT_PAY_REPLY = "native-wechat-pay-reply";
    public static final String NATIVE_WECHAT_PAY_REQ = "native-wechat-pay-req";
    /**
     * A third key beside native-wechat-pay-req and native-wechat-pay-reply, matched on its own.
     */
    public static final String NATIVE_WECHAT_PAY_RESULT = "native-wechat-pay-result";


    public static final String NATIVE_USER_FACEBOOK_LOGIN_REPLY = "native-user-facebook-login-reply";
    public static final String NATIVE_USER_FACEBOOK_LOGIN_REQ = "native-user-facebook-login-req";

    public static final String NATIVE_USER_GOOGLE_LOGIN_REPLY = "native-user-google-login-reply";
    public static final String NATIVE_USER_GOOGLE_LOGIN_REQ = "native-user-google-login-req";

    public static final String NATIVE_QQ_SHARE_MINI_PROGRAM_REQ = "native-qq-share-mini-program-req";
    public static final String NATIVE_QQ_SHARE_MINI_PROGRAM_REPLY = "native-qq-share-mini-program-reply";

    public static final String NATIVE_QQ_SHARE_URL_REQ = "native-qq-share-url-req";
    public static final String NATIVE_QQ_SHARE_URL_REPLY = "native-qq-share-url-reply";

    public static final String NATIVE_WX_SHARE_URL_REQ = "native-wx-share-url-req";
    public static final String NATIVE_WX_SHARE_URL_REPLY = "native-wx-share-url-reply";

    //游戏初始化
    public static final String NATIVE_ACTION_GAME_INIT = "native-game-init";

    //游戏登陆
    public static final String NATIVE_ACTION_USER_LOGIN = "native-user-login";

    public static final String NATIVE_ACTION_USER_LOGOUT = "native-user-logout";

    /**
     * The only value in this class without the native- prefix.
     */
    public static final String NATIVE_ACTION_REAL_NAME_SUCCESS = "real-name-success";

    /**
     * native-htlog is a different string from htlog-report in ActionConst, so the two reach
     * different listeners.
     */
    public static final String NATIVE_HTLOG = "native-htlog";

    public static final String NATIVE_REQ_QQ_SHARE_IMAGE = "native-qq-share-image";

    public static final String NATIVE_ACTION_WECHAT_GET_CODE = "native-wx-getcode";

    public static final String NATIVE_PAY_FINISH = "native-pay-finish";
}
