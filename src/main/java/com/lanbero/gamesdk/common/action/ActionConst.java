/*
 * Holds the action-name strings that go into Action.action. ActionCenter.addAction files listeners
 * under such a string, and the dispatch methods find them with an exact, case-sensitive map
 * lookup, so a sender and a listener meet only if they use the same value. Each field is a
 * compile-time constant, so Java copies its value into every class that reads it, and a changed
 * value takes effect there only after those classes are recompiled. The values mix hyphens,
 * underscores and letter case, and they are matched exactly as written.
 */
package com.lanbero.gamesdk.common.action;

/**
 * Contains only static constants and no instance state. A new name needs a value that no other
 * constant here uses, because ActionCenter keys listeners by the string alone and two equal values
 * would share one listener list.
 */
public class ActionConst {
    //业务代码消息推送
    public static final String ACTION_TRANSPARENT_MESSAGE_ARRIVED = "on-transparent-message-arrived";

    /**
     * These three notification values share the on- prefix and differ only in their last word, so
     * a lookup for the clicked value never reaches a listener registered under the arrived or
     * deleted value.
     */
    public static final String ACTION_NOTIFICATION_MESSAGE_ARRIVED = "on-notification-message-arrived";
    public static final String ACTION_NOTIFICATION_MESSAGE_CLICKED = "on-notification-message-clicked";
    public static final String ACTION_NOTIFICATION_MESSAGE_DELETED = "on-notification-message-deleted";
    /**
     * Unlike the three values above, this one has no on- prefix, so it is a separate key from all
     * of them.
     */
    public static final String ACTION_NOTIFICATION_MESSAGE_CLEAR = "notification-message-clear";


    /**
     * The push requests from here to get-push-token are separate keys. unregister-token and
     * register-token differ only by the un prefix, and a map lookup treats them as unrelated
     * strings.
     */
    public static final String REQ_ACTION_UNREGISTER_TOKEN = "unregister-token";
    public static final String REQ_ACTION_REGISTER_TOKEN = "register-token";
    /**
     * The add, delete and clear account values differ only in their first word;
     * add-user-push-phone below follows the same pattern with a different last word.
     */
    public static final String REQ_ACTION_ADD_USER_PUSH_ACCOUNT = "add-user-push-account";
    public static final String REQ_ACTION_DELETE_USER_PUSH_ACCOUNT = "delete-user-push-account";
    public static final String REQ_ACTION_CLEAR_USER_PUSH_ACCOUNT = "clear-user-push-account";
    public static final String REQ_ACTION_ADD_PUSH_PHONE = "add-user-push-phone";
    /**
     * Access id and access key are two separate keys, so a listener registered for one is not
     * called for the other.
     */
    public static final String REQ_ACTION_PUSH_ACCESS_ID = "set-push-access-id";
    public static final String REQ_ACTION_PUSH_ACCESS_KEY = "set-push-access-key";
    /**
     * The tag values put the verb after push-, while the attribute values below put it first, as
     * in add-push-user-attributes. Copy each value exactly rather than building it from a pattern.
     */
    public static final String REQ_ACTION_PUSH_SET_TAGS = "push-set-tags";
    public static final String REQ_ACTION_PUSH_DELETE_TAGS = "push-delete-tags";
    public static final String REQ_ACTION_PUSH_QUERY_TAGS = "push-query-tags";
    public static final String REQ_ACTION_PUSH_CLEAR_TAGS = "push-clear-tags";
    public static final String REQ_ACTION_ADD_ATTRIBUTES = "add-push-user-attributes";
    public static final String REQ_ACTION_UPDATE_ATTRIBUTES = "update-push-user-attributes";
    public static final String REQ_ACTION_DELETE_ATTRIBUTES = "delete-push-user-attributes";
    public static final String REQ_ACTION_CLEAR_ATTRIBUTES = "clear-push-user-attributes";
    public static final String REQ_ACTION_GET_PUSH_TOKEN = "get-push-token";

    //埋点
    public static final String REQ_ACTION_HTLOG_REPORT = "htlog-report";

    //友盟统计事件
    public static final String REQ_ACTION_UMENG_EVENT = "umeng-event";

    //公告信息
    public static final String REQ_ACTION_NOTICE_INFO = "get-notice-info";

    //实名认证
    public static final String REQ_ACTION_REAL_NAME_INFO = "get_real_name_info";
    /**
     * Uses underscores like get_real_name_info above, unlike most of the hyphenated values in this
     * class.
     */
    public static final String REQ_ACTION_RECORD_REAL_NAME_SHOW = "real_name_show_auth";

