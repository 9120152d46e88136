/*
 * Routes the game's payment requests either to native WeChat or Alipay handlers or to a pay
 * dialog, and sends native replies back under the original request's name and tag. The volatile
 * currentAction lets only one payment run at a time. onAction sets it, and failures, native
 * replies and a settled order poll clear it. After a native finish signal, a main-thread handler
 * polls the order status through runnable and sendCountDown.
 */
package com.lanbero.pay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.QueryOrderStatusData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.pay.dialog.PayDialog;
import com.lanbero.pay.request.QueryOrderStatusApi;

import java.util.HashMap;
import java.util.Map;

public class PayActionResponse extends ActionResponse {
    private static final String TAG = "PayActionResponse";
    /**
     * The payment now pending. Null means a new request may start. The poll callbacks read and
     * clear it as well.
     */
    private volatile Action     currentAction = null;


    public PayActionResponse() throws SingletonException {
    }

    /**
     * Returns the instance held by the base class registry, or null if getting it throws, so
     * callers must allow for null.
     */
    public static PayActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(PayActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void registerAction() {
        // Binds every name to the one instance. onAction handles the three request names, and
        // onNativeAction handles the four native names.
        PayActionResponse manager = PayActionResponse.getInstance();
        ActionCenter.getInstance().addAction("wx-pay", manager);
        ActionCenter.getInstance().addAction("ali-pay", manager);
        ActionCenter.getInstance().addAction("show-pay-dialog", manager);
        ActionCenter.getInstance().addAction("native-wechat-pay-reply", manager);
        ActionCenter.getInstance().addAction("native-pay-finish", manager);
        ActionCenter.getInstance().addAction("native-alipay-reply", manager);
        ActionCenter.getInstance().addAction("native-pay-real-auth-reply", manager);
    }

    @Override
    public void onAction(final Action act) {
        switch (act.action) {
            case "wx-pay":
                // A second request while one is pending gets error 10083 and a failure log event,
                // and the pending action is left untouched.
                if (currentAction != null) {
                    replyActionError("wx-pay", act.getTag(), 10083, StrUtils.getString(10083));
                    sendPayEvent("wxPay", act);
                    return;
                }
                currentAction = act;
                // The slot is claimed before forwarding the same tag and extra to the native side,
                // so the native reply can be matched back through currentAction.
                ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-wechat-pay-req", act.getTag(), act.extra));
                break;
            case "ali-pay":
                if (currentAction != null) {
                    replyActionError("ali-pay", act.getTag(), 10083, StrUtils.getString(10083));
                    sendPayEvent("aliPay", act);
                    return;
                }
                currentAction = act;
                ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-alipay-req", act.getTag(), act.extra));
                break;
            case "show-pay-dialog":
                //当前已有支付进行中，直接返回错误
                if (currentAction != null) {
                    replyActionError("show-pay-dialog", act.getTag(), 10083, StrUtils.getString(10083));
                    showPayDialogEvent("sdkfail", act, StrUtils.getString(10083));
                    return;
                }
                currentAction = act;
                showPayDialog(act);
                break;
        }
    }

    /**
     * Counts the follow-up status queries after the first one. With 2000 ms between runs, one
     * finish signal gives at most six queries over about ten seconds.
     */
    private static final int COUNT_DOWN = 5;

    private int countDown = COUNT_DOWN;

    /**
     * This handler runs on the main looper, so each poll starts on the UI thread and
     * removeCallbacks can cancel a queued run.
     */
    private final Handler countHandler = new Handler(Looper.getMainLooper());
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With no dialog or order id there is nothing to query, and returning without
            // sendCountDown also ends the poll chain.
            if (payDialog == null || payDialog.getOrderId() == null) {
                return;
            }
            // 查询订单状态
            Map<String, Object> param = new HashMap<>();
            String orderId = payDialog.getOrderId();
            param.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            param.put("orderId", orderId);

            // Both callbacks below call sendCountDown, which is what schedules the next run.
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .api(new QueryOrderStatusApi())
                    .json(param)
                    .request(new OnHttpListener<HttpData<QueryOrderStatusData>>() {

                        @Override
                        public void onSucceed(HttpData<QueryOrderStatusData> result) {
                            // A response with error code 0 settles the poll whether or not the
                            // order is paid. Only a paid order sends replies, first to the pending
                            // request and then as an internal query-pay-order-status reply.
                            if (result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                                if (result.getData() != null && result.getData().isPaySuccess()) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("success", result.getData().isSuccess());
                                    map.put("paySuccess", result.getData().isPaySuccess());
                                    if (currentAction != null) {
                                        replyActionSuccess(currentAction.action, currentAction.tag, map);
                                    }
                                    replyAction("query-pay-order-status", Action.TAG_INTERNAL, map);
                                }
                                //不在周期内查询订单
                                countDown = 0;
                                currentAction = null;
                            }
                            // 没有查到就不会dismiss　需要定时还需要继续
                            sendCountDown();
                        }

                        @Override
                        public void onFail(Exception e) {
                            sendCountDown();
                        }
                    });
        }
    };

    private PayDialog payDialog = null;

    /**
     * Checks the order data in the request's extra and logs the result. On success it shows a
     * dialog that keeps the order id for later polling.
     */
    private void onOrderCreated(final Action action) {
        Map<String, Object> map = action.extra;
        String orderId = SafeMap.transformTo(map, "orderId", null);
        int money = ((Number) SafeMap.transformTo(map, "money", 0)).intValue();

        // For example, an extra with orderId "A1" but no money reads money as 0, so it fails with
        // 10082, frees the slot and logs sdkfail.
        if (orderId == null || money == 0) {
            replyActionError(action.action, action.getTag(), 10082, StrUtils.getString(10082));
            currentAction = null;
            showPayDialogEvent("sdkfail", action, StrUtils.getString(10082));
            return;
        }

        showPayDialogEvent("sdksuccess", action, null);
        // payDialog is replaced for each order and stays referenced after dismiss, which lets the
        // poll still read its order id.
        payDialog = new PayDialog(action, orderId, Utils.getFormatAmount(money));
        payDialog.show();
    }

    private void showPayDialog(Action action) {
        // A stored user info object must exist before any order is shown. Without it the request
        // fails with 10048 and the slot is freed.
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        if (userInfo == null) {
            replyActionError("show-pay-dialog", action.getTag(), 10048, StrUtils.getString(10048));
            showPayDialogEvent("sdkfail", action, StrUtils.getString(10048));
            currentAction = null;
            return;
        }
        onOrderCreated(action);
    }

    private void replyActionError() {
        if (currentAction != null) {
            replyActionError(currentAction.action, currentAction.getTag(), 10092, StrUtils.getString(10092));
        } else {
            replyActionError(currentAction.action, Action.TAG_INTERNAL, 10092, StrUtils.getString(10092));
        }
    }

    @Override
    public void onNativeAction(Action act) {
        Log.d(TAG, "NativeActionResult=" + Utils.objectToJson(act));
        switch (act.action) {
            case "native-wechat-pay-reply":
                // The reply is relabelled with the pending request's name and tag so it reaches
                // the original caller. With nothing pending it is dropped, yet the dialog is
                // dismissed and the slot cleared.
                if (currentAction != null) {
                    act.action = currentAction.action;
                    act.tag = currentAction.getTag();
                    replyAction(act);
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                currentAction = null;
                break;
            case "native-pay-finish":
                //支付完成后轮询订单状态
                countDown = COUNT_DOWN;
                countHandler.post(runnable);
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                break;
            case "native-alipay-reply":
                if (currentAction != null) {
                    // Answers under the pending request's name. The dialog case keeps the native
                    // action's own tag, while ali-pay and wx-pay use the pending tag with the
                    // native extra.
                    if (currentAction.action.equals("show-pay-dialog")) {
                        act.action = "show-pay-dialog";
                        replyAction(act);
                    } else if (currentAction.action.equals("ali-pay")) {
                        replyAction("ali-pay", currentAction.getTag(), act.extra);
                    } else if (currentAction.action.equals("wx-pay")) {
                        replyAction("wx-pay", currentAction.getTag(), act.extra);
                    }
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                currentAction = null;
                break;
            case "native-pay-real-auth-reply":
                // Real-name verification replies always go out as show-pay-dialog, and tag 0 is
                // used when nothing is pending.
                if (currentAction != null) {
                    act.action = "show-pay-dialog";
                    act.tag = currentAction.getTag();
                    replyAction(act);
                } else {
                    act.action = "show-pay-dialog";
                    act.tag = 0;
                    replyAction(act);
                }
                currentAction = null;
                break;
        }
    }

    /**
     * Each call spends one unit and schedules the next run in two seconds, and at 0 it removes any
     * queued run. For example, starting from 2 it reschedules at 1 and at 0, then stops.
     */
    private void sendCountDown() {
        if (countDown > 0) {
            countDown--;
            countHandler.postDelayed(runnable, 2000);
        } else {
            countHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Reads the order id and amount from the extra, using "" and 0 when they are absent, and logs
     * them with the given state as an sdk_c_pay event.
     */
    private void showPayDialogEvent(String status, Action act, String errorMsg) {
        Map<String, Object> map = act.extra;
        String orderId = SafeMap.transformTo(map, "orderId", "");
        int money = ((Number) SafeMap.transformTo(map, "money", 0)).intValue();

        Map<String, Object> params = new HashMap<>();
        params.put("pay_amount", money);
        params.put("order_id", orderId != null ? orderId : "");

        params.put("pay_state", status);
        // Only failures attach callback text. Success passes null, so the field is left out.
        if (!TextUtils.isEmpty(errorMsg)) {
            params.put("pay_callback", errorMsg);
        }

        HTLogUtils.htLogEvent("sdk_c_pay", params, null);
    }

    private void sendPayEvent(String type, Action act) {
        // Used only for the busy case, so the state is always payfail with the 10083 text. Without
        // an extra, the amount and order fields are left out.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> extra = act.extra;
        if (extra != null) {
            String orderId = SafeMap.transformTo(extra, "orderId", "");
            int money = ((Number) SafeMap.transformTo(extra, "money", 0)).intValue();
            params.put("pay_amount", money);
            params.put("order_id", orderId != null ? orderId : "");
        }
        params.put("pay_type", type);
        params.put("pay_state", "payfail");
        params.put("pay_callback", StrUtils.getString(10083));

        HTLogUtils.htLogEvent("sdk_c_pay", params, null);
    }
}
