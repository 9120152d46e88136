/*
 * Connects a game app to the AppSDK message layer. Native callers build an Action that holds a
 * request name and a data map, park their callback in a shared table keyed by name, and hand the
 * action to AppSDK. Replies come back through the handler that initByConfig installs, and onAction
 * routes each one to that table, to a push callback or to the web page through callJS. JSON
 * messages from the page enter through receiveMsgFromHSDK, which sends ad requests to AdvBridge
 * and everything else to AppSDK. Logs reported before the SDK answers "game-init" are cached and
 * flushed once it does, so initByConfig has to run before any log is actually sent.
 */
package com.lanbero.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hortor.h5.app.MainActivity;
import com.hortor.h5.utils.Callback;
import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.ActionHandler;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;

public class SDKBridge {
    private final static String TAG = "SDKBridge";
    /**
     * Holds HTLog entries reported while sdkInit is false. reportCacheLogs sends and empties it
     * after init, and reportLogs merges it into its own batch.
     */
    public static final List<HTLog> logList = new ArrayList<>();
    /**
     * Set only when initByConfig's handler sees "game-init". It is volatile so that this write is
     * visible to report calls made on other threads.
     */
    public static volatile boolean sdkInit = false;

    /**
     * The most recent "game-init" action, stored by the handler before that action reaches
     * onAction.
     */
    public static Action initAction = null;

    public static Action loginAction = null;
    /**
     * The last action named "sdk-get-userId" passed to callJS, recorded on the main thread when
     * the posted task runs.
     */
    public static Action userIdAction = null;
    /**
     * Pending callbacks keyed by action name, one per name. Registering a second request with the
     * same name before its reply arrives replaces the first callback. onAction decides when each
     * entry is removed.
     */
    private final static HashMap<String, ActionCallback> nativeAction = new HashMap<>();

    /**
     * Fills the shared AppSDKConfig, then starts the SDK with a handler that receives every reply.
     * The handler captures config, so it reads mNotchHeight as it stands when the reply arrives,
     * not as it was when this method ran.
     */
    public static void initByConfig(Activity activity, Callback callback) {
        AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
        // The environment and the debug and log flags are overwritten on every call, whatever was
        // set before.
        config.env = AppSDKConfig.AppEnv_Product;
        config.isEnabledLogcat = true;
        config.isOneKeyDebug = false;
        config.TopOnDebug = false;
        config.isEnableLog = true;

        // GameID keeps any value already set; the default applies only when it is null.
        if (config.GameID==null) {
            config.GameID = "dtl";
        }
        // These values are assigned unconditionally, unlike GameID.
        config.WeChatAppID="YOUR_WECHAT_APP_ID";
        config.Channel = "dyfxr";
        config.GameTp="app";
        config.TopOnAppID="YOUR_TOPON_APP_ID";
        config.TopOnAppKey="YOUR_TOPON_APP_KEY";
        // Every non-null action passes through the branches below and then through onAction,
        // except "game_addiction_quit", which ends the process first.
        AppSDK.getInstance().startSDK(activity, new ActionHandler() {
            @Override
            public void onAction(Action action) {
                Log.d(TAG, "Action=" + (action != null ? action.action : null));
                if (action != null) {
                    if (action.action.equals("game-init")) {
                        initAction = action;
                        // Order matters here: sdkInit is set before the cache is flushed, so log
                        // reports made from now on are sent directly instead of being cached.
                        sdkInit = true;
                        SDKBridge.reportCacheLogs();
                        // -1 means no notch height is known. In that case, or on an error reply
                        // with no extra, there is no "height" key.
                        if (config.mNotchHeight != -1 && action.extra != null) {
                            action.extra.put("height", config.mNotchHeight);
                        }
                        // Only a native-tagged init reply reports to callback and starts TopOn
                        // ads; a JS-tagged one is only forwarded by onAction. An errCode of 0 maps
                        // to true, and any other code, e.g. 1, maps to false.
                        if (action.tag == Action.TAG_NATIVE) {
                            if ( action.meta.errCode ==  0) {
                                callback.onCallBackState(true);
                            } else {
                                callback.onCallBackState(false);
                            }
                            AdvBridge.initAdvTopon();
                        }
                    } else if ("game_addiction_quit".equals(action.action)){
                        // Exits with status 0 and does not return, so this action never reaches
                        // onAction.
                        System.exit(0);
                    }
                    SDKBridge.onAction(action);
                } else {
                    Log.d(TAG, "Action为空,指令无效");
                }
            }
        });
        // Replaces the channel assigned above with Utils.getChannel() once startSDK has returned.
        config.Channel = Utils.getChannel();
    }

