/*
 * Handles user login for the SDK: each handler takes an incoming Action, merges its extra into
 * common request parameters, adds a login type ("tp") and a device id, and posts the parameters to
 * a login or session-check endpoint through EasyHttp. On a good reply, saveUserInfo stores the
 * user and SDK info and onUserLogin reads them back to notify native code, update analytics,
 * report the login and close any open dialog. Server error codes are sent back to the caller as
 * action meta, and local failures become fixed error codes. Three static fields are shared by
 * every path: the open dialog, the pending login reply and the dialog-shown flag.
 */
package com.lanbero.user;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.dialog.LoginDialog;
import com.lanbero.user.request.CheckLoginApi;
import com.lanbero.user.request.ReportLoginApi;
import com.lanbero.user.request.SendVerifyCodeApi;
import com.lanbero.user.request.UserLoginApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 本类包含用户登录相关API
 */
public class UserLogin {
    private static final String TAG = "UserLogin";                        //TAG
    /**
     * Set by showDialog and handleShowMobileDialog. closeCurrentDialog dismisses it and sets it
     * back to null, so a second close does nothing.
     */
    public static LoginDialog currentDialog = null;                    //登陆窗口
    /**
     * The login handlers do not send the game-facing success reply themselves. They store it here,
     * with the user map from CombUser (or the cached UserInfo) as extra, and handleRealNameSuccess
     * sends it later with errCode 0. Each new login overwrites it, and logout leaves it in place.
     */
    public static Action loginAction = null;
    /**
     * Set to true by showDialog and handleShowMobileDialog, even when showDialog hands off to
     * native one-key auth and opens no dialog. The one-key, code, QQ and WeChat handlers clear it
     * after any reply; the visitor and token paths leave it as it is. onUserLogin reads it to
     * decide whether to close currentDialog, and visitorLogin(Action) reads it to choose between a
     * toast and an error reply.
     */
    public static boolean isLoginDialogShow = false;


