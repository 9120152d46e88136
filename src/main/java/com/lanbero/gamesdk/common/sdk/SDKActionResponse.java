/*
 * Routes named SDK actions to handlers. The actions cover game initialisation, device ID get and
 * set, runtime permission requests, file download with optional APK install, copying images or
 * saving them to the gallery, a loading indicator, notice and switch lookups, and test or exit
 * hooks, and each handler answers through the inherited reply methods. registerAction binds every
 * action name to the one shared instance, and onAction switches on the name. Handlers that need a
 * runtime permission first park their Action in a field and call ActivityCompat.requestPermissions
 * with a request code. onRequestPermissionsResult uses that code to pick the parked Action back
 * up. Network work goes through EasyHttp, and listener callbacks turn each result into a reply.
 * onResume forwards the launching intent's URL query as "send-url-param".
 */
package com.lanbero.gamesdk.common.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.NewCodeBook;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;
import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.request.api.CodeBookApi;
import com.lanbero.gamesdk.common.request.api.GetSwitchesApi;
import com.lanbero.gamesdk.common.request.api.NoticeInfoApi;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.utils.loading.KProgressHUD;
import com.plugin.push.HookCheck;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as both an action handler and an ActivityCallback, so the host's lifecycle and permission
 * callbacks arrive here. All action names share one instance, so the parked-action fields below
 * are shared by every caller.
 */
public class SDKActionResponse extends ActionResponse implements ActivityCallback {
    private static final String TAG = "SDKActionResponse";
    /**
     * Holds the single download in progress. While it is non-null, a second download_file gets
     * error 10046. It is cleared on completion, end, error, path rejection or permission denial.
     */
    private Action downloadAction = null;
    /**
     * Last request_permissions action. It is read when request code 10000 returns and is not
     * cleared afterwards.
     */
    private Action permissionAction = null;
    /**
     * Action waiting on the WRITE_EXTERNAL_STORAGE result for request code 10014.
     */
    private Action copyFileAction = null;
    /**
     * Non-null while an old-UDID lookup is pending. A second lookup in that window is answered
     * with error 10070.
     */
    private Action oldSDKAction = null;
    /**
     * Action waiting on request code 10017, or running the gallery save on its worker thread.
     */
    private Action moveToAlbumAction = null;

    /**
     * Static, so at most one HUD is referenced at a time. dismissLoading nulls it after
     * dismissing.
     */
    private static KProgressHUD loading;

    /**
     * Declares SingletonException. Callers get the instance through getInstance below, which
     * swallows that exception.
     */
    public SDKActionResponse() throws SingletonException {
    }

    @Override
    public void registerAction() {
        // The same instance is registered for every name, so all of them share this object's
        // fields.
        SDKActionResponse rsp = getInstance();
        ActionCenter.getInstance().addAction("game-init", rsp);
        ActionCenter.getInstance().addAction("get_deviceid", rsp);
        ActionCenter.getInstance().addAction("set_deviceid", rsp);
        ActionCenter.getInstance().addAction("check_device_records", rsp);
        ActionCenter.getInstance().addAction("cp_share_img_sdcard", rsp);
        ActionCenter.getInstance().addAction("download_file", rsp);
        ActionCenter.getInstance().addAction("show_loading", rsp);
        ActionCenter.getInstance().addAction("hide_loading", rsp);
        ActionCenter.getInstance().addAction("get-notice-info", rsp);
        // app switches
        ActionCenter.getInstance().addAction("get-check-switchs", rsp);
        // request permissions
        ActionCenter.getInstance().addAction("request_permissions", rsp);
        // old udid
        ActionCenter.getInstance().addAction("get_old_sdk_udid", rsp);
        // save image
        ActionCenter.getInstance().addAction("save-image", rsp);
        // test
        ActionCenter.getInstance().addAction("sdk-alert", rsp);
        // Exits the process from onAction without sending any reply.
        ActionCenter.getInstance().addAction("sdk-exitApplication", rsp);
        // native callback
        ActionCenter.getInstance().addAction("native-wechat-support-reply", rsp);
        // The two native reply names have no case in onAction and fall to its default there.
        // onNativeAction handles them instead.
        ActionCenter.getInstance().addAction("native-alipay-support-reply", rsp);
    }

