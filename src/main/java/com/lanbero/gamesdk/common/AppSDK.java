/*
 * AppSDK is a process-wide singleton that starts the SDK and routes messages between the game, the
 * H5 side and optional plugin modules. startSDK records the game version, the host activity and
 * the game's ActionHandler. It then reads device IDs, builds the HTTP client and log adapters, and
 * loads plugin responders by reflection, calling registerAction on each. After that, messages from
 * the H5 side (JSON or Action objects) and from native code are tagged with their origin and
 * dispatched through ActionCenter. Results reach the game through onActionCallback, and host
 * activity events are forwarded to every ActivityCallback that ActionCenter holds. startSDK must
 * run before onResume and before any request, because both read actContext.
 */
package com.lanbero.gamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.gzuliyujiang.oaid.IDeviceId;
import com.github.gzuliyujiang.oaid.IOAIDGetter;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.config.AdConfig;
import com.lanbero.gamesdk.common.config.AntiAddictionConfig;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.config.CodeConfig;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.config.PayConfig;
import com.lanbero.gamesdk.common.config.SDKConfig;
import com.lanbero.gamesdk.common.config.ShareConfig;
import com.lanbero.gamesdk.common.logs.AndroidLogAdapter;
import com.lanbero.gamesdk.common.logs.DiskLogAdapter;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.DefaultRequestHandler;
import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.LoggingInterceptor;
import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.cookie.CookiesManager;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.utils.notchtools.NotchTools;
import com.lanbero.gamesdk.common.utils.notchtools.core.NotchProperty;
import com.lanbero.gamesdk.common.utils.notchtools.core.OnNotchCallBack;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import okhttp3.OkHttpClient;

import org.codehaus.jackson.map.ObjectMapper;

public class AppSDK {
    private static final String TAG = "AppSDK";

    /**
     * Created lazily by getInstance under objectLock and never replaced afterwards.
     */
    private static AppSDK instance;
    private static final Object objectLock = new Object();

    /**
     * Static, so it is shared by the single instance; it is set in startSDK and read in
     * onActionCallback, and stays null until startSDK runs, in which case callbacks are dropped.
     */
    private static ActionHandler actionHandler;             //行为回调接口
    /**
     * Its flags (isEnableOAID, isEnabledLogcat, isEnableWriteLogToFile) are only read during
     * startSDK, so they must be set before it; startup writes GameVersion, AndroidID, OAID and
     * isSupportOAID into it, and mNotchHeight is set later by fullScreenForActivityOnCreate.
     */
    private final AppSDKConfig config = new AppSDKConfig();
    private final LoginConfig loginConfig = new LoginConfig();
    private final PayConfig payConfig = new PayConfig();
    private final CodeConfig codeConfig = new CodeConfig();
    private final ShareConfig shareConfig = new ShareConfig();
    private final AdConfig adConfig = new AdConfig();
    private final SDKConfig sdkConfig = new SDKConfig();
    private final AntiAddictionConfig antiAddictionConfig = new AntiAddictionConfig();