    /**
     * One-key login goes through codeLogin, so the body is plain JSON rather than the encoded body
     * used by the other logins. A non-zero server errCode is passed to the caller unchanged. A
     * null result gives error 10016 and a network failure gives 10107. If the result has neither
     * an error nor data, no reply is sent, but the dialog flag is still cleared.
     */
    public static void handleOneKeyLogin(Action act) {
        codeLogin(act.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData data = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    // The error check comes before the data check. A reply with no meta, or with
                    // errCode 0, falls through to the data branch.
                    if (meta != null && meta.getErrCode() != 0) {//存在错误码
                        // The error reply keeps the original action name and tag but carries no
                        // extra; only the server's code and message go in its meta.
                        Action action = new Action(act.action, act.getTag(), null);
                        action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(action);
                    } else if (data != null) {
                        //保存登录数据
                        saveUserInfo(data);
                        CombSdkInfo sdkInfo = data.getCombSdkInfo();
                        //调用Login成功接口
                        Action sendAction = new Action(act.action, act.getTag(), act.extra);
                        onUserLogin(sendAction);
                        //登录成功后删除UDID
                        Utils.removeUDID();
                        //保存LoginAction
                        Map<String, Object> loginMap = Utils.objectToMap(data.getCombUser());
                        loginAction = new Action(act.action, act.getTag(), loginMap);
                    }
                } else {
                    // A null result uses 10016, while a transport failure in onFail below uses
                    // 10107.
                    UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), 10016, StrUtils.getString(10016));

                }
                // Reached on every success-callback path, including a reply with an error code.
                isLoginDialogShow = false;
            }

            @Override
            public void onFail(Exception e) {
                UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), 10107, StrUtils.getString(10107));
                isLoginDialogShow = false;
            }
        });
    }

    /**
     * Visitor login for a caller-supplied device id: "udid" is read from act.extra and sent as
     * deviceId with tp "app-visitor". Unlike the other handlers it never changes
     * isLoginDialogShow, and a null result sends no reply at all. Network failures reply 10107.
     */
    public static void oldUdidLogin(final Action act) {
        // A missing "udid" key leaves deviceId as null in the request.
        String udid = SafeMap.transformTo(act.extra, "udid", null);
        Map<String, Object> params = Utils.getCommonParams();
        params.put("deviceId", udid);
        params.put("tp", "app-visitor");
        String tmp = Utils.mapToJson(params);
        // Same two-step encoding as the other encoded logins: codeBase64 on the JSON first, then
        // encodeBase64 on that result.
        String body = Utils.encodeBase64(Utils.codeBase64(tmp));
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new UserLoginApi(params))
                .body(body)
                .request(new OnHttpListener<HttpData<LoginData>>() {
                    @Override
                    public void onSucceed(final HttpData<LoginData> result) {
                        if (result != null) {
                            LoginData data = result.getData();
                            HttpData.Meta meta = result.getMeta();
                            if (meta != null && meta.getErrCode() != 0) {//存在错误码
                                Action action = new Action(act.action, act.getTag(), null);
                                action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                                UserActionResponse.getInstance().replyAction(action);
                            } else if (data != null) {
                                //保存登录数据
                                saveUserInfo(data);
                                CombSdkInfo sdkInfo = data.getCombSdkInfo();
                                //调用Login成功接口
                                Action sendAction = new Action(act.action, act.getTag(), act.extra);
                                onUserLogin(sendAction);
                                //登录成功后删除UDID
                                Utils.removeUDID();
                                //保存LoginAction
                                Map<String, Object> loginMap = Utils.objectToMap(data.getCombUser());
                                loginAction = new Action(act.action, act.getTag(), loginMap);
                            }
                        }
                    }

                    @Override
                    public void onFail(final Exception e) {
                        UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), 10107, StrUtils.getString(10107));
                    }
                });
    }

    /**
     * Builds the request used by one-key login. The caller's map is merged into the common
     * parameters and the current UDID is added, with no "tp", so any login type must already be in
     * param. The map is sent as plain JSON. When getCommonParams returns null, no request is made
     * and httpListener is never called.
     */
    public static void codeLogin(Map<String, Object> param, OnHttpListener<HttpData<LoginData>> httpListener) {
        Map<String, Object> params = Utils.getCommonParams(param);
        if (params != null) {
            params.put("deviceId", Utils.getUDID());
            String tmp = Utils.mapToJson(params);

            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .api(new UserLoginApi(params))
                    .json(tmp)
                    .request(httpListener);
        }
    }

    /**
     * Code login through mobileLogin. On success it delegates the storing and notifying to
     * onMobileLogin, then replaces the loginAction that onMobileLogin set with one carrying
     * act.action and the CombUser map. Both a null result and a transport failure reply 10016.
     */
    public static void handleCodeLogin(final Action act) {
        mobileLogin(act.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null && result.getMeta() != null && result.getMeta().getErrCode() != 0) {
                    Action action = new Action(act.action, act.getTag(), null);
                    action.meta = new Action.ActionMeta(result.getMeta().getErrCode(), result.getMeta().getMessage());
                    UserActionResponse.getInstance().replyAction(action);
                } else if (result != null && result.getData() != null) {
                    // onMobileLogin first sets loginAction under "user_login_show_dialog"; the
                    // next line overwrites it, so only this handler's version survives.
                    onMobileLogin(result.getData(), act.getTag(), act.extra);
                    loginAction = new Action(act.action, act.getTag(), Utils.objectToMap(result.getData().getCombUser()));
                }
                isLoginDialogShow = false;
            }

            @Override
            public void onFail(Exception e) {
                UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), 10016, StrUtils.getString(10016));
                isLoginDialogShow = false;
            }
        });
    }

    /**
     * Mobile login: sets tp "app-mobile" and uses the current UDID as deviceId. The JSON is run
     * through codeBase64 and then encodeBase64 and sent as the raw body, while the plain map is
     * also handed to UserLoginApi.
     */
    public static void mobileLogin(Map<String, Object> param, OnHttpListener<HttpData<LoginData>> httpListener) {
        Map<String, Object> params = Utils.getCommonParams(param);
        params.put("tp", "app-mobile");
        params.put("deviceId", Utils.getUDID());
        String tmp = Utils.mapToJson(params);
        tmp = Utils.codeBase64(tmp);
        tmp = Utils.encodeBase64(tmp);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(tmp)
                .api(new UserLoginApi(params))
                .request(httpListener);
    }

    /**
     * Success steps shared by mobile logins: save, log "sdk_loginsuccess" with type app_mobile,
     * notify, then drop the UDID. Passing null to onUserLogin is harmless because onUserLogin
     * never reads its argument.
     */
    public static void onMobileLogin(LoginData data, int tag, Map<String, Object> params) {
        // Set before anything else, so loginAction is already in place when onUserLogin runs. The
        // new action carries the raw request params, not the user map.
        loginAction = new Action("user_login_show_dialog", tag, params);
        saveUserInfo(data);
        CombSdkInfo sdkInfo = data.getCombSdkInfo();
        HTLogUtils.htLogEventWithProperty("sdk_loginsuccess", "login_type", "app_mobile");
        onUserLogin(null);
        //登录成功后删除UDID
        Utils.removeUDID();
    }

    /**
     * Same reply shape as one-key login, plus analytics: sendFailEvent with "app_QQ" on a server
     * error or transport failure, and "sdk_loginsuccess" on success. A transport failure replies
     * 10016. A null result sends no reply but still clears the dialog flag.
     */
    public static void qqLogin(Action act) {
        qqLogin(act.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData data = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {//存在错误码
                        sendFailEvent("app_QQ", meta.getMessage());
                        Action action = new Action(act.action, act.getTag(), null);
                        action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(action);
                    } else if (data != null) {
                        saveUserInfo(data);
                        CombSdkInfo sdkInfo = data.getCombSdkInfo();
                        HTLogUtils.htLogEventWithProperty("sdk_loginsuccess", "login_type", "app_QQ");
                        //调用Login成功接口
                        Action sendAction = new Action(act.action, act.getTag(), act.extra);
                        onUserLogin(sendAction);
                        //登录成功后删除UDID
                        Utils.removeUDID();
                        //保存LoginAction
                        Map<String, Object> loginMap = Utils.objectToMap(data.getCombUser());
                        loginAction = new Action(act.action, act.getTag(), loginMap);
                    }
                }
                isLoginDialogShow = false;
            }

            @Override
            public void onFail(Exception e) {
                sendFailEvent("app_QQ", e.getMessage());
                UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), 10016, StrUtils.getString(10016));
                isLoginDialogShow = false;
            }
        });
    }

    /**
     * QQ login request: tp "app-qq", current UDID as deviceId, body encoded the same way as
     * mobileLogin.
     */
    public static void qqLogin(Map<String, Object> param, OnHttpListener<HttpData<LoginData>> httpListener) {
        Map<String, Object> params = Utils.getCommonParams(param);
        params.put("tp", "app-qq");
        params.put("deviceId", Utils.getUDID());
        String tmp = Utils.mapToJson(params);
        tmp = Utils.codeBase64(tmp);
        tmp = Utils.encodeBase64(tmp);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(tmp)
                .api(new UserLoginApi(params))
                .request(httpListener);
    }

    /**
     * Writes three storage keys that later code reads back: "userinfo" (CombUser), "sdk_info"
     * (CombSdkInfo) and "sdk_last_info". When the reply has no EnvCombSdkInfo, the last info is
     * built from six fields of CombSdkInfo. For example, a reply with only CombSdkInfo gives a
     * "sdk_last_info" whose originalChannel equals the one in "sdk_info". The fallback branch
     * requires getCombSdkInfo() to be non-null.
     */
    private static void saveUserInfo(LoginData data) {
        Log.d(TAG, "saveUserInfo");
        Utils.setObjectByKey("userinfo", data.getCombUser());
        Utils.setObjectByKey("sdk_info", data.getCombSdkInfo());

        // This choice decides which originalChannel onUserLogin applies, because onUserLogin
        // prefers "sdk_last_info" over "sdk_info".
        if (data.getEnvCombSdkInfo() == null) {
            Log.d(TAG, "getEnvCombSdkInfo=null");
            EnvCombSdkInfo lastSdkEnvInfo = new EnvCombSdkInfo();
            lastSdkEnvInfo.setRealName(data.getCombSdkInfo().isRealName());
            lastSdkEnvInfo.setBirthday(data.getCombSdkInfo().getBirthday());
            lastSdkEnvInfo.setLoginTp(data.getCombSdkInfo().getLoginTp());
            lastSdkEnvInfo.setIsNewUser(data.getCombSdkInfo().getIsNewUser());
            lastSdkEnvInfo.setUniqueId(data.getCombSdkInfo().getUniqueId());
            lastSdkEnvInfo.setOriginalChannel(data.getCombSdkInfo().getOriginalChannel());
            Utils.setObjectByKey("sdk_last_info", lastSdkEnvInfo);
        } else {
            Log.d(TAG, "getEnvCombSdkInfo not null");
            Utils.setObjectByKey("sdk_last_info", data.getEnvCombSdkInfo());
        }
    }

    /**
     * Same shape as qqLogin(Action), with "app_wechat" as the analytics login type. A transport
     * failure replies 10016 and always clears the dialog flag.
     */
    public static void wechatLogin(Action act) {
        wechatLogin(act.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData data = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {//存在错误码
                        sendFailEvent("app_wechat", meta.getMessage());
                        Action action = new Action(act.action, act.getTag(), null);
                        action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(action);
                    } else if (data != null) {
                        saveUserInfo(data);
                        CombSdkInfo sdkInfo = data.getCombSdkInfo();
                        HTLogUtils.htLogEventWithProperty("sdk_loginsuccess", "login_type", "app_wechat");
                        //调用Login成功接口
                        Action sendAction = new Action(act.action, act.getTag(), act.extra);
                        onUserLogin(sendAction);
                        //登录成功后删除UDID
                        Utils.removeUDID();
                        //保存LoginAction
                        Map<String, Object> loginMap = Utils.objectToMap(data.getCombUser());
                        loginAction = new Action(act.action, act.getTag(), loginMap);
                    }
                }
                isLoginDialogShow = false;
            }

            @Override
            public void onFail(Exception e) {
                sendFailEvent("app_wechat", e.getMessage());
                UserActionResponse.getInstance().replyActionError(act.action, act.getTag(), 10016, StrUtils.getString(10016));
                isLoginDialogShow = false;
            }
        });
    }

    /**
     * WeChat login uses tp "app-we" and the current UDID as deviceId.
     */
    public static void wechatLogin(Map<String, Object> param, OnHttpListener<HttpData<LoginData>> httpListener) {
        Map<String, Object> params = Utils.getCommonParams(param);
        params.put("tp", "app-we");
        params.put("deviceId", Utils.getUDID());
        // Encoded the same way as mobileLogin: JSON, then codeBase64, then encodeBase64, sent as
        // the raw body.
        String tmp = Utils.mapToJson(params);
        tmp = Utils.codeBase64(tmp);
        tmp = Utils.encodeBase64(tmp);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(tmp)
                .api(new UserLoginApi(params))
                .request(httpListener);
    }

    /**
     * Only when "sdk_info" is stored: posts the report, then sends the stored uniqueId to the
     * caller as "userId" in a "sdk-get-userId" action with tag 2.
     */
    private static void reportLogin() {
        // Parameters are built before the stored-info check, so they are simply discarded when
        // nothing is stored.
        Map<String, Object> params = Utils.getCommonParams();
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if (combSdkInfo != null) {
            // Uses getDeviceID here, not the UDID that the login requests send as deviceId.
            params.put("deviceId", Utils.getDeviceID());
            params.put("uniqueId", combSdkInfo.getUniqueId());
            params.put("isRealName", combSdkInfo.isRealName());
            params.put("birthday", combSdkInfo.getBirthday());
            String tmp = Utils.mapToJson(params);
            // Fire-and-forget: success and failure are only logged, and the userId action below is
            // sent without waiting for this reply.
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .json(tmp)
                    .api(new ReportLoginApi())
                    .request(new OnHttpListener<HttpData<String>>() {
                        @Override
                        public void onSucceed(HttpData<String> result) {
                            Log.d(TAG, "ReportLogin Succeess");
                        }

                        @Override
                        public void onFail(Exception e) {
                            Log.e(TAG, "ReportLogin Fail");
                        }
                    });

            Map<String, Object> fmap = new HashMap<>();
            fmap.put("userId", combSdkInfo.getUniqueId());
            Action newAction = new Action("sdk-get-userId", Action.TAG_JS, fmap);
            ActionCenter.getInstance().responseActionToCaller(newAction);
        }
    }

    /**
     * Checks a cached session. The stored "userinfo" timestamp is sent to CheckLoginApi in an
     * encoded body. Data true counts as a valid session, false replies 10100, and a missing cache
     * replies 10018 without a request. Every error reply uses the fixed name "user-tokenlogin",
     * whatever act.action is, and this path never changes isLoginDialogShow.
     */
    public static void handleTokenLogin(final Action act) {
        Map<String, Object> params = Utils.getCommonParams();
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        if (userInfo == null) {
            sendFailEvent("app_trylogin", "缓存数据为空");
            UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), 10018, StrUtils.getString(10018));
            return;
        }
        // The cached timestamp is the only login-specific field in this check; nothing else from
        // UserInfo is sent.
        params.put("timestamp", userInfo.getTimestamp());

        String tmp = Utils.mapToJson(params);
        tmp = Utils.codeBase64(tmp);
        tmp = Utils.encodeBase64(tmp);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new CheckLoginApi(params))
                .body(tmp)
                .request(new OnHttpListener<HttpData<Boolean>>() {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        if (result != null) {
                            if (result.getMeta() != null && result.getMeta().getErrCode() != 0) {
                                sendFailEvent("app_trylogin", "服务端返回错误");
                                UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), 10016, StrUtils.getString(10016));
                                // Server errors are reported as 10016 here instead of passing the
                                // server's own code through, unlike the login handlers.
                                return;
                            } else if (result.getData() != null) {
                                if (result.getData()) {
                                    CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                                    // Re-read from storage inside the callback; it shadows the
                                    // outer userInfo, which holds the same stored object.
                                    UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
                                    if (sdkInfo != null) {
                                        HTLogUtils.htLogEventWithProperty("sdk_loginsuccess", "login_type", "app_trylogin");
                                        // onUserLogin runs only when "sdk_info" is still stored.
                                        // loginAction below is set either way, so a later
                                        // handleRealNameSuccess can reply without a native login
                                        // notice.
                                        onUserLogin(act);
                                    }
                                    //保存LoginAction
                                    Map<String, Object> loginMap = Utils.objectToMap(userInfo);
                                    loginAction = new Action(act.action, act.getTag(), loginMap);
                                } else {
                                    sendFailEvent("app_trylogin", "token失效");
                                    UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), 10100, StrUtils.getString(10100));
                                }
                            } else {
                                sendFailEvent("app_trylogin", "返回数据为空");
                                UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), 10016, StrUtils.getString(10016));
                            }
                        } else {
                            sendFailEvent("app_trylogin", "null");
                            UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), 10016, StrUtils.getString(10016));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        sendFailEvent("app_trylogin", e.getMessage());
                        UserActionResponse.getInstance().replyActionError("user-tokenlogin", act.getTag(), 10016, StrUtils.getString(10016));
                    }
                });
    }

    /**
     * Visitor login for a direct request. Every reply uses the fixed name "user-visitorlogin".
     * Unlike visitorLogin(Action), a result without data and a null result both reply 10016. UDID
     * removal is skipped on success, so the id made by createUDID stays stored, and the dialog
     * flag is never touched.
     */
    public static void handleVisitorLogin(final Action act) {
        visitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    HttpData.Meta meta = result.getMeta();
                    LoginData data = result.getData();
                    if (meta != null && meta.getErrCode() != 0) {//存在错误码
                        // The server message goes to analytics as login_callback, and the server's
                        // own code goes back to the caller.
                        sendFailEvent("app_tourist", meta.getMessage());
                        Action action = new Action("user-visitorlogin", act.getTag(), null);
                        action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(action);
                    } else if (data != null) {
                        saveUserInfo(data);
                        CombSdkInfo sdkInfo = data.getCombSdkInfo();
                        //调用Login成功接口
                        Action sendAction = new Action("user-visitorlogin", act.getTag(), act.extra);
                        onUserLogin(sendAction);
                        //保存LoginAction
                        Map<String, Object> loginMap = Utils.objectToMap(data.getCombUser());
                        Action loginAction = new Action("user-visitorlogin", act.getTag(), loginMap);
                        // The class qualifier is needed here because the local variable on the
                        // line above shadows the static field.
                        UserLogin.loginAction = new Action("user-visitorlogin", act.getTag(), loginMap);

                        HTLogUtils.htLogEventWithProperty("sdk_loginsuccess", "login_type", "app_tourist");
                    } else {
                        sendFailEvent("app_tourist", "null");
                        UserActionResponse.getInstance().replyActionError("user-visitorlogin", act.getTag(), 10016, StrUtils.getString(10016));
                    }
                } else {
                    sendFailEvent("app_tourist", "null");
                    UserActionResponse.getInstance().replyActionError("user-visitorlogin", act.getTag(), 10016, StrUtils.getString(10016));
                }
            }

            @Override
            public void onFail(Exception e) {
                sendFailEvent("app_tourist", e.getMessage());
                UserActionResponse.getInstance().replyActionError("user-visitorlogin", act.getTag(), 10016, StrUtils.getString(10016));
            }
        });
    }

    /**
     * Errors from the server and the login reply both go under act.action, the action that opened
     * the dialog.
     */
    public static void visitorLogin(final Action act) {
        // Wraps the shared visitor request for the login-dialog flow. The error reply and the
        // stored loginAction keep act.action and its tag.
        visitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData data = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {//存在错误码
                        sendFailEvent("app_tourist", meta.getMessage());
                        Action action = new Action(act.action, act.getTag(), null);
                        action.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(action);
                    } else if (data != null) {
                        saveUserInfo(data);
                        CombSdkInfo sdkInfo = data.getCombSdkInfo();
                        //调用Login成功接口
                        Action sendAction = new Action(act.action, act.getTag(), act.extra);
                        onUserLogin(sendAction);
                        //保存LoginAction
                        Map<String, Object> loginMap = Utils.objectToMap(data.getCombUser());
                        Action loginAction = new Action("user-visitorlogin", act.getTag(), loginMap);
                        // Qualified because the local loginAction above hides the field. The
                        // stored action uses act.action, not "user-visitorlogin".
                        UserLogin.loginAction = new Action(act.action, act.getTag(), loginMap);

                        HTLogUtils.htLogEventWithProperty("sdk_loginsuccess", "login_type", "app_tourist");
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                sendFailEvent("app_tourist", e.getMessage());
                // While a dialog is up, the user sees a toast and the dialog stays open. Otherwise
                // the caller gets 10016 under "user_login_show_dialog". The flag is not reset in
                // either case.
                if (isLoginDialogShow) {
                    Utils.showToast("游客登录失败,请检查网络");
                } else {
                    UserActionResponse.getInstance().replyActionError("user_login_show_dialog", act.getTag(), 10016, StrUtils.getString(10016));
                }
            }
        });
    }

    /**
     * Logs one "sdk_loginfail" analytics event with the login type and a message. msg can be null
     * when it comes from an exception without a message.
     */
    private static void sendFailEvent(String type, String msg) {
        Map<String, Object> map = new HashMap<>(4);
        map.put("login_type", type);
        map.put("login_callback", msg);
        HTLogUtils.htLogEvent("sdk_loginfail", map, null);
    }

    /**
     * Shared visitor request. Unlike the other logins it calls createUDID for deviceId instead of
     * getUDID. Both the plain JSON and the encoded body are logged at debug level before the post.
     */
    public static void visitorLogin(OnHttpListener<HttpData<LoginData>> httpListener) {
        Map<String, Object> params = Utils.getCommonParams();
        params.put("tp", "app-visitor");
        params.put("deviceId", Utils.createUDID());
        String tmp = Utils.mapToJson(params);
        Log.d(TAG, "visitor tmp=" + tmp);
        tmp = Utils.codeBase64(tmp);
        tmp = Utils.encodeBase64(tmp);
        Log.d(TAG, "visitor body=" + tmp);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(tmp)
                .api(new UserLoginApi(params))
                .request(httpListener);
    }

    /**
     * Post-login steps for every path. Its argument is never read, so callers may pass null. It
     * reads both stored infos, writes isNewUser back as false, picks the origin channel, notifies
     * native code with "native-user-login", bumps "sdk_total_login" by 1 and sets "sdk_last_time"
     * in whole seconds. It then calls reportLogin and closes the dialog if the flag is set,
     * leaving the flag itself unchanged.
     */
    public static void onUserLogin(Action act) {
        //登录成功回调
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (combSdkInfo != null) {
            Log.d(TAG, "combSdkInfo= " + Utils.objectToJson(combSdkInfo));
            // Only "sdk_info" is updated, so a later onUserLogin, such as one after a token login,
            // reads the user as existing, while "sdk_last_info" keeps its own isNewUser value.
            if (combSdkInfo.isNewUser()) {
                //说明是个新用户
                combSdkInfo.setIsNewUser(false);
                Utils.setObjectByKey("sdk_info", combSdkInfo);
            }
        }
        // "sdk_last_info" wins over "sdk_info". If neither is stored, GameOriginChannel keeps its
        // previous value.
        if (envCombSdkInfo != null) {
            AppSDK.getInstance().getAppSDKConfig().GameOriginChannel = envCombSdkInfo.getOriginalChannel();
        } else if (combSdkInfo != null) {
            AppSDK.getInstance().getAppSDKConfig().GameOriginChannel = combSdkInfo.getOriginalChannel();
        }
        Action nativeAction = new Action("native-user-login", Action.TAG_INTERNAL, null);
        UserActionResponse.getInstance().replyActionToNative(nativeAction);
        HTLogUtils.htLogAddUserProperty("sdk_total_login", 1);
        // Integer division drops the milliseconds: 12,345 ms becomes 12 s.
        HTLogUtils.htLogSetUserProperty("sdk_last_time", System.currentTimeMillis() / 1000L);

        //上报登录信息
        reportLogin();
        if (isLoginDialogShow) {
            closeCurrentDialog();
        }
    }

    /**
     * Sends the stored login reply with a fresh meta of errCode 0 and its message from
     * StrUtils.getString(0). loginAction is not cleared, so each later call replies it again, and
     * nothing is sent if no login has succeeded yet.
     */
    public static void handleRealNameSuccess(Action mAction) {
        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if (loginAction != null) {
            loginAction.meta = new Action.ActionMeta();
            loginAction.meta.errCode = 0;
            loginAction.meta.errMsg = StrUtils.getString(0);
            UserActionResponse.getInstance().replyAction(loginAction);
        }
    }

    /**
     * 请求实名认证配置返回
     */
    public static void handleRealNameAuth(Action act) {
        // A null meta means nothing happens. A non-zero errCode is only logged and sends nothing
        // back.
        if (act.meta != null) {
            if (act.meta.errCode == 0) {
                // A missing "realName" key defaults to false, which skips the auth screen and goes
                // straight to the success and heartbeat actions below.
                Boolean hasNative = SafeMap.transformTo(act.extra, "realName", false);
                if (hasNative) {
                    Map<String, Object> map = new HashMap<>();
                    // The auth screen opened from here always hides its close button.
                    map.put("isHiddenClose", true);
                    //显示实名认证
                    UserActionResponse.getInstance().replyActionToNative("native-show-real-name-auth", act.getTag(), map);
                } else {
                    // Sent before "native-start-heart-beat", in that order, both under the
                    // internal tag.
                    Action newAction = new Action("real-name-success", Action.TAG_INTERNAL);
                    UserActionResponse.getInstance().replyActionToNative(newAction);

                    Action gameAction = new Action("native-start-heart-beat", Action.TAG_INTERNAL);
                    UserActionResponse.getInstance().replyActionToNative(gameAction);
                }
            } else {
                Log.d(TAG, "请求实名认证配置出错");
            }

        }
    }


    private static void closeCurrentDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * A reply counts as success only when meta is present and errCode is 0, so a reply without
     * meta fails, unlike the login handlers. Every failure, including a transport error, replies
     * 10019 under "send_verify_code".
     */
    public static void handleSendVerifyCode(final Action act) {
        sendVerifyCode(act.extra, new OnHttpListener<HttpData<ResultData>>() {
            @Override
            public void onSucceed(HttpData<ResultData> result) {
                if (result != null) {
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() == 0) {
                        UserActionResponse.getInstance().replyActionSuccess("send_verify_code", act.getTag());
                    } else {
                        UserActionResponse.getInstance().replyActionError("send_verify_code", act.getTag(), 10019, StrUtils.getString(10019));
                    }
                } else {
                    UserActionResponse.getInstance().replyActionError("send_verify_code", act.getTag(), 10019, StrUtils.getString(10019));
                }
            }

            @Override
            public void onFail(Exception e) {
                UserActionResponse.getInstance().replyActionError("send_verify_code", act.getTag(), 10019, StrUtils.getString(10019));
            }
        });
    }

    /**
     * The caller's params are merged into the common ones and sent as a JSON map. No "tp", no
     * device id and no encoding are added.
     */
    public static void sendVerifyCode(Map<String, Object> params, OnHttpListener<HttpData<ResultData>> httpListener) {
        Map<String, Object> maps = Utils.getCommonParams(params);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new SendVerifyCodeApi())
                .json(maps)
                .request(httpListener);
    }

    /**
     * 清楚用户登录信息
     */
    public static void handleLogout(Action act) {
        //通知native 用户退出
        String dId = Utils.getDeviceID();
        // Both values are read before the stored keys are removed below.
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);

        // Removes exactly the three keys that saveUserInfo writes. loginAction and any stored UDID
        // are left in place.
        Utils.removeObjectByKey("userinfo");
        Utils.removeObjectByKey("sdk_info");
        Utils.removeObjectByKey("sdk_last_info");

        Map<String, Object> params = new HashMap<>();
        params.put("dId", dId);
        // Native code is told first, with the device id under "dId", and the game gets a success
        // reply afterwards.
        UserActionResponse.getInstance().replyActionToNative("native-user-logout", act.getTag(), params);

        //通知游戏
        UserActionResponse.getInstance().replyActionSuccess(act.action, act.getTag(), null);

        HTLogUtils.htLogEvent("sdk_logoutl", null, null);
    }

    /**
     * 判断当前是否登录，未登录或校验失败时显示登录窗口
     */
    public static void handleShowLoginDialog(final Action act) {
        // Same session check as handleTokenLogin, but every failure path opens the login dialog
        // instead of replying with an error. When "sdk_info" is missing, even a valid session
        // opens the dialog and leaves loginAction unchanged.
        Map<String, Object> params = Utils.getCommonParams();
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        if (userInfo == null) {
            sendFailEvent("app_trylogin", "缓存数据为空");
            showDialog(act);
            return;
        }
        // Only the cached timestamp is added to the common parameters for the check.
        params.put("timestamp", userInfo.getTimestamp());

        String tmp = Utils.mapToJson(params);
        tmp = Utils.codeBase64(tmp);
        tmp = Utils.encodeBase64(tmp);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new CheckLoginApi(params))
                .body(tmp)
                .request(new OnHttpListener<HttpData<Boolean>>() {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        if (result != null) {
                            if (result.getMeta() != null && result.getMeta().getErrCode() != 0) {
                                showDialog(act);
                                return;
                            } else if (result.getData() != null) {
                                if (result.getData()) {
                                    CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                                    UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
                                    if (sdkInfo != null) {
                                        HTLogUtils.htLogEventWithProperty("sdk_loginsuccess", "login_type", "app_trylogin");
                                        // Login completes without a dialog. onUserLogin closes
                                        // currentDialog only if isLoginDialogShow is already set.
                                        onUserLogin(act);
                                        //保存LoginAction
                                        Map<String, Object> loginMap = Utils.objectToMap(userInfo);
                                        loginAction = new Action(act.action, act.getTag(), loginMap);
                                        return;
                                    } else {
                                        showDialog(act);
                                        return;
                                    }
                                } else {
                                    showDialog(act);
                                }
                            } else {
                                showDialog(act);
                                return;
                            }
                        } else {
                            showDialog(act);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        showDialog(act);
                    }
                });
    }

    /**
     * Sets the flag first, then copies the close-button and other-login options into LoginConfig
     * before choosing a route. For "app-one-key-mobile" there are three routes: a switch from
     * one-key opens the full dialog, an initialised one-key setup hands off to native auth, and
     * otherwise the request is sent again as "app-mobile". Any other type closes the current
     * dialog and maps the type through LoginConfig, and a mapped type of one-key goes to native
     * auth.
     */
    public static void showDialog(Action act) {
        isLoginDialogShow = true;
        Map<String, Object> extra = act.extra;
        // Defaults when keys are missing: dialogType "", fromOnekey false, isHiddenClose false,
        // showOtherLogin true.
        String dialogType = SafeMap.transformTo(extra, "dialogType", "");
        Boolean fromOneKey = SafeMap.transformTo(extra, "fromOnekey", false);
        Boolean isHiddenClose = SafeMap.transformTo(extra, "isHiddenClose", false);
        Boolean showOtherLogin = SafeMap.transformTo(extra, "showOtherLogin", true);

        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(isHiddenClose);
        AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLogin);

        if (dialogType.equals("app-one-key-mobile")) {
            // In the one-key branch only this sub-case closes an existing dialog; the two
            // hand-offs below leave currentDialog as it is.
            if (fromOneKey) {
                //从一键登录点击切换账号进入,显示全量登录界面;
                closeCurrentDialog();
                currentDialog = new LoginDialog(act, dialogType);
                currentDialog.show();
            } else if (AppSDK.getInstance().getSdkConfig().isOneKeyInited) { //一键登录已初始化
                //调用原生一键登录，一键登录结果返回
                UserActionResponse.getInstance().replyActionToNative("native-start-onekey-auth", act.getTag(), extra);
            } else {
                // Example: extra {dialogType "app-one-key-mobile", fromOnekey false} with one-key
                // not initialised becomes a new action whose extra is {dialogType "app-mobile",
                // isHiddenClose false, showOtherLogin true}, with the same tag.
                Map<String, Object> params = new HashMap<>();
                params.put("dialogType", "app-mobile");
                params.put("isHiddenClose", isHiddenClose);
                params.put("showOtherLogin", showOtherLogin);
                Action fromAction = new Action("user_login_show_dialog", act.getTag(), params);
                AppSDK.getInstance().sendActionFromNative(fromAction);
            }
        } else {
            closeCurrentDialog();
            // The mapped type only selects the route. The dialog is still built with the original
            // dialogType.
            String loginType = LoginConfig.getLoginTypeFromConfig(dialogType);
            if (!loginType.equals("app-one-key-mobile")) {
                currentDialog = new LoginDialog(act, dialogType);
                currentDialog.show();
            } else {
                UserActionResponse.getInstance().replyActionToNative("native-start-onekey-auth", act.getTag(), extra);
            }
        }
    }

    /**
     * Always opens the mobile-number dialog, after copying the two display options from act.extra
     * into LoginConfig. The defaults are showOtherLogin true and isHiddenClose false.
     */
    public static void handleShowMobileDialog(final Action act) {
        isLoginDialogShow = true;

        Map<String, Object> params = act.extra;
        boolean showOtherLogin = SafeMap.transformTo(params, "showOtherLogin", true);
        boolean isHiddenClose = SafeMap.transformTo(params, "isHiddenClose", false);
        AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLogin);
        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(isHiddenClose);
        //展示手机号登录界面
        currentDialog = new LoginDialog(act, "app-mobile");
        currentDialog.show();
    }

}