    @Override
    public void onAction(Action act) {
        // Matches on the exact action string. An unrecognised name falls to default, and no reply
        // is sent.
        switch (act.action) {
            case "game-init":
                handleInit(act);
                break;
            case "get_deviceid":
                handleGetDeviceId(act);
                break;
            case "set_deviceid":
                handleSetDeviceId(act);
                break;
            case "check_device_records":
                handleCheckDeviceRecords(act);
                break;
            case "cp_share_img_sdcard":
                handleCopyImageToSDCard(act);
                break;
            case "download_file":
                handleDownloadFile(act);
                break;
            case "show_loading":
                // The current HUD is dismissed before a new one is created, so repeated
                // show_loading calls replace the indicator instead of leaving an earlier one on
                // screen with no reference to it.
                dismissLoading();
                showLoading(act);
                break;
            case "hide_loading":
                dismissLoading();
                break;
            case "get-notice-info":
                handleNotice(act);
                break;
            case "get-check-switchs":
                handleSwitches(act);
                break;
            case "request_permissions":
                handlePermissions(act);
                break;
            case "get_old_sdk_udid":
                handleOldUDID(act);
                break;
            case "save-image":
                handleImageToAlbum(act);
                break;
            case "sdk-alert":
                testDialog(act);
                break;
            case "sdk-exitApplication":
                System.exit(0);
                break;
            default:
                break;
        }
    }