    //应用内切换状态
    public static final String REQ_ACTION_ACTIVITY_RESUME = "app-activity-resume";
    /**
     * Resume and pause are two keys, so a component that reacts to both must register under each
     * one through ActionCenter.addAction.
     */
    public static final String REQ_ACTION_ACTIVITY_PAUSE = "app-activity-pause";

    //游戏防沉迷
    public static final String REQ_ACTION_ADDICTION_QUIT = "game_addiction_quit";
    /**
     * Both anti-addiction values start with game_addiction_ and use underscores throughout.
     */
    public static final String REQ_ACTION_SWITCH_ACCOUNT = "game_addiction_switch_account";

    //其他开关信息
    public static final String REQ_ACTION_CHECK_SWITCHES = "get-check-switchs";

    //游戏设备相关信息
    public static final String REQ_ACTION_CHECK_DEVICE_RECORDS = "check_device_records";

    //复制分享图片到SD卡
    public static final String REQ_ACTION_COPY_SHARE_IMG_TO_SDCARD = "cp_share_img_sdcard";

    //解析短链字符串
    public static final String REQ_ACTION_SEND_URL_PARAM = "send-url-param";

    //获取旧版SDK是否保存了udid
    public static final String REQ_ACTION_GET_OLD_SDK_UDID = "get_old_sdk_udid";

    //退出应用
    public static final String REQ_ACTION_EXIT_APP = "sdk-exitApplication";
    //游戏初始化
    public static final String REQ_ACTION_GAME_INIT = "game-init";

    //SDK更新信息
    public static final String REQ_ACTION_SDK_ALERT = "sdk-alert";

    //微信小游戏分享
    public static final String REQ_ACTION_WECHAT_SHARE_MINI_PROGRAM = "wx-share-miniprogram";

    /**
     * Sits beside wx-share-miniprogram but is its own key; only the word jump versus share tells
     * the two apart.
     */
    public static final String REQ_ACTION_WECHAT_JUMP_MINI_PROGRAM = "wx-jump-miniprogram";

    //微信初始化
    public static final String REQ_ACTION_WECHAT_INIT = "wx-init";

    //微信获取授权
    public static final String REQ_ACTION_WECHAT_GET_CODE = "wx-getcode";

    //微信分享图片文字
    public static final String REQ_ACTION_WX_SHARE_IMG = "wx-share-img";

    //分享图片到微信
    public static final String REQ_ACTION_WX_SHARE_IMGPATH = "wx-share-imgpath";

    //分享链接到微信
    public static final String REQ_ACTION_WX_SHARE_URL = "wx-share-url-by-path";

    //检查当前环境是否有微信客户端
    public static final String REQ_ACTION_WECHAT_IS_INSTALLED = "wx-isinstalled";

    //检查当前环境是否有QQ客户端
    public static final String REQ_ACTION_QQ_IS_INSTALLED = "qq-isinstalled";

    //分享图片到QQ
    public static final String REQ_ACTION_QQ_SHARE_BY_PATH = "qq-image-share-by-path";

    //分享链接到QQ
    public static final String REQ_ACTION_QQ_SHARE_URL = "qq-share-url-by-path";

    //分享微信小程序到QQ
    public static final String REQ_ACTION_QQ_SHARE_MINI_PROGRAM = "qq-share-miniprogram";

    //提前加载视频广告
    public static final String REQ_ACTION_PRELOAD_AD = "preload_ad";

    //提前加载TopOn视频广告
    public static final String REQ_ACTION_PRE_LOAD_TOPON_REWARD_VIDEO_AD = "preload_topon_reward_video_ad";

    //提前加载TopOn Interstitial 广告
    public static final String REQ_ACTION_PRE_LOAD_TOPON_INTERSTITIAL_VIDEO_AD = "preload_topon_interstitial_video_ad";

    //显示视频广告
    public static final String REQ_ACTION_SHOW_AD = "show_ad";

    //显示TopOn视频广告
    public static final String REQ_ACTION_SHOW_TOPON_REWARD_VIDEO_AD = "show_topon_reward_video_ad";

    //显示TopOn Interstitial 广告
    public static final String REQ_ACTION_SHOW_TOPON_INTERSTITIAL_AD = "show_topon_interstitial_ad";

    //提前加载TopOn Banner 广告
    public static final String REQ_ACTION_PRE_LOAD_TOPON_BANNER_AD = "preload_topon_banner_ad";

    //显示TopOn Banner 广告
    public static final String REQ_ACTION_SHOW_TOPON_AD_BANNER = "show_topon_banner";

    //隐藏TopOn Banner 广告
    public static final String REQ_ACTION_HIDE_TOPON_AD_BANNER = "hide_topon_banner";