    /**
     * Opens MainActivity with url as the "web_url" extra, applies a fade transition and finishes
     * the current activity. runOnUiThread lets this be called from any thread.
     */
    private static void jumpToMain(String url) {
        Activity activity = AppSDK.getInstance().getActContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("web_url",url);
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                activity.finish();
            }
        });

    }

    /**
     * Only registers a callback for "send-url-param" and sends nothing. onAction removes this name
     * after its first native reply, so the callback fires at most once per registration.
     */
    public static void registerUrlScheme(ActionCallback actionCallback) {
        Action action = new Action("send-url-param", Action.TAG_NATIVE, null);
        nativeAction.put(action.action, actionCallback);
    }

    /**
     * A null message is ignored. The JSON is parsed with Jackson on the UI thread, and a parse
     * failure only prints the stack trace, so that message is dropped.
     */
    public static void receiveMsgFromHSDK(String message) {
        if (message != null) {
            AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        Action action = mapper.readValue(message, Action.class);
                        if (action != null) {
                            // Ad requests go to AdvBridge by name; any other name is handed back
                            // to AppSDK.
                            switch (action.action) {
                                case "preload_ad":
                                    AdvBridge.preloadAd(action);
                                    break;
                                case "show_ad":
                                    AdvBridge.showAd(action);
                                    break;
                                case "show_topon_banner":
                                    AdvBridge.showBannerAd(action);
                                    break;
                                case "hide_topon_banner":
                                    AdvBridge.hideBannerAd(action);
                                    break;
                                case "show_topon_reward_video_ad":
                                    AdvBridge.showRewardVideo(action);
                                    break;
                                case "show_topon_interstitial_ad":
                                    AdvBridge.showInterstitialAd(action);
                                    break;
                                case "preload_topon_reward_video_ad":
                                    AdvBridge.preloadRewardVideo(action);
                                    break;
                                case "preload_topon_banner_ad":
                                    AdvBridge.preloadBannerAd(action);
                                    break;
                                case "preload_topon_interstitial_video_ad":
                                    AdvBridge.preloadInterstitialAd(action);
                                    break;
                                default:
                                    AppSDK.getInstance().receiveMsgFromHSDK(action);
                                    break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * 返回回调
     */
    public static void onAction(Action act) {
        // Routing depends on the tag. JS replies go to the page, native replies go to the callback
        // table, and internal ones go to the table and then to either the push callback or the
        // page. Any other tag is ignored, and act must not be null.
        switch (act.tag) {
            case Action.TAG_JS:  //js 接口回调
                callJS(act);
                break;
            case Action.TAG_NATIVE: { //原生区调用回调
                // An empty table skips both the lookup and the log. Otherwise a name with no
                // callback, or with a null one, is logged as unhandled.
                if (nativeAction.size() > 0) {
                    ActionCallback actionCallback = nativeAction.get(act.action);
                    if (actionCallback != null) {
                        actionCallback.onActionCallback(act);
                        // Recorder and download callbacks outlive one reply. "start_recorder" and
                        // "download_file" stay registered so repeated replies reach them, until a
                        // "stop_recorder" or "download_end" reply removes both names of the pair.
                        // Every other name is removed after its first reply; for example,
                        // "wx-getcode" fires once and is dropped.
                        if (Objects.equals(act.action, "stop_recorder")) {
                            nativeAction.remove("stop_recorder");
                            nativeAction.remove("start_recorder");
                        }
                        if (Objects.equals(act.action, "download_end")) {
                            nativeAction.remove("download_file");
                            nativeAction.remove("download_end");
                        }

                        if (!Objects.equals(act.action, "start_recorder") && !Objects.equals(act.action, "download_file")) {
                            nativeAction.remove(act.action);
                        }


                    } else {
                        Log.e(TAG, "Action = " + act.action + " 原生无法处理");
                    }
                }

            }
            break;
            // The internal branch removes no callback, so a callback registered under such a name
            // keeps receiving these actions.
            case Action.TAG_INTERNAL: {
                if (nativeAction.size() > 0) {
                    ActionCallback actionCallback = nativeAction.get(act.action);
                    if (actionCallback != null) {
                        actionCallback.onActionCallback(act);
                    }
                }
                // A registered push callback takes the action instead of the page; the page gets
                // it only when no push callback is set.
                if (AppSDK.getInstance().getPushCallback() != null) {
                    AppSDK.getInstance().getPushCallback().onPushAction(act);
                } else {
                    callJS(act);
                }
            }
        }
    }

    /**
     * H5 接收指令
     */
    public static void callJS(Action action) {
        // Runs on the main thread. It forwards the action to the page through MainActivity's
        // jsOperation only when the current activity is a MainActivity, and it records user-id
        // requests.
        Runnable runnable = () -> {
            if ( AppSDK.getInstance().getActContext() instanceof MainActivity) {
                ((MainActivity) AppSDK.getInstance().getActContext()).jsOperation.sendMessageToHSDK(action);
            }
            if ( action.action.equals("sdk-get-userId") ) {
                userIdAction = action;
            }
        };
        // A new thread only posts the task to the main looper, so callJS returns without waiting
        // for the task to run.
        new Thread() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }.start();
        // When actionToMessage returns null, nothing is passed to callHSDK.
        String message = AppSDK.getInstance().actionToMessage(action);
        if (message!=null) {
            callHSDK(message);
        }
    }

    /**
     * 打开外链方法
     */
    public static HashMap<String, String> openUrl() {
        // Reads the intent that launched the current activity. The "protocol" and "dataString"
        // keys are always put, possibly with null values; the URI keys appear only when the intent
        // carries data.
        HashMap<String, String> hashMap = new HashMap<>();
        Intent intent = AppSDK.getInstance().getActContext().getIntent();
        String scheme = intent.getScheme();
        String data = intent.getDataString();
        hashMap.put("protocol", scheme);
        hashMap.put("dataString", data);
        Uri uri = intent.getData();
        if (uri != null) {
            hashMap.put("uri", uri.toString());
            hashMap.put("schemes", uri.getScheme());
            hashMap.put("host", uri.getHost());
            // Uri.getPort returns -1 when the URI names no port, so "port" is then the string
            // "-1".
            hashMap.put("port", String.valueOf(uri.getPort()));
            hashMap.put("path", uri.getPath());
            hashMap.put("path1", uri.getEncodedPath());
            hashMap.put("queryString", uri.getQuery());
            // Each query parameter is added at top level under its own name, taking the first
            // value of a repeated name. A parameter whose name matches a fixed key, such as
            // "host", overwrites that entry. Example: scheme myapp, host open, path /page and
            // query id=5 give queryString "id=5" and id "5".
            Set<String> paramlist = uri.getQueryParameterNames();
            Iterator<String> iterator = paramlist.iterator();
            while (iterator.hasNext()) {
                String param = iterator.next();
                String value = uri.getQueryParameter(param);
                hashMap.put(param, value);
            }
        }
        return hashMap;
    }

    /**
     * 调用H5 call js
     */
    private static void callHSDK(String message) {
        // Logs the outgoing message, then posts a task to the main looper from a short-lived
        // thread.
        Log.d(TAG, "SDK 调用 HSDK :" + message);
        Runnable runnable = () -> AppSDK.getInstance().getActContext();
        new Thread() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }.start();
    }


    /**
     * Registers the same callback under both "download_file" and "download_end". onAction keeps
     * the first name across replies and drops both when "download_end" arrives, so one callback
     * sees the whole download.
     */
    public static void  downloadFile(String downloadUrl, String saveFile, String fileMd5,boolean isInstallApk, ActionCallback actionCallback)
    {
        HashMap<String, Object> data=new HashMap<>();
        data.put("downloadUrl", downloadUrl);
        data.put("saveFile", saveFile);
        data.put("isInstallApk", isInstallApk);
        data.put("md5", fileMd5);
        Action action = new Action("download_file", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        nativeAction.put("download_end", actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }
    /**
     * Follows the pattern of most request methods here: build the action, park the callback under
     * its name, then send the action through AppSDK. The reply reaches the callback once, through
     * onAction.
     */
    public static void  getRealNameInfo(ActionCallback actionCallback)
    {
        Action action = new Action("get_real_name_info", Action.TAG_NATIVE, null);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);

    }

    public static void  goToWeiboProfile(String uid, ActionCallback actionCallback){
        HashMap<String, Object> data=new HashMap<>();
        data.put("uid", uid);
        Action action = new Action("weibo-user-profile-page", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }
    public static void  loginWithData(String dialogType,boolean isHiddenClose,boolean agreeCheck,boolean showOtherLogin,ActionCallback actionCallback){
        HashMap<String, Object> data=new HashMap<>();
        data.put("dialogType", dialogType);
        data.put("isHiddenClose", isHiddenClose);
        data.put("agreeCheck", agreeCheck);
        data.put("showOtherLogin", showOtherLogin);
        Action action = new Action("user_login_show_dialog", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

   /**
    * Works like loginWithData, but dialogType is fixed to "app-mobile", there is no agreeCheck
    * key, and it uses its own action name and callback slot.
    */
   public static void mobileLoginWithDialog(boolean isHiddenClose,boolean showOtherLogin, ActionCallback actionCallback){
            HashMap<String, Object> data=new HashMap<>();
            data.put("dialogType", "app-mobile");
            data.put("isHiddenClose", isHiddenClose);
            data.put("showOtherLogin", showOtherLogin);
            Action action = new Action("user-mobile-login-dialog-show", Action.TAG_NATIVE, data);
            nativeAction.put(action.action, actionCallback);
            AppSDK.getInstance().sendActionFromNative(action);
   }
    /**
     * Goes straight to ActionCenter's responders instead of AppSDK and registers no callback in
     * the table.
     */
    public static void shareByView(HashMap<String,Object> data){
        Action action=new Action("user-share-by-view",Action.TAG_NATIVE,data);
        ActionCenter.getInstance().dispatchActionToResponses(action);
    }

    /**
     * Packs the five share fields into a map and delegates to the map overload.
     */
    public static void shareByView(String shareTypeNameEn,String wechatId,String wechatPath, String qqAppId,String qqPath){
        HashMap<String, Object> data=new HashMap<>();
        data.put("shareTypeNameEn", shareTypeNameEn);
        data.put("wechatId", wechatId);
        data.put("wechatPath", wechatPath);
        data.put("qqAppId", qqAppId);
        data.put("qqPath", qqPath);
        SDKBridge.shareByView(data);

    }

    public static void  wechatLogin(ActionCallback actionCallback){
        Action action = new Action("wx-getcode", Action.TAG_NATIVE, null);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    public static void  qqLogin(ActionCallback actionCallback){
        Action action = new Action("qq_login", Action.TAG_NATIVE, null);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }
    public static void  onekeyLoginWithData(boolean showOtherView,boolean isHiddenClose,ActionCallback actionCallback)
    {
        HashMap<String, Object> data=new HashMap<>();
        data.put("showOtherLogin", showOtherView);
        data.put("isHiddenClose", isHiddenClose);
        Action action = new Action("start_onekey_auth", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    public static void  visitorLogin(ActionCallback actionCallback){
        Action action = new Action("user-visitorlogin", Action.TAG_NATIVE, null);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }


    public static void  tryLogin(ActionCallback actionCallback){
        Action action = new Action("user-tokenlogin", Action.TAG_NATIVE, null);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    public static void  wechatImageShareByPath(String imagePath, String from, int scene,ActionCallback actionCallback){
        HashMap<String, Object> data=new HashMap<>();
        data.put("imagePath", imagePath);
        data.put("scene", scene);
        data.put("from", from);
        Action action = new Action("wx-share-imgpath", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }
    public static void  wechatImageShareByBase64(String imgBase64, String from, int scene,ActionCallback actionCallback){
        HashMap<String, Object> data=new HashMap<>();
        data.put("imgBase64", imgBase64);
        data.put("scene", scene);
        data.put("from", from);
        Action action = new Action("wx-share-img", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    public static void qqImageShareByBase64(String imgBase64,  String title,String desc,String from,int scene,String qqZoneUrl,ActionCallback actionCallback) {
        HashMap<String, Object> data=new HashMap<>();
        data.put("imgBase64", imgBase64);
        data.put("desc", desc);
        data.put("title", title);
        data.put("from", from);
        data.put("scene", scene);
        data.put("qqZoneUrl",qqZoneUrl);
        Action action = new Action("qq-image-share-by-path", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    public static void qqImageShareByPath(String imgPath,  String title,String desc,String from,int scene,String qqZoneUrl,ActionCallback actionCallback) {
        HashMap<String, Object> data=new HashMap<>();
        data.put("imagePath", imgPath);
        data.put("desc", desc);
        data.put("title", title);
        data.put("from", from);
        data.put("scene", scene);
        data.put("qqZoneUrl",qqZoneUrl);
        Action action = new Action("qq-image-share-by-path", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    /**
     * The "start_recorder" callback is not removed by its replies; it stays registered until a
     * "stop_recorder" reply arrives.
     */
    public static void startRecord(int recTime,ActionCallback actionCallback)
    {
        HashMap<String, Object> data=new HashMap<>();
        data.put("recTime", recTime);

        Action action = new Action("start_recorder", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    /**
     * An empty map is sent as data rather than null. When the reply reaches onAction, both
     * recorder names are removed.
     */
    public static void stopRecord(ActionCallback actionCallback)
    {
        HashMap<String, Object> data=new HashMap<>();


        Action action = new Action("stop_recorder", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    public static void setAccountId(String userAccountId, boolean isForce,ActionCallback actionCallback)
    {
        HashMap<String, Object> data=new HashMap<>();
        data.put("userAccountId", userAccountId);
        data.put("isForce", isForce);
        Action action = new Action("user_account_id", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }



    /**
     * Before init, the log is cached and the callback, if any, gets an immediate synthetic reply
     * with errCode 0, so a cached log looks the same as a sent one. After init, any cached logs
     * are handed to AppSDK before this one.
     */
    public static void reportLog(HTLog htlog,ActionCallback actionCallback)
    {
        if (sdkInit) {
            // The size check keeps an empty "htlog-report" batch from being sent.
            if ( logList.size() >  0 ) {
                reportCacheLogs();
            }
            HashMap<String, Object> data=new HashMap<>();
            data.put("eventType", htlog.eventType);
            data.put("eventName", htlog.eventName);
            data.put("logType", htlog.logType);
            // The extra and property keys are left out when they are null rather than sent as
            // null.
            if ( htlog.extra != null ) {
                data.put("extra", htlog.extra);
            }
            if ( htlog.property != null ) {
                data.put("property", htlog.property);
            }
            Action action = new Action("report_log_post", Action.TAG_NATIVE, data);
            // A null actionCallback is stored as it is; onAction then finds null and logs the
            // reply as unhandled.
            nativeAction.put(action.action, actionCallback);
            AppSDK.getInstance().sendActionFromNative(action);
        } else {
            logList.add(htlog);
            if (actionCallback != null) {
                Action action = new Action("report_log_post", Action.TAG_NATIVE);
                action.meta =new Action.ActionMeta(0,  StrUtils.getString(0));
                actionCallback.onActionCallback(action);
            }
        }

    }

    /**
     * Sends every cached log as one "htlog-report" action without registering a callback, then
     * empties the cache. It is called on "game-init" and, after init, before a single log is
     * reported when the cache is not empty.
     */
    private static void reportCacheLogs() {
        HashMap<String, Object> data=new HashMap<>();
        data.put("logs", logList);
        Action action = new Action("htlog-report", Action.TAG_NATIVE, data);
        AppSDK.getInstance().sendActionFromNative(action);
        logList.clear();
    }

    /**
     * Wraps the fields into a new HTLog and reports it through the single-log overload.
     */
    public static  void reportLog(String eventName,String eventType,int logType,HashMap<String,Object> property,HashMap<String,Object> extra,ActionCallback actionCallback)
    {
        HTLog htLog=new HTLog();
        htLog.eventName=eventName;
        htLog.eventType=eventType;
        htLog.logType=logType;
        htLog.property=property;
        htLog.extra=extra;
        reportLog(htLog,actionCallback);
    }

    /**
     * After init, cached logs are appended to the caller's list, which is modified, and sent with
     * it in one batch; for example, 2 cached logs plus 3 new ones go out as 5. Before init, the
     * whole batch is cached and the callback gets a synthetic reply with errCode 0.
     */
    public static void  reportLogs(ArrayList<HTLog> htlogs,ActionCallback actionCallback)
    {
        if (sdkInit) {
            if ( logList.size() >  0 ) {
                htlogs.addAll(logList);
                logList.clear();
            }
            HashMap<String, Object> data=new HashMap<>();
            data.put("logs", htlogs);
            Action action = new Action("htlog-report", Action.TAG_NATIVE,data );
            nativeAction.put(action.action,actionCallback);
            AppSDK.getInstance().sendActionFromNative(action);
        } else {
            logList.addAll(htlogs);
            if (actionCallback != null ) {
                Action action = new Action("htlog-report", Action.TAG_NATIVE);
                action.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                actionCallback.onActionCallback(action);
            }
        }

    }


    public static void showRealName(boolean isHiddenClose, ActionCallback actionCallback)
    {
        HashMap<String, Object> data=new HashMap<>();
        data.put("isHiddenClose", isHiddenClose);
        Action action = new Action("real_name_show_auth", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }



    /**
     * The number goes out under "accountNum", and the code type is fixed to "login".
     */
    public static void sendSmsCodeWithPhoneNum(String phoneNum,ActionCallback actionCallback)
    {
        HashMap<String, Object> data=new HashMap<>();
        data.put("accountNum", phoneNum);
        data.put("verifyCodeTp", "login");
        Action action = new Action("send_verify_code", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }


    public static void mobileLogin(String phoneNum,String smsCode, ActionCallback actionCallback)
    {
        HashMap<String, Object> data=new HashMap<>();
        data.put("mobile", phoneNum);
        data.put("smsCode", smsCode);
        Action action = new Action("user-mobile-login", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    /**
     * Registers no callback, so when the reply reaches onAction it finds none and is logged as
     * unhandled if the table is not empty.
     */
    public static void logout() {
        Action action = new Action("user-logout", Action.TAG_NATIVE, null);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    public static void getUserInfo(ActionCallback actionCallback) {
        Action action = new Action("user-getuserinfo", Action.TAG_NATIVE, null);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    public static void launchMiniProgram(String wechatId, String path, int type,String from,ActionCallback actionCallback) {
        HashMap<String, Object> data=new HashMap<>();
        data.put("wechatID", wechatId);
        data.put("path", path);
        data.put("type", type);
        data.put("from", from);
        Action action = new Action("wx-jump-miniprogram", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);

    }

    public static void wechatLaunchMiniProgram(String userName,String miniPath,String webpageUrl,String imagePath,String title,String description,String from,int miniprogramType,int disableForward,int withShareTicket,ActionCallback actionCallback) {
        HashMap<String, Object> data=new HashMap<>();
        data.put("userName", userName);
        data.put("miniPath", miniPath);
        data.put("webpageUrl", webpageUrl);
        data.put("miniprogramType", miniprogramType);
        data.put("title", title);
        data.put("from", from);
        data.put("imagePath", imagePath);
        data.put("description", description);
        data.put("disableForward", disableForward);
        data.put("withShareTicket", withShareTicket);
        Action action = new Action("wx-share-miniprogram", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    public static void qqLaunchMiniProgram(HashMap<String,Object> params,ActionCallback actionCallback) {
        Action action=new Action("qq-share-miniprogram",Action.TAG_NATIVE,params);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }
    /**
     * Builds the data map and delegates to the map overload, which sends "qq-share-miniprogram".
     */
    public  static  void  qqLaunchMiniProgram(String miniAppID ,String miniPath ,String webpageUrl ,String title ,String imgPath ,String description,String from ,int scene,ActionCallback actionCallback) {
        HashMap<String, Object> data= new HashMap<>();
        data.put("scene", scene);
        data.put("miniAppID", miniAppID);
        data.put("miniPath", miniPath);
        data.put("webpageUrl", webpageUrl);
        data.put("title", title);
        data.put("imagePath", imgPath);
        data.put("description", description);
        data.put("from", from);
        qqLaunchMiniProgram(data,actionCallback);
    }

    public static void  wechatUrlShare(String url, String from,String title,String desc, String imgPath, int scene,ActionCallback actionCallback) {
        HashMap<String, Object> data= new HashMap<>();
        data.put("url", url);
        data.put("title", title);
        data.put("desc", desc);
        data.put("scene", scene);
        data.put("from",from);
        data.put("imagePath", imgPath);
        Action action=new Action("wx-share-url-by-path",Action.TAG_NATIVE,data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    /**
     * Uses the same action name as wechatUrlShare but carries the Bitmap under "bitmap" instead of
     * an image path. The two methods share one callback slot, so a pending call of either one is
     * replaced.
     */
    public static void wechatUrlShareByBitmap(String url, String from,String title,String desc, Bitmap bitmap, int scene,ActionCallback actionCallback) {
        HashMap<String, Object> data= new HashMap<>();
        data.put("url", url);
        data.put("title", title);
        data.put("desc", desc);
        data.put("scene", scene);
        data.put("from",from);
        data.put("bitmap",bitmap);
        Action action=new Action("wx-share-url-by-path",Action.TAG_NATIVE,data);
        nativeAction.put(action.action,actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

   /**
    * The String array itself is stored under "permissions".
    */
   public static void requestPermissions(String[] permissionStr,ActionCallback actionCallback) {
        HashMap<String,Object> data =new HashMap<>();
        data.put("permissions",permissionStr);
        Action action =new Action("request_permissions",Action.TAG_NATIVE,data);
        nativeAction.put(action.action,actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
   }


    public static void qqUrlShare(String url, String from, String title, String desc, String imgPath, int scene, ActionCallback actionCallback) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", url);
        data.put("title", title);
        data.put("desc", desc);
        data.put("scene", scene);
        data.put("from", from);
        data.put("imagePath", imgPath);
        Action action = new Action("qq-share-url-by-path", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    public static void isWxAppInstalled(ActionCallback actionCallback) {
        Action action = new Action("wx-isinstalled", Action.TAG_NATIVE, null);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    public static void isQqAppInstalled(ActionCallback actionCallback) {
        Action action = new Action("qq-isinstalled", Action.TAG_NATIVE, null);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }


    /**
     * Show and hide of loading go straight to ActionCenter and register no callback.
     */
    public static void showLoading(){
        Action action = new Action("show_loading", Action.TAG_NATIVE,null);
        ActionCenter.getInstance().dispatchActionToResponses(action);
    }

    public static void hideLoading(){
        Action action = new Action("hide_loading", Action.TAG_NATIVE,null);
        ActionCenter.getInstance().dispatchActionToResponses(action);
    }

    public static void getUmengDeviceInfo(ActionCallback actionCallback){
        Action action = new Action("umeng-get-device", Action.TAG_NATIVE,null);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    /**
     * money is passed as an int, without conversion.
     */
    public static  void payWithOrderData(String orderId,int money,ActionCallback actionCallback){
        HashMap<String,Object> data = new HashMap<>();
        data.put("orderId",orderId);
        data.put("money",money);
        Action action = new Action("show-pay-dialog", Action.TAG_NATIVE,data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    /**
     * attributes is stored as given, and may be null.
     */
    public  static  void umengEvent(String eventId,int duration,HashMap<String,Object> attributes,ActionCallback actionCallback){
        HashMap<String,Object> data=new HashMap<>();
        data.put("eventId",eventId);
        data.put("duration",duration);
        data.put("attributes",attributes);
        Action action =new Action("umeng-event",Action.TAG_NATIVE,data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }


    /**
     * Delegates with p1 to p3 set to null; those keys are still present in data, holding null
     * values.
     */
    public static void getNotice(int tp, ActionCallback actionCallback) {
        getNotice(tp,null,null,null,actionCallback);
    }

    public static void getNotice(int tp,String p1,String p2,String p3,ActionCallback actionCallback) {
        HashMap<String,Object> data=new HashMap<>();
        data.put("tp", tp);
        data.put("p1",p1);
        data.put("p2",p2);
        data.put("p3",p3);
        Action action=new Action("get-notice-info", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }
    /**
     * Builds the data map and delegates to the map overload, which owns the action name.
     */
    public static void  checkSwitches(String nickName,String[] switchList,ActionCallback actionCallback) {
        HashMap<String,Object> data=new HashMap<>();
        data.put("nickName", nickName);
        data.put("switchIdList", switchList);
        checkSwitches(data,actionCallback);
    }
    public  static void  checkSwitches(HashMap<String,Object> data,ActionCallback actionCallback) {
        Action action=new Action("get-check-switchs", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    public static  void aliPay(String orderInfo,ActionCallback actionCallback) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("orderInfo", orderInfo);
        Action action = new Action("ali-pay", Action.TAG_NATIVE, data);
        nativeAction.put(action.action, actionCallback);
        AppSDK.getInstance().sendActionFromNative(action);
    }




}