    /**
     * Allows only one lookup at a time. When the config's isReadSDCardUdid is set, both storage
     * permissions must be granted before reading. Otherwise it requests them with code 10015, and
     * the flow resumes in onRequestPermissionsResult.
     */
    private void handleOldUDID(Action act) {
        if (oldSDKAction != null) {
            // Requests named native-get-old-sdk-udid-req are answered on the native channel under
            // the reply name. All others are answered under their own action name.
            if (act.action.equals("native-get-old-sdk-udid-req")) {
                replyActionErrorToNative("native-get-old-sdk-udid-reply", act.getTag(), 10070, StrUtils.getString(10070));
            } else {
                replyActionError(act.action, act.getTag(), 10070, StrUtils.getString(10070));
            }

            return;
        }

        // The action is stored before any permission request, so the result callback can find it
        // later.
        oldSDKAction = act;

        if (AppSDK.getInstance().getAppSDKConfig().isReadSDCardUdid) {

            if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)

                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

                    == PackageManager.PERMISSION_GRANTED) {
                getOldUDID(act);

            } else {

                ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10015);

            }
        } else {
            getOldUDID(act);
        }

    }

    private void getOldUDID(Action act) {
        // Which channel gets the reply is decided by oldSDKAction's name, while the reply name and
        // tag come from the act argument. When called from the permission callback, the two are
        // the same object.
        String udid = Utils.getOldUDID();


        if (udid != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("udid", udid);

            if (oldSDKAction.action.equals("native-get-old-sdk-udid-req")) {
                replyActionNativeSuccess("native-get-old-sdk-udid-reply", act.tag, data);
            } else {
                replyActionSuccess(act.action, act.tag, data);
            }

        } else {
            if (oldSDKAction.action.equals("native-get-old-sdk-udid-req")) {
                replyActionErrorToNative("native-get-old-sdk-udid-reply", oldSDKAction.tag, 10003, StrUtils.getString(10003));
            } else {
                replyActionError(act.action, act.getTag(), 10003, StrUtils.getString(10003));
            }

        }

        // Frees the slot after success or failure, so the next lookup is accepted.
        oldSDKAction = null;
    }

    private void handlePermissions(Action act) {
        // The page's JSON list arrives as a List; SDKBridge.requestPermissions hands a String[].
        Object list = SafeMap.transformTo(act.extra, "permissions", null);
        // Accepts either form. A List is copied into a String[], anything else is cast, and a
        // missing key yields null, which leads to error 10098.
        String[] arr = list instanceof List ? ((List<?>) list).toArray(new String[0]) : (String[]) list;
        if (arr != null) {
            permissionAction = act;
            // Uses request code 10000. That case replies success only when the first result entry
            // is granted.
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), arr, 10000);
        } else {
            replyActionError("request_permissions", act.tag, 10098, StrUtils.getString(10098));
        }
    }

    private void handleSwitches(Action act) {
        // post is the action's own extra map, so addSwitchesParams writes straight into it before
        // it is serialised.
        Map<String, Object> post = act.extra;

        addSwitchesParams(post);

        String jsonStr = Utils.mapToJson(post);

        Log.d(TAG, "switch=" + jsonStr);

        PostRequest req = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle());

        req.body(jsonStr).api(new GetSwitchesApi()).request(new OnHttpListener<HttpData<List<Integer>>>() {
            @Override
            public void onSucceed(HttpData<List<Integer>> result) {
                // A reply counts as success only when meta is present and its errCode is 0.
                // Otherwise it returns error 10000, with " : " and the server message appended
                // when meta exists.
                if (result.getMeta() == null || result.getMeta().getErrCode() != 0) {
                    replyActionError(act.action, act.getTag(), 10000, StrUtils.getString(10000) + (result.getMeta() == null ? "" : " : " + result.getMeta().getMessage()));
                } else {
                    List<Integer> data = result.getData();
                    Map<String, Object> md = new HashMap<>();
                    // The server's integer list is wrapped under "data" in the reply.
                    md.put("data", data);
                    replyActionSuccess(act.action, act.getTag(), md);
                }
            }

            @Override
            public void onFail(Exception e) {
                // Transport or parse failures report error 10028.
                replyActionError(act.action, act.getTag(), 10028, StrUtils.getString(10028));
            }
        });
    }

    /**
     * Overwrites any caller-supplied gameId, gameTp, platform, gameVersion and channel with values
     * from AppSDKConfig. uniqueId is added only when a stored "sdk_info" object can be read.
     */
    private void addSwitchesParams(Map<String, Object> extra) {

        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        extra.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        extra.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
        extra.put("platform", "app-Android");
        extra.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);

        if (sdkInfo != null) {
            extra.put("uniqueId", sdkInfo.getUniqueId());
        }

        extra.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);

    }

    private void handleNotice(final Action act) {

        final
        Map<String, Object> post = act.extra;
        // p1 to p3 default to null, and tp defaults to 1 when absent.
        String p1 = SafeMap.transformTo(post, "p1", null);
        String p2 = SafeMap.transformTo(post, "p2", null);
        String p3 = SafeMap.transformTo(post, "p3", null);
        int tp = SafeMap.transformTo(post, "tp", 1);

        GetRequest req = EasyHttp.get(AppSDK.getInstance().getActivityLifecycle());

        req.api(new NoticeInfoApi(tp, p1, p2, p3)).request(
                new OnHttpListener<Map<String, Object>>() {
                    @Override
                    public void onSucceed(Map<String, Object> res) {
                        // A null response sends no reply at all.
                        if (res != null) {
                            Map<String, Object> data = (Map<String, Object>) res.get("data");
                            // Only TAG_JS callers get each list entry's content string
                            // Base64-encoded. The entries are changed in place, and other tags
                            // receive the raw content.
                            if (act.getTag() == Action.TAG_JS && data != null) {
                                // content of each list entry is returned Base64-encoded
                                ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) data.get("list");
                                if (list != null && list.size() > 0) {
                                    for (Map<String, Object> m : list) {
                                        if (m != null && m.containsKey("content")) {
                                            String con = (String) m.get("content");
                                            if (con != null) {
                                                m.put("content", Utils.encodeBase64(con));
                                            }
                                        }
                                    }
                                }
                            }
                            // replyAction forwards the "data" map as is, which may be null when
                            // the response has no "data" key.
                            replyAction(act.action, act.getTag(), data);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        replyActionError(act.action, act.getTag(), 10096, StrUtils.getString(10096));
                    }
                }
        );
    }

    private HashMap<String, String> getUrlParam(String param) {

        String keyValues = param.substring(param.indexOf("?") + 1);

        String[] pairs = keyValues.split("&");

        HashMap<String, String> paramMap = new HashMap<String, String>();

        for (String kv : pairs) {

            if (kv != null && kv.length() > 0) {

                // A parameter without '=' has an empty value.
                int pos = kv.indexOf('=');

                String key = pos < 0 ? kv : kv.substring(0, pos);

                String value = pos < 0 ? "" : kv.substring(pos + 1, kv.length());

                paramMap.put(key, value);

            }

        }

        return paramMap;

    }

    private void showLoading(Action act) {
        String title = SafeMap.transformTo(act.extra, "title", null);
        if (title != null) {
            // The label is set only when a title is given. Both styles dim the background by 0.5.
            loading = KProgressHUD.create().setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(title).setDimAmount(0.5f);
        } else {
            loading = KProgressHUD.create().setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f);
        }

        loading.show();
    }

    private void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onPause(Activity act) {

    }

    /**
     * Fires on every resume while the activity's intent still carries both a scheme and data. The
     * same parameters can therefore be sent again after each resume.
     */
    @Override
    public void onResume(Activity act) {
        if (act != null) {
            Intent intent = act.getIntent();
            String scheme = intent.getScheme();
            Uri uri = intent.getData();
            if (uri != null && scheme != null) {
                replyAction("send-url-param", Action.TAG_INTERNAL, getUrlParam(uri.toString()));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false, so key events are never consumed here.
        return false;
    }

    @Override
    public void onActivityResult(int reqCode, int respCode, Intent data) {

    }

    /**
     * Request codes pair with parked actions: 10015 is the old UDID, 10014 is copy-to-SD-card,
     * 10013 is download, 10000 is request_permissions and 10017 is save-image. Only
     * grantResults[0] is checked, so for two-permission requests the first permission decides.
     * Other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10015: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    getOldUDID(oldSDKAction);
                } else {
                    // Denial is answered with error 10007 on the channel chosen by the parked
                    // action's name, and then the slot is freed.
                    if (oldSDKAction.action.equals("native-get-old-sdk-udid-req")) {
                        replyActionErrorToNative("native-get-old-sdk-udid-reply", oldSDKAction.tag, 10007, StrUtils.getString(10007));
                    } else {
                        replyActionError(oldSDKAction.action, oldSDKAction.tag, 10007, StrUtils.getString(10007));
                    }
                    oldSDKAction = null;
                }
                break;
            }
            case 10014: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    copyImageToSDCard(copyFileAction);
                } else {
                    // Denial answers with error 10002. On a grant, copyImageToSDCard sends the
                    // reply.
                    replyActionError("cp_share_img_sdcard", copyFileAction.getTag(), 10002, StrUtils.getString(10002));
                }
                break;
            }
            case 10013: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    downloadFile(downloadAction);
                } else {
                    // On denial the slot is cleared so a new download can start. On a grant,
                    // downloadFile's callbacks clear it.
                    replyActionError(downloadAction.action, downloadAction.getTag(), 10002, StrUtils.getString(10002));
                    downloadAction = null;
                }
                break;
            }
            case 10000: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Success carries no data. Per-permission results are not returned.
                    replyActionSuccess("request_permissions", permissionAction.tag);
                } else {
                    replyActionError("request_permissions", permissionAction.tag, 10099, StrUtils.getString(10099));
                }
                break;
            }

            case 10017: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    moveImageToAlbum(moveToAlbumAction);
                } else {
                    replyActionError("save-image", moveToAlbumAction.getTag(), 10002, StrUtils.getString(10002));
                }
                // Cleared in both branches. moveImageToAlbum keeps its own reference to the
                // action, so its worker thread is not affected.
                moveToAlbumAction = null;
                break;
            }
        }
    }

    /**
     * Needs a non-null action and a current activity, and logs and returns otherwise. The dialog
     * is built on the UI thread, and success is replied only when the positive button is tapped.
     * The "message" extra is cast to String.
     */
    public void testDialog(final Action action) {
        final Activity activity = AppSDK.getInstance().getActContext();
        if (action == null || activity == null) {
            Log.e(TAG, "action == null || activity == null");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("<<<< 提示 >>>>")
                        .setMessage((String) action.extra.get("message"))
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                replyActionSuccess(action.action, action.tag);
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * 安装 apk
     */
    public void installApk(File apkFile) {
        // From Android N on, the file is exposed through FileProvider with authority
        // "<package>.fileProvider". getUriForFile throws IllegalArgumentException when no matching
        // provider path covers the file. That exception is only logged, and no install starts.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //android 7.0以上版本安装
            Log.d(TAG, "android 7.0以上版本安装");
                String authority;
                String AppID;
                Application app = AppSDK.getInstance().getActContext().getApplication();
                AppID = app.getPackageName();
                Log.d(TAG, "Appid = " + AppID);
                authority = AppID + ".fileProvider";
                Uri apkUri = FileProvider.getUriForFile(AppSDK.getInstance().getActContext(), authority, apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                // Before Android N, a plain file URI is used with the APK MIME type.
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            Log.d(TAG, "开启安装");
            // Started from the current activity with FLAG_ACTIVITY_NEW_TASK.
            AppSDK.getInstance().getActContext().startActivity(intent);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "错误:" + e.getMessage());
        }
    }

    /**
     * Allows one download at a time. It needs both READ and WRITE external storage. When either is
     * missing it requests them with code 10013, and onRequestPermissionsResult then calls
     * downloadFile.
     */
    private void handleDownloadFile(Action act) {
        if (downloadAction != null) {
            replyActionError(act.action, act.getTag(), 10046, StrUtils.getString(10046));
            return;
        }
        downloadAction = act;
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadFile(act);
        } else {
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10013);
        }
    }

    private void downloadFile(Action act) {
        Map<String, Object> post = act.extra;

        // downloadUrl and saveFile default to "", isInstallApk defaults to false and md5 defaults
        // to null. All of them are passed on to EasyHttp unchanged.
        String downloadUrl = SafeMap.transformTo(post, "downloadUrl", "");
        String saveFile = SafeMap.transformTo(post, "saveFile", "");
        final boolean isInstallApk = SafeMap.transformTo(post, "isInstallApk", false);
        String md5 = SafeMap.transformTo(post, "md5", null);

        // Files are written under the app's external files directory in "download/", and saveFile
        // is taken as a path relative to it.
        String path = AppSDK.getInstance().getActContext().getExternalFilesDir(null).getAbsolutePath() + "/download/";

        File targetFile = new File(path + saveFile);
        // Rejects targets outside the download folder with error 10095 followed by download_end,
        // the same pair that onError sends. For example, saveFile "../a.apk", or an empty saveFile
        // that resolves to the folder itself, fails the check.
        if (!isInsideFolder(new File(path), targetFile)) {
            replyActionError(act.action, act.getTag(), 10095, StrUtils.getString(10095));
            replyAction("download_end", act.getTag(), null);
            downloadAction = null;
            return;
        }

        EasyHttp.download(AppSDK.getInstance().getActivityLifecycle()).method(HttpMethod.GET)
                .file(targetFile).url(downloadUrl).md5(md5)
                .listener(new OnDownloadListener() {
                    @Override
                    public void onStart(File file) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("status", "onStart");
                        // Status updates reuse the action's own name with a "status" field of
                        // onStart, onProgress (plus an integer progress) or onComplete.
                        replyAction(act.action, act.getTag(), data);
                    }

                    @Override
                    public void onProgress(File file, int progress) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("status", "onProgress");
                        data.put("progress", progress);
                        replyAction(act.action, act.getTag(), data);
                    }

                    @Override
                    public void onComplete(File file) {
                        // The install intent is fired before the onComplete status is replied.
                        if (isInstallApk) {
                            installApk(file);
                        }
                        Map<String, Object> data = new HashMap<>();
                        data.put("status", "onComplete");
                        replyAction(act.action, act.getTag(), data);
                        downloadAction = null;
                    }

                    @Override
                    public void onEnd(File file) {
                        // download_end is sent with null data. It is also the last message on the
                        // error and rejection paths.
                        replyAction("download_end", act.getTag(), null);
                        downloadAction = null;
                    }

                    @Override
                    public void onError(File file, Exception e) {
                        replyActionError(act.action, act.getTag(), 10095, StrUtils.getString(10095));
                        replyAction("download_end", act.getTag(), null);
                        downloadAction = null;
                    }
                }).start();

    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is appended
     * so that "/x/download2/f" is not counted as inside "/x/download". An IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void handleSetDeviceId(Action act) {
        // The deviceID extra is cast to String, and the success or failure reply follows
        // Utils.setDeviceID's boolean result.
        String deviceID = (String) act.extra.get("deviceID");
        if (Utils.setDeviceID(deviceID)) {
            replyActionSuccess("set_deviceid", act.getTag());
        } else {
            replyActionError("set_deviceid", act.getTag(), 10008, StrUtils.getString(10008));
        }
    }

    private void handleGetDeviceId(Action act) {
        String deviceID = Utils.getDeviceID();
        // A null ID is answered with error 10007. Otherwise the ID is returned under "deviceID".
        if (deviceID != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("deviceID", deviceID);
            replyAction("get_deviceid", act.getTag(), data);
        } else {
            replyActionError("get_deviceid", act.getTag(), 10007, StrUtils.getString(10007));
        }
    }

    /**
     * Parks the action and checks only WRITE_EXTERNAL_STORAGE. When it is missing, request code
     * 10014 continues the flow in onRequestPermissionsResult.
     */
    private void handleCopyImageToSDCard(final Action act) {
        copyFileAction = act;
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10014);
        } else {
            copyImageToSDCard(act);
        }
    }

    private void copyImageToSDCard(final Action act) {
        // A missing filePath, a value starting with "http", or a failed copy (null returned from
        // Utils.copyFileToSDCard) all reply error 10003. On success the new path is returned under
        // "filePath".
        String filePath = SafeMap.transformTo(act.extra, "filePath", null);
        if (filePath != null) {
            if (filePath.startsWith("http")) {
                replyActionError("cp_share_img_sdcard", act.getTag(), 10003, StrUtils.getString(10003));
            } else {
                String copyToPath = Utils.copyFileToSDCard(filePath);

                if (copyToPath != null) {
                    Map<String, Object> resp = new HashMap<>();
                    resp.put("filePath", copyToPath);
                    replyAction("cp_share_img_sdcard", act.getTag(), resp);
                } else {
                    replyActionError("cp_share_img_sdcard", act.getTag(), 10003, StrUtils.getString(10003));
                }
            }
        } else {
            replyActionError("cp_share_img_sdcard", act.getTag(), 10003, StrUtils.getString(10003));
        }
    }

    /**
     * Parks the action and checks only WRITE_EXTERNAL_STORAGE. When it is missing, request code
     * 10017 continues the flow in onRequestPermissionsResult.
     */
    private void handleImageToAlbum(final Action act) {
        moveToAlbumAction = act;
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10017);
        } else {
            moveImageToAlbum(act);
        }
    }

    public void moveImageToAlbum(final Action act) {

        String imagePath = SafeMap.transformTo(act.extra, "imagePath", null);

        // The copy runs on a new thread, so every reply in this branch is sent from that worker
        // thread and not from the caller's thread.
        if (imagePath != null) {

            // save to system Album
            new Thread(() -> {

                File sourceFile = new File(imagePath);
                // A missing source file replies error 10003 and frees the slot.
                if (!sourceFile.exists()) {
                    replyActionError("save-image", act.getTag(), 10003, StrUtils.getString(10003));
                    moveToAlbumAction = null;
                    return;
                }

                try {
                    // Guesses the MIME type from the file name with the JDK's file-name map. It
                    // may be null for an unknown extension, and it is used only in the Q and later
                    // branch.
                    String fileType = URLConnection.getFileNameMap().getContentTypeFor(sourceFile.getName());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        File rootFile;
                        // Below Android Q the file is written directly to shared storage: the
                        // external storage root when it is mounted, otherwise the system root
                        // directory.
                        if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            rootFile = Environment.getExternalStorageDirectory();
                        } else {
                            rootFile = Environment.getRootDirectory();
                        }
                        File albumPath = new File(rootFile, "/hortor/");
                        if (!albumPath.exists()) {
                            albumPath.mkdirs();
                        }
                        // The name is the current time in milliseconds plus ".png", whatever the
                        // source format is.
                        File mFile = new File(albumPath, "" + System.currentTimeMillis() + ".png");

                        try (InputStream fosfrom = new FileInputStream(sourceFile);
                             OutputStream fosto = new FileOutputStream(mFile)) {
                            // Copies in 1 KB chunks. read returns -1 at end of stream, which ends
                            // the loop.
                            byte bt[] = new byte[1024];
                            int c;
                            while ((c = fosfrom.read(bt)) > 0) {
                                fosto.write(bt, 0, c);
                            }
                        }

                        // 保存之后,需要通知图库更新
                        Uri localUri = Uri.fromFile(mFile);
                        // A file written directly to disk does not appear in the gallery until the
                        // media scanner is told about it.
                        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        localIntent.setData(localUri);
                        AppSDK.getInstance().getActContext().sendBroadcast(localIntent);

                        replyActionSuccess("save-image", act.getTag());
                        moveToAlbumAction = null;
                    } else {

                        String fileName = sourceFile.getName();
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, fileType);
                        // On Android Q and later, the image is inserted through MediaStore under
                        // DCIM with its original name. The resolver assigns the storage location
                        // and returns a content URI.
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                        ContentResolver resolver = AppSDK.getInstance().getActContext().getContentResolver();
                        Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        // A null URI from insert replies error 10003 and frees the slot.
                        if (insertUri == null) {
                            replyActionError("save-image", act.getTag(),
                                    10003, StrUtils.getString(10003));
                            moveToAlbumAction = null;
                            return;
                        }
                        try (OutputStream fos = resolver.openOutputStream(insertUri);
                             InputStream fis = new FileInputStream(sourceFile)) {
                            // android.os.FileUtils.copy exists only from API 29, which this branch
                            // is limited to.
                            FileUtils.copy(fis, fos);
                        }

                        replyActionSuccess("save-image", act.getTag());
                        moveToAlbumAction = null;
                    }
                } catch (IOException e) {
                    // Any I/O failure in either branch replies error 10118, with the exception
                    // message as the text.
                    replyActionError("save-image", act.tag,
                            10118, e.getMessage());
                    moveToAlbumAction = null;
                }
            }).start();

        } else {
            replyActionError("save-image", act.getTag(), 10003, StrUtils.getString(10003));
            moveToAlbumAction = null;
        }
    }

    private void downloadImageAndShare(final Action act, final String fileKey, String filePath) {
        // Downloads filePath into the app's external "download/" folder under an MD5 of the
        // current time, then copies that file to the SD card. The new path is replied under the
        // caller's fileKey as a cp_share_img_sdcard reply. saveTo is built from the same folder
        // and name passed to Utils.downloadFile, so it points at the downloaded file.
        String downloadPath = AppSDK.getInstance().getActContext().getExternalFilesDir("") + "/download/";
        String filename = Utils.stringToMd5(String.valueOf(System.currentTimeMillis()));
        final String saveTo = downloadPath + filename;

        Utils.downloadFile(filePath, downloadPath, filename, null, new OnDownloadListener() {
            @Override
            public void onStart(File file) {

            }

            @Override
            public void onProgress(File file, int progress) {
            }

            @Override
            public void onComplete(File file) {
                String copyToPath = Utils.copyFileToSDCard(saveTo);
                if (copyToPath != null) {
                    Map<String, Object> resp = new HashMap<>();
                    resp.put(fileKey, copyToPath);
                    replyAction("cp_share_img_sdcard", act.getTag(), resp);
                } else {
                    replyActionError("cp_share_img_sdcard", act.getTag(), 10003, StrUtils.getString(10003));
                }
            }

            @Override
            public void onError(File file, Exception e) {
                // A download error and a failed copy both report error 10003.
                replyActionError("cp_share_img_sdcard", act.getTag(), 10003, StrUtils.getString(10003));
            }

            @Override
            public void onEnd(File file) {

            }
        });
    }

    private void handleCheckDeviceRecords(Action act) {
    }

    /**
     * Each string extra that is present overwrites its field in the shared AppSDKConfig. Absent or
     * null keys leave the existing value, and env goes through initEnv. The reply then reads the
     * config back, so it reflects these overrides. Any exception, including from the sleep below,
     * is logged and answered with error 10000.
     */
    private void handleInit(Action act) {
        try {
            AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
            if (act.extra != null) {
                Map<String, Object> data = act.extra;

                String value = SafeMap.transformTo(data, "wechatAppID", null);
                if (value != null) {
                    config.WeChatAppID = value;
                }

                value = SafeMap.transformTo(data, "qqAppId", null);
                if (value != null) {
                    config.QQAppID = value;
                }

                value = SafeMap.transformTo(data, "gameId", null);
                if (value != null) {
                    config.GameID = value;
                }

                value = SafeMap.transformTo(data, "gameVersion", null);
                if (value != null) {
                    config.GameVersion = value;
                }

                value = SafeMap.transformTo(data, "oneKeyAppId", null);
                if (value != null) {
                    config.OneKeyAppID = value;
                }

                value = SafeMap.transformTo(data, "channel", null);
                if (value != null) {
                    config.Channel = value;
                }

                value = SafeMap.transformTo(data, "key", null);
                if (value != null) {
                    config.Key = value;
                }

                value = SafeMap.transformTo(data, "umengAppId", null);
                if (value != null) {
                    config.UmengAppID = value;
                }

                value = SafeMap.transformTo(data, "umengChannel", null);
                if (value != null) {
                    config.UmengChannel = value;
                }

                value = SafeMap.transformTo(data, "hsdkVersion", null);
                if (value != null) {
                    config.HsdkVersion = value;
                }

                value = SafeMap.transformTo(data, "env", null);

                initEnv(config, value);
            }

            // Carries the device ID under "distinctId", the device info map, and the current game
            // ID, env, channel and game version.
            final Map<String, Object> returnData = new HashMap<>();

            String deviceID = Utils.getDeviceID();

            Map<String, String> deviceInfo = Utils.getDeviceInfo();

            returnData.put("distinctId", deviceID);
            returnData.put("deviceInfo", deviceInfo);
            returnData.put("gameID", AppSDK.getInstance().getAppSDKConfig().GameID);
            returnData.put("env", AppSDK.getInstance().getAppSDKConfig().env);
            returnData.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
            returnData.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);


            // When HookCheck reports hooking, a log entry is written through HTLogUtils. The
            // thread then sleeps two seconds and the process exits without replying to game-init.
            if (new HookCheck().isHooked()) {

                // hook
                HTLogUtils.htlogHook(this);
                Thread.sleep(2000);
                System.exit(0);
            }

            // A non-null CodeBook means the code book is already loaded, so the init data is
            // replied at once. Otherwise it is fetched first.
            if (AppSDK.getInstance().getCodeConfig().CodeBook != null) {
                getInstance().replyActionSuccess("game-init", act.getTag(), returnData);
            } else {
                // 初始化码本和 game id
                initCodeBook(act, returnData);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            replyActionError("game-init", act.getTag(), 10000, StrUtils.getString(10000));
        }
    }

    /**
     * The request is sent with an empty parameter map. A null result, missing meta, a non-zero
     * errCode or a transport failure all answer game-init with error 10101.
     */
    private void initCodeBook(final Action act, final Map<String, Object> returnData) {
        Map<String, Object> param = new HashMap<>();
        GetRequest req = EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new CodeBookApi(param));
        req.request(new OnHttpListener<HttpData<NewCodeBook>>() {
            @Override
            public void onSucceed(HttpData<NewCodeBook> result) {

                if (result == null) {
                    replyActionError("game-init", act.getTag(), 10101, StrUtils.getString(10101));
                    return;
                }
                if (result.getMeta() == null || result.getMeta().getErrCode() != 0) {
                    replyActionError("game-init", act.getTag(), 10101, StrUtils.getString(10101));
                    return;
                }
                // When data is null, the stored config is left as is, but the rest of the
                // initialisation still runs.
                if (result.getData() != null) {
                    AppSDK.getInstance().getCodeConfig().CodeBook = result.getData().getCryptRule().getCodeBook();
                    // Mapping as coded: KeyStart takes getKeyOffset, KeyOffset takes getKeySkip,
                    // and Times takes getSwapTimes.
                    AppSDK.getInstance().getCodeConfig().KeyStart = result.getData().getCryptRule().getKeyOffset();
                    AppSDK.getInstance().getCodeConfig().KeyOffset = result.getData().getCryptRule().getKeySkip();
                    AppSDK.getInstance().getCodeConfig().Times = result.getData().getCryptRule().getSwapTimes();
                    AppSDK.getInstance().getAppSDKConfig().GameID = result.getData().getSubGameId();
                    AppSDK.getInstance().getAppSDKConfig().GameUrl = result.getData().getAppGameUrl();
                    AppSDK.getInstance().getAppSDKConfig().AppVersion = result.getData().getAppVersion();
                }

                HTLogUtils.htLogEvent("sdk_init", null, null);

                LoginConfig loginConfig = AppSDK.getInstance().getLoginConfig();
                AppSDK.getInstance().getPayConfig().requestPayConfig();
                // Refreshes gameID in the reply, because the server's sub game ID has just
                // replaced the configured one.
                returnData.put("gameID", AppSDK.getInstance().getAppSDKConfig().GameID);

                // On this path the init result goes to the native side as native-game-init, not as
                // a game-init reply. LoginConfig.initLoginConfig then gets the same action and
                // data.
                replyActionToNative("native-game-init", act.getTag(), returnData);
                loginConfig.initLoginConfig(act, returnData);

                // Asks the native side which payment channels are available. Their replies come
                // back through onNativeAction.
                replyActionToNative("native-wechat-support-req", Action.TAG_INTERNAL, null);
                replyActionToNative("native-alipay-support-req", Action.TAG_INTERNAL, null);

            }

            @Override
            public void onFail(Exception e) {
                Log.d(TAG, "error:" + e.getMessage());
                replyActionError("game-init", act.getTag(), 10101, StrUtils.getString(10101));
            }
        });
    }

    /**
     * Compares case-insensitively using the default locale. For example, "PROD" becomes
     * AppEnv_Product. A null or unrecognised value leaves config.env unchanged.
     */
    private void initEnv(AppSDKConfig config, String env) {
        if (env != null) {
            if (env.toLowerCase(Locale.getDefault()).equals("prod")) {
                config.env = AppSDKConfig.AppEnv_Product;
            } else if (env.toLowerCase(Locale.getDefault()).equals("test")) {
                config.env = AppSDKConfig.AppEnv_Test;
            } else if (env.toLowerCase(Locale.getDefault()).equals("dev")) {
                config.env = AppSDKConfig.AppEnv_Dev;
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNativeAction(Action act) {
        // Each reply only sets support to true, under "wxPay" or "aliPay". Nothing here sets it
        // back to false.
        if (act.action.equals("native-wechat-support-reply")) {
            Log.d(TAG, "WeChatPay support");
            AppSDK.getInstance().getPayConfig().addSupport("wxPay", true);
        } else if (act.action.equals("native-alipay-support-reply")) {
            Log.d(TAG, "AliPay support");
            AppSDK.getInstance().getPayConfig().addSupport("aliPay", true);
        }
    }

    /**
     * Looks up the singleton through the base class's getInstance(Class). Any exception from that
     * lookup is swallowed, and null is returned.
     */
    public static SDKActionResponse getInstance() {
        SDKActionResponse rsp = null;
        try {
            rsp = SDKActionResponse.getInstance(SDKActionResponse.class);
        } catch (Exception e) {

        }
        return rsp;
    }
}