    /**
     * Replaced by startSDK and again by onResume whenever a different activity resumes; the
     * request interceptor builds its WebView from this activity.
     */
    public Activity actContext = null;                      //当前Activity
    /**
     * Rebuilt whenever actContext changes, so it always wraps the activity last seen by startSDK
     * or onResume.
     */
    private ActivityLifecycle lifecycle = null;             //生命周期监听
    public SDKConfig getSdkConfig() {
        return sdkConfig;
    }
    public AdConfig getAdConfig() {
        return adConfig;
    }
    public AntiAddictionConfig getAntiAddictionConfig() {
        return antiAddictionConfig;
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    public CodeConfig getCodeConfig() {
        return codeConfig;
    }

    /**
     * Only stored and returned here; nothing in this class invokes it.
     */
    private PushCallback pushCallback = null;

    public PushCallback getPushCallback() {
        return pushCallback;
    }

    public void setPushCallback(PushCallback pushCallback) {
        this.pushCallback = pushCallback;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public PayConfig getPayConfig() {
        return payConfig;
    }

    public String getSDKVersion() {
        return config.SdkVersion;
    }

    public String getBuildTime() {
        return config.BuildTime;
    }

    public Activity getActContext() {
        return actContext;
    }

    public ActivityLifecycle getActivityLifecycle() {
        return lifecycle;
    }

    /////////////////////////////////////Activity生命周期方法////////////////////////////////////
    //生命周期方法转发给所有已注册的ActivityCallback

    public void onCreate(Bundle savedInstanceState) {
        // The callback list is fetched anew on every event, so responses registered after startup
        // still receive later events; a null or empty list means nothing happens, and null entries
        // are skipped.
        List<ActivityCallback> allCallbacks = ActionCenter.getInstance().getAllCallbacks();
        if (allCallbacks != null && allCallbacks.size() > 0) {
            for (ActivityCallback callBack : allCallbacks) {
                if (callBack != null) {
                    callBack.onCreate(savedInstanceState);
                }
            }
        }
    }

    public void onPause(Activity act) {
        List<ActivityCallback> allCallbacks = ActionCenter.getInstance().getAllCallbacks();
        if (allCallbacks != null && allCallbacks.size() > 0) {
            for (ActivityCallback callBack : allCallbacks) {
                if (callBack != null) {
                    callBack.onPause(act);
                }
            }
        }
    }

    public void onResume(Activity activity) {
        // equals is called on the stored activity, so startSDK must have set actContext before the
        // first onResume.
        if (!actContext.equals(activity)) {//Activity发生变化时
            actContext = activity;
            // A fresh ActivityLifecycle is made for the new activity and the old one is no longer
            // referenced here.
            lifecycle = new ActivityLifecycle(activity);
        }
        List<ActivityCallback> allCallbacks = ActionCenter.getInstance().getAllCallbacks();
        if (allCallbacks != null && allCallbacks.size() > 0) {
            for (ActivityCallback callBack : allCallbacks) {
                if (callBack != null) {
                    callBack.onResume(activity);
                }
            }
        }
    }

    public void onDestroy() {
        List<ActivityCallback> allCallbacks = ActionCenter.getInstance().getAllCallbacks();
        if (allCallbacks != null && allCallbacks.size() > 0) {
            for (ActivityCallback callBack : allCallbacks) {
                if (callBack != null) {
                    callBack.onDestroy();
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<ActivityCallback> allCallbacks = ActionCenter.getInstance().getAllCallbacks();
        if (allCallbacks != null && allCallbacks.size() > 0) {
            for (ActivityCallback callBack : allCallbacks) {
                if (callBack != null) {
                    callBack.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<ActivityCallback> allCallbacks = ActionCenter.getInstance().getAllCallbacks();
        if (allCallbacks != null && allCallbacks.size() > 0) {
            for (ActivityCallback callBack : allCallbacks) {
                if (callBack != null) {
                    callBack.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        List<ActivityCallback> allCallbacks = ActionCenter.getInstance().getAllCallbacks();
        if (allCallbacks != null && allCallbacks.size() > 0) {
            for (ActivityCallback callBack : allCallbacks) {
                // Callbacks are asked in registration order until one handles the key.
                if (callBack != null && callBack.onKeyDown(keyCode, keyEvent)) {
                    return true;
                }
            }
        }
        // False when no callback is registered or none consumed the key, which leaves the host
        // activity to apply its default key handling.
        return false;
    }

    public AppSDKConfig getAppSDKConfig() {
        return config;
    }

    private AppSDK() {
    }

    /**
     * The outer check avoids taking the lock once the instance exists; the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static AppSDK getInstance() {
        if (instance == null) {
            synchronized (objectLock) {
                if (instance == null) {
                    instance = new AppSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 融合sdk对外(启动SDK)方法
     *
     * @param context 主Activity
     */
    public void startSDK(Activity context, ActionHandler actHandler) {
        try {
            // The package versionName is used only when the game has not set GameVersion itself;
            // if the lookup throws, GameVersion stays empty and startup continues.
            if (TextUtils.isEmpty(getAppSDKConfig().GameVersion)) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                getAppSDKConfig().GameVersion = info.versionName;
            }
        } catch (Exception e) {

        }
        // The handler and activity are stored before the init steps because network setup passes
        // this activity to DefaultRequestHandler and the interceptor reads actContext.
        actionHandler = actHandler;     //action回调
        actContext = context;
        lifecycle = new ActivityLifecycle(context);

        initOaidConfig();
        initConfig(actContext);
    }

    /**
     * 获取安卓OAID配置，需要异步加载，其他各项配置同步加载
     */
    private void initOaidConfig() {
        // The Android ID is read synchronously on every start, whether or not OAID is enabled.
        config.AndroidID = Utils.getAndroidID();
        Log.d(TAG, "AndroidID=" + config.AndroidID);
        if (config.isEnableOAID) {
            Log.d(TAG, "isEnableOaid=True");
            IDeviceId oaidHelper = Utils.withOAID();
            // isSupportOAID becomes true as soon as the helper reports support and is cleared
            // again only if the async fetch fails.
            if (oaidHelper.supportOAID()) {
                config.isSupportOAID = true;
                // The OAID arrives asynchronously, so config.OAID may still be unset when startSDK
                // returns and later code reads it.
                oaidHelper.doGet(new IOAIDGetter() {
                    @Override
                    public void onOAIDGetComplete(String result) {
                        config.OAID = result;
                        Log.d(TAG, "设备OAID=" + config.OAID);
                    }

                    @Override
                    public void onOAIDGetError(Exception error) {
                        config.isSupportOAID = false;
                        Log.d(TAG, "设备不支持OAID");
                    }
                });
            } else {
                config.isSupportOAID = false;
            }
        }else {
            Log.d(TAG, "isEnableOaid=False");
        }

    }

    /**
     * 配置信息
     */
    private void initConfig(Activity context) {
        initNetworkConfig(context);     //初始化网络配置
        configLogcat(context);          //配置日志打印
        actionCenterRegister();         //注册到行为中心
    }

    /**
     * SDK初始化
     */
    public void handleInit() {
        // sendActionFromNative replaces the TAG_INTERNAL given here with TAG_NATIVE, so the
        // "game-init" action is dispatched tagged as native.
        sendActionFromNative(new Action("game-init", Action.TAG_INTERNAL, null));
    }

    /**
     * 初始化网络配置
     */
    private void initNetworkConfig(Activity context) {
        // The same CookiesManager instance goes to both the OkHttp client and EasyConfig, so
        // requests and EasyConfig share one cookie store.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //cookie管理
        CookiesManager cookieManager = new CookiesManager();
        builder.cookieJar(cookieManager);
        // Request logging is added only when logcat output is enabled, the same flag that gates
        // the console log adapter.
        if (config.isEnabledLogcat) {
            builder.addInterceptor(new LoggingInterceptor());
        }
        // The server address is read from RequestServerManager once, at this point, and the built
        // client is installed through into().
        EasyConfig.with(builder.build())
                .setCookiesManager(cookieManager)                               // cookie 配置
                .setServer(RequestServerManager.getInstance().getPlatformServer())
                .setHandler(new DefaultRequestHandler(context))                 //添加请求返回结果侦听器
                .setInterceptor(new IRequestInterceptor() {
                    @Override
                    public void intercept(String url, String tag, HttpParams params, HttpHeaders headers) {
                        // Runs before each request: a WebView is created on the current actContext
                        // only to read its user agent string, which replaces the User-Agent header
                        // when it is non-null.
                        WebView webView = new WebView(AppSDK.getInstance().getActContext());
                        WebSettings webSettings = webView.getSettings();
                        // 让WebView能够执行javaScript
                        webView.getSettings().setJavaScriptEnabled(true);
                        String ua = webSettings.getUserAgentString();
                        if (ua != null) {
                            headers.put("User-Agent", ua);
                        }
                    }
                })//添加请求拦截器
                .setRetryCount(0)                                   //连接次数
                .setRetryTime(200L)                                     //延迟
                .into();

    }

    /**
     * 配置日志打印-控制台+文件
     */
    private void configLogcat(Activity context) {
        // File logging is nested inside the console flag, so with isEnabledLogcat false,
        // isEnableWriteLogToFile has no effect.
        if (config.isEnabledLogcat) {
            Log.addLogAdapter(new AndroidLogAdapter());
            if (config.isEnableWriteLogToFile) {
                Log.addLogAdapter(new DiskLogAdapter(context));
            }
        }
    }

    /**
     * 注册各处插件
     */
    private void actionCenterRegister() {
        //注册到actionCenter
        instanceResponseByName("com.lanbero.gamesdk.common.sdk.SDKActionResponse");// gamesdk
        // Every plugin is optional: when a module is absent, Class.forName throws and the error is
        // caught in instanceResponseByName, so that module is skipped and the rest still load, in
        // this order.
        instanceResponseByName("com.lanbero.htlog.LogActionResponse");// log日志
        instanceResponseByName("com.lanbero.wechat.WechatActionResponse");// 微信
        instanceResponseByName("com.lanbero.user.UserActionResponse");// 账号体系
        instanceResponseByName("com.lanbero.qq.QqActionResponse");// qq
        instanceResponseByName("com.lanbero.onekey.OnekeyActionResponse");// 一键登录
        instanceResponseByName("com.lanbero.share.ShareActionResponse");// 分享
        instanceResponseByName("com.lanbero.voice.VoiceActionResponse");// 语音
        instanceResponseByName("com.lanbero.realname.RealNameActionResponse");// 实名认证
        instanceResponseByName("com.lanbero.push.PushActionResponse");// 推送
        instanceResponseByName("com.lanbero.pay.PayActionResponse");// 支付
        instanceResponseByName("com.lanbero.alipay.AliPayActionResponse");// AliPay
        instanceResponseByName("com.lanbero.umeng.UmengActionResponse");// umeng
        instanceResponseByName("com.lanbero.tongdun.TongDunActionResponse");// 同盾
        instanceResponseByName("com.lanbero.facebook.FacebookActionResponse");// Facebook
        instanceResponseByName("com.lanbero.google.GoogleActionResponse");// Google
        instanceResponseByName("com.lanbero.weibo.WeiboActionResponse");// weibo
    }

    private ActionResponse instanceResponseByName(String className) {
        try {
            // The class must expose a public no-argument getInstance; for a static method invoke
            // ignores the receiver passed in, and a result that is not an ActionResponse throws
            // ClassCastException, which is caught below.
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod("getInstance");
            ActionResponse response = (ActionResponse) method.invoke(clazz);
            if (response != null) {
                // registerAction is called only on a non-null instance; the returned response is
                // not used by actionCenterRegister.
                response.registerAction();
                Log.d(TAG, "插件:"+className+"已加载");
                return response;
            }
        } catch (Throwable error) {
            Log.d(TAG, "error=" + error.getMessage());
        }
        return null;
    }


    /////////////////////------------------HSDK to Native 方法----------------------////////////////
    /////////////////////------------------------------------------------------////////////////

    /**
     * @param message Action JSON格式
     */
    public void receiveMsgFromHSDK(String message) {
        Log.d("TAG", "receiveMsgFromHSDK调用 =" + message);
        // A new Jackson ObjectMapper parses each message into an Action; if parsing throws
        // IOException, the stack trace is printed and the message is dropped without dispatch.
        ObjectMapper mapper = new ObjectMapper();
        try {
            Action act = mapper.readValue(message, Action.class);
            if (act != null) {
                // Whatever tag the JSON carried is overwritten with TAG_JS before dispatch.
                act.setTag(Action.TAG_JS);
                ActionCenter.getInstance().dispatchActionToResponses(act);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * @param act Action对象
     */
    public void receiveMsgFromHSDK(Action act) {
        if (act != null) {
            // Same handling as the JSON overload, for callers that already hold an Action; a null
            // action is ignored.
            act.setTag(Action.TAG_JS);
            ActionCenter.getInstance().dispatchActionToResponses(act);
        }
    }

    /**
     * @param act Native发出的Action对象
     */
    public void sendActionFromNative(Action act) {
        if (act != null) {
            // Any tag the caller set, including TAG_INTERNAL from handleInit, is overwritten here.
            act.setTag(Action.TAG_NATIVE);
            ActionCenter.getInstance().dispatchActionToResponses(act);
        }
    }

    /**
     * Serialization is delegated entirely to ActionCenter.
     */
    public String actionToMessage(Action act) {
        return ActionCenter.getInstance().actionToMessage(act);
    }

    public String actionToEgretMessage(Action act) {
        return ActionCenter.getInstance().actionToEgretMessage(act);
    }

    /**
     * 异型屏相关
     *
     * @param activity 进行全屏、隐藏刘海屏黑边的某一个Activity
     */
    public void fullScreenForActivityOnCreate(Activity activity) {
        NotchTools.getFullScreenTools().fullScreenUseStatusForActivityOnCreate(activity, new OnNotchCallBack() {
            @Override
            public void onNotchPropertyCallback(NotchProperty notchProperty) {
                // The notch height is stored in config only when NotchTools calls back; until then
                // mNotchHeight keeps its previous value.
                config.mNotchHeight = notchProperty.geNotchHeight();
            }
        });
    }

    /**
     * 窗口获得焦点时重新设置全屏
     *
     * @param activity   需要全屏的Activity
     * @param hasFocus   是否获得焦点
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (hasFocus) {
            // Full screen is reapplied only when the window gains focus; losing focus does
            // nothing.
            NotchTools.getFullScreenTools().fullScreenUseStatusForOnWindowFocusChanged(activity);
        }
    }

    public void onActionCallback(Action act) {
        // The static handler is copied to a local before the null check; with no handler set, the
        // action is silently dropped.
        ActionHandler handler = AppSDK.actionHandler;
        if (handler != null) {
            handler.onAction(act);
        }
    }
}