    //开始录屏
    public static final String REQ_ACTION_START_RECORDER = "start_recorder";
    //结束录屏
    public static final String REQ_ACTION_STOP_RECORDER = "stop_recorder";

    //显示loading
    public static final String REQ_ACTION_SHOW_LOADING = "show_loading";

    //隐藏loading
    public static final String REQ_ACTION_HIDE_LOADING = "hide_loading";

    //微信支付
    public static final String REQ_ACTION_WECHAT_PAY = "wx-pay";

    //支付宝支付
    public static final String REQ_ACTION_ALI_PAY = "ali-pay";

    //显示支付弹窗
    public static final String REQ_ACTION_SHOW_PAY_DLG = "show-pay-dialog";

    //支付功能查询订单结果
    public static final String ACTION_QUERY_ORDER_STATUS = "query-pay-order-status";


    //保存图片到系统相册
    public static final String REQ_ACTION_PHOTO_ALBUM = "save-image";

    //权限
    public static final String REQ_ACTION_PERMISSIONS = "request_permissions";

    //下载文件
    public static final String REQ_ACTION_DOWNLOAD_FILE = "download_file";
    //下载文件结束的响应
    public static final String ACTION_DOWNLOAD_END = "download_end";

    //访客登陆
    public static final String REQ_ACTION_VISITOR_LOGIN = "user-visitorlogin";
    //手机号登录弹窗
    public static final String REQ_ACTION_MOBILE_DIALOG_SHOW = "user-mobile-login-dialog-show";
    //手机号登录
    public static final String REQ_ACTION_MOBILE_LOGIN = "user-mobile-login";

    /**
     * Uses underscores, unlike the hyphenated user- login values just above, so
     * user_login_show_dialog and user-mobile-login-dialog-show are distinct keys.
     */
    public static final String REQ_ACTION_LOGIN_SHOW = "user_login_show_dialog";
    //分享弹窗
    public static final String REQ_ACTION_SHARE_DIALOG_SHOW = "user-share-by-view";

    /**
     * The value pre_init_sdk does not contain the word onekey from the field name, so a search for
     * this action must use the literal value.
     */
    public static final String REQ_ACTION_INIT_ONEKEY_SDK = "pre_init_sdk";
    //oneky登录
    public static final String REQ_ACTION_START_ONEKEY_AUTH = "start_onekey_auth";

    //发送短信验证码
    public static final String REQ_SEND_VERIFY_CODE = "send_verify_code";
    //账号、验证码登录
    public static final String REQ_ACTION_USER_CODE_LOGIN = "user-codelogin";
    //token登录
    public static final String REQ_ACTION_USER_TOKEN_LOGIN = "user-tokenlogin";
    //Facebook授权登录
    public static final String REQ_ACTION_FACEBOOK_LOGIN = "user-facebook-login";

    //普通分享图片 文字
    public static final String REQ_ACTION_WECHAT_SHARE_TEXT = "wx-share-text";
    //旧版登陆界面登录
    public static final String REQ_ACTION_OLD_SDK_UDID_LOGIN = "old_sdk_udid_login";



    /**
     * These three values use different separators: google-login uses a hyphen, qq_login uses an
     * underscore, and user-getuserinfo runs its words together after the hyphen.
     */
    public static final String REQ_ACTION_GOOGLE_LOGIN = "google-login";
    public static final String REQ_ACTION_QQ_LOGIN = "qq_login";
    public static final String REQ_ACTION_USER_GETUSERINFO = "user-getuserinfo";
    //发送userID
    public static final String REQ_ACTION_GET_USERID = "sdk-get-userId";
    //登出
    public static final String REQ_ACTION_USER_LOGOUT = "user-logout";
    //统计消息上报
    public static final String REQ_ACTION_REPORT_LOG_POST = "report_log_post";

    /**
     * Shares the umeng- prefix with umeng-event above but is a separate key.
     */
    public static final String REQ_ACTION_UMENG_GET_DEVICE = "umeng-get-device";

    //获取微信分享数据
    public static final String REQ_ACTION_GET_WECHAT_SHARE_DATA = "wx-share-get-data";

    //设置用户账号ID
    public static final String REQ_ACTION_SET_USER_ACCOUNT_ID = "user_account_id";

    //设置deviceid
    public static final String REQ_ACTION_SET_DEVICEID = "set_deviceid";

    //获取deviceID
    public static final String REQ_ACTION_GET_DEVICEID = "get_deviceid";

    /**
     * The only value here that starts with weibo-; like every other value, it is matched exactly.
     */
    public static final String REQ_ACTION_WEIBO_PROFILE_INFO_PAGE = "weibo-user-profile-page";
}
