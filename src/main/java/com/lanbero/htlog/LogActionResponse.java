package com.lanbero.htlog;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionConst;
import com.lanbero.gamesdk.common.action.ActionNativeConst;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.htlog.request.PostLogApi;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The log module: posts the game's logs (report_log_post, htlog-report) and the SDK's own events
 * (native-htlog) to the log server with the common params and the account id set by
 * user_account_id.
 */
public class LogActionResponse extends ActionResponse {
    private String userAccountId = null;

    public LogActionResponse() throws SingletonException {
    }

    public static LogActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(LogActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void registerAction() {
        LogActionResponse self = LogActionResponse.getInstance();
        ActionCenter.getInstance().addAction(ActionConst.REQ_ACTION_REPORT_LOG_POST, self);
        ActionCenter.getInstance().addAction(ActionConst.REQ_ACTION_HTLOG_REPORT, self);
        ActionCenter.getInstance().addAction(ActionNativeConst.NATIVE_HTLOG, self);
        ActionCenter.getInstance().addAction(ActionConst.REQ_ACTION_SET_USER_ACCOUNT_ID, self);
    }

    @Override
    public void onAction(Action act) {
        switch (act.action) {
            case ActionConst.REQ_ACTION_REPORT_LOG_POST:
            case ActionConst.REQ_ACTION_HTLOG_REPORT:
                postLogs(act.extra, act);
                break;
            case ActionConst.REQ_ACTION_SET_USER_ACCOUNT_ID:
                // An id already set stays unless isForce asks to replace it.
                if (TextUtils.isEmpty(userAccountId) || SafeMap.transformTo(act.extra, "isForce", false)) {
                    userAccountId = SafeMap.transformTo(act.extra, "userAccountId", null);
                }
                replyActionSuccess(act.action, act.getTag());
                break;
        }
    }

    @Override
    public void onNativeAction(Action act) {
        // The SDK's own events (HTLogUtils), one log each: nobody waits for a reply.
        if (ActionNativeConst.NATIVE_HTLOG.equals(act.action)) {
            postLogs(act.extra, null);
        }
    }

    /**
     * A batch comes under "logs"; otherwise the extra is one log. The body is built at once, since
     * SDKBridge empties its buffer right after sending it. caller null: no reply.
     */
    private void postLogs(Map<String, Object> extra, final Action caller) {
        Object logs = extra != null ? extra.get("logs") : null;
        Map<String, Object> params = Utils.getCommonParams();
        params.put("userAccountId", userAccountId);
        params.put("logs", logs instanceof List ? logs : Collections.singletonList(extra));
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new PostLogApi())
                .json(params)
                .request(new OnHttpListener<HttpData<Object>>() {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        if (caller == null) return;
                        HttpData.Meta meta = result != null ? result.getMeta() : null;
                        if (meta != null && meta.getErrCode() != 0) {
                            replyActionError(caller.action, caller.getTag(), meta.getErrCode(), meta.getMessage());
                        } else {
                            replyActionSuccess(caller.action, caller.getTag());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (caller != null) {
                            replyActionError(caller.action, caller.getTag(), 10000, StrUtils.getString(10000));
                        }
                    }
                });
    }
}
