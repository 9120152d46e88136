/*
 * Decides which login methods the SDK offers and in what order, merging local settings with a
 * server-provided order. initLoginConfig marks the supported types (visitor, one-key and mobile
 * always, the other two when QQAppID or WeChatAppID is set), seeds a default order if none exists,
 * then calls requestLoginConfig, which replaces the order with the supported entries of the server
 * list. Both success and failure of that request reply success to the "game-init" action.
 * getLoginTypeFromConfig later resolves a requested dialog type against this order.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.LoginConfigData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.request.api.GetLoginConfigApi;
import com.lanbero.gamesdk.common.sdk.SDKActionResponse;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginConfig {
    private static final String TAG = "LoginConfig";


    public static final String CONFIG_LOGIN = "order-by-config";
    public static final String MOBILE_LOGIN = "app-mobile";
    public static final String WECHAT_LOGIN = "app-we";
    public static final String QQ_LOGIN = "app-qq";
    public static final String VISITOR_LOGIN = "app-visitor";
    public static final String ONEKEY_LOGIN = "app-one-key-mobile";

    /**
     * Keys are login type constants; only key presence is checked, and every value stored here is
     * true.
     */
    private final HashMap<String, Boolean> isSupport;
    /**
     * Preferred login order; starts empty, gets a default in initLoginConfig and is replaced by
     * the filtered server list in requestLoginConfig.
     */
    private final ArrayList<String> orderList;
    /**
     * Every entry the server returned, supported or not, null included, in response order; this
     * class appends to it and never clears it.
     */
    private final ArrayList<String> mNetWorkLoginList;
    private boolean dialogHiddenClose;
    private boolean showBack;
    private boolean showOtherLoginView;
    private int countDownSMS;

    public LoginConfig() {
        isSupport = new HashMap<>();
        orderList = new ArrayList<>();
        mNetWorkLoginList = new ArrayList<>();
        dialogHiddenClose = false;
        showBack = true;
        showOtherLoginView = true;
        countDownSMS = 60;
    }

    public boolean isDialogHiddenClose() {
        return dialogHiddenClose;
    }

    public void setDialogHiddenClose(boolean dialogHiddenClose) {
        this.dialogHiddenClose = dialogHiddenClose;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public boolean isShowOtherLoginView() {
        return showOtherLoginView;
    }

    public void setShowOtherLoginView(boolean showOtherLoginView) {
        this.showOtherLoginView = showOtherLoginView;
    }

    /**
     * Returns the live list, not a copy, so callers see later server updates and any change they
     * make affects this config.
     */
    public ArrayList<String> getLoginOrderConfig() {
        return orderList;
    }

    public void moveToFirst(String loginType) {
    }

    public void initLoginConfig(Action act, Map<String, Object> returnData) {

        // 支持游客登录
        isSupport.put(VISITOR_LOGIN, true);
        Log.d(TAG,"支持游客登录");
        if (AppSDK.getInstance().getAppSDKConfig().QQAppID != null) {
            isSupport.put(QQ_LOGIN, true);
            Log.d(TAG,"支持QQ登录");
        }
        if (AppSDK.getInstance().getAppSDKConfig().WeChatAppID != null) {
            isSupport.put(WECHAT_LOGIN, true);
            Log.d(TAG,"支持微信登录");
        }
        // Seeded only while the list is empty, so a repeat call keeps an existing order; the
        // WeChat entry is added even when unsupported and is filtered out only by a non-empty
        // server response.
        if (orderList != null && orderList.size() == 0) {
            orderList.add(0, WECHAT_LOGIN);
            orderList.add(1, ONEKEY_LOGIN);
        }
        isSupport.put(ONEKEY_LOGIN, true);
        isSupport.put(MOBILE_LOGIN, true);
        // Support flags must be filled before this request, because the response filter keeps only
        // keys already present in isSupport.
        requestLoginConfig(act, returnData);
    }

    public void requestLoginConfig(Action act, Map<String, Object> returnData) {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).
                server(RequestServerManager.getInstance().getUserCenterServer()).
                api(new GetLoginConfigApi()).
                request(new OnHttpListener<LoginConfigData>() {
                    @Override
                    public void onSucceed(LoginConfigData result) {
                        if (result != null) {
                            if (result.getData() != null) {
                                if (result.getData().size() > 0) {
                                    // Cleared only when the server sends a non-empty list; a null
                                    // or empty response leaves the default order in place.
                                    // Example: response [app-we, app-foo, app-mobile] with app-foo
                                    // absent from isSupport yields order [app-we, app-mobile].
                                    orderList.clear();
                                    for (int i = 0; i < result.getData().size(); i++) {
                                        String loginType = result.getData().get(i);
                                        mNetWorkLoginList.add(loginType);
                                        if (loginType != null && isSupport.containsKey(loginType)) {
                                            orderList.add(result.getData().get(i));
                                        }
                                    }
                                    Log.d(orderList);
                                }
                            }
                        }
                        SDKActionResponse.getInstance().replyActionSuccess("game-init", act.getTag(), returnData);
                    }

                    @Override
                    public void onFail(Exception e) {
                        SDKActionResponse.getInstance().replyActionSuccess("game-init", act.getTag(), returnData);
                    }
                });
    }

    /**
     * dialogType must be non-null because equals is called on it. Mobile is returned as is; for
     * order-by-config the first ordered type is returned when one-key login is initialized, else
     * mobile, e.g. order [app-one-key-mobile, app-we] with one-key not ready gives app-mobile; an
     * empty order or null first entry returns order-by-config unchanged. Any other type missing
     * from the order becomes the first entry, e.g. app-qq with order [app-we, app-mobile] gives
     * app-we.
     */
    public static String getLoginTypeFromConfig(String dialogType) {
        ArrayList<String> orderList = AppSDK.getInstance().getLoginConfig().getLoginOrderConfig();
        if (dialogType.equals(MOBILE_LOGIN)) {
            return MOBILE_LOGIN;
        }
        if (dialogType.equals(CONFIG_LOGIN)) {
            if (orderList != null && orderList.size() > 0) {
                if (orderList.get(0) != null) {
                    // 有一键登录就用一键登录，没有就用手机号
                    return AppSDK.getInstance().getSdkConfig().isOneKeyInited ? orderList.get(0) : MOBILE_LOGIN;
                }
            }
        } else {
            if (orderList != null) {
                if (!orderList.contains(dialogType)) {
                    if (orderList.size() > 0) {
                        dialogType = orderList.get(0);
                    }
                }
            }
        }
        return dialogType;
    }

    /**
     * Product env yields the production policy page, test and dev share the test page, and any
     * other env value yields null; the game ID is appended as the gameId query parameter.
     */
    public String getUserAgreementUrl() {
        if (AppSDK.getInstance().getAppSDKConfig().env == AppSDKConfig.AppEnv_Product) {
            return "https://app.example/gmv2-user-policy/#/?gameId=" + AppSDK.getInstance().getAppSDKConfig().GameID;
        } else if (AppSDK.getInstance().getAppSDKConfig().env == AppSDKConfig.AppEnv_Test ||
                AppSDK.getInstance().getAppSDKConfig().env == AppSDKConfig.AppEnv_Dev) {
            return "https://app.example/gmv2-user-policy/test/#/?gameId=" + AppSDK.getInstance().getAppSDKConfig().GameID;
        }
        return null;
    }

    /**
     * Chooses its URL by environment the same way as getUserAgreementUrl, including null for an
     * unknown env.
     */
    public String getPrivacyAgreementUrl() {
        if (AppSDK.getInstance().getAppSDKConfig().env == AppSDKConfig.AppEnv_Product) {
            return "https://app.example/gmv2-privacy-policy/#/?gameId=" + AppSDK.getInstance().getAppSDKConfig().GameID;
        } else if (AppSDK.getInstance().getAppSDKConfig().env == AppSDKConfig.AppEnv_Test ||
        AppSDK.getInstance().getAppSDKConfig().env == AppSDKConfig.AppEnv_Dev) {
            return "https://app.example/gmv2-privacy-policy/test/#/?gameId=" + AppSDK.getInstance().getAppSDKConfig().GameID;
        }
        return null;
    }

    public int getCountDownSMS() {
        return countDownSMS;
    }

    public void setCountDownSMS(int countDownSMS) {
        this.countDownSMS = countDownSMS;
    }

    /**
     * Serializes the raw server list with Utils.objectToJson, so unsupported types appear in it
     * too.
     */
    public String getNetWorkLoginList() {
        return Utils.objectToJson(mNetWorkLoginList);
    }
}
