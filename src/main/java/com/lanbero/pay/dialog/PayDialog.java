/*
 * Shows a payment-method picker and starts a payment for the chosen method. onCreate fills up to
 * two rows from the configured pay list and tags each row with "wxPay" or "aliPay". One shared
 * click listener tracks the selected row in currentView and also handles close and pay. Pressing
 * pay posts a create-order request; if the server accepts it, the second startPay turns the reply
 * into a native WeChat or Alipay request, sent through PayActionResponse. Along the way, outcomes
 * are logged through sendCreateOrderEvent, and the dialog must be shown before any click, because
 * the listener relies on views bound in initView.
 */
package com.lanbero.pay.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.PayOrderData;
import com.lanbero.gamesdk.common.beans.WxPayInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.pay.PayActionResponse;
import com.lanbero.pay.R;
import com.lanbero.pay.request.CreatePayOrderApi;

import java.util.ArrayList;
import java.util.HashMap;

public class PayDialog extends Dialog {

    private ImageView closeDlg;
    private Action currentAction;
    private ImageView imgIcon1;
    private ImageView imgIcon2;
    private TextView moneyView;
    /**
     * When non-null, sent with the create-order request and reported in events; null is reported
     * as an empty order_id.
     */
    private String orderId = null;
    private TextView payBtn;
    /**
     * Parsed with Double.valueOf wherever an amount in cents is needed, so it must hold a decimal
     * number string such as "6.00"; it is shown in the dialog as given.
     */
    private String moneyStr = null;
    private TextView payText1;
    private TextView payText2;
    private TextView recommand1;
    private TextView recommand2;
    private View item1;
    private View item2;
    /**
     * 0 means item1 is selected and 1 means item2; it starts at 0, so paying without tapping a row
     * uses item1's tag.
     */
    private int currentView = 0;
    private static final String TAG = "PayDialog";

    /**
     * Shared by all ten clickable views; the row container, icon, label and recommend text of a
     * row all select that same row.
     */
    private final View.OnClickListener  itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (R.id.item1==view.getId() ||
                    view.getId()==R.id.imgIcon1 ||
                    view.getId()==R.id.recommand1 ||
                    view.getId()==R.id.payText1 ) {
                currentView = 0;
                // Selecting a row gives it the green border and the other row the gray one, so
                // exactly one row looks selected after any tap.
                Drawable greenDrawable = AppSDK.getInstance().getActContext().getDrawable(R.drawable.border_green);
                item1.setBackground(greenDrawable);
                Drawable grayDrawable = AppSDK.getInstance().getActContext().getDrawable(R.drawable.border_gray);
                item2.setBackground(grayDrawable);
            } else if(R.id.item2==view.getId() ||
                    view.getId()==R.id.imgIcon2 ||
                    view.getId()==R.id.recommand2 ||
                    view.getId()==R.id.payText2 ) {
                currentView = 1;
                Drawable grayDrawable = AppSDK.getInstance().getActContext().getDrawable(R.drawable.border_gray);
                item1.setBackground(grayDrawable);
                Drawable greenDrawable = AppSDK.getInstance().getActContext().getDrawable(R.drawable.border_green);
                item2.setBackground(greenDrawable);
            } else if(R.id.closeImg==view.getId()) {
                // Closing reports error 10017 both to the action's caller and on the native reply
                // channel, then dismisses and logs orderfail with an empty pay type, which
                // sendCreateOrderEvent leaves out.
                PayActionResponse.getInstance().replyActionError(currentAction.action,currentAction.getTag(),10017, StrUtils.getString(10017));
                PayActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply",currentAction.getTag(),10017,StrUtils.getString(10017));
                dismiss();
                sendCreateOrderEvent("orderfail","",StrUtils.getString(10017));
            } else if(R.id.payBtn==view.getId()) {
                // Stays null if the selected row was never tagged, for example a row hidden
                // because the pay list had only one entry; startPay then just re-enables the
                // button.
                String payType = null;
                if (currentView==0) {
                    payType = (String) item1.getTag();
                } else if (currentView==1) {
                    payType = (String) item2.getTag();
                }
                // Only a wxPay choice is blocked when WeChat is missing; the button is not
                // disabled here, so the user can pick the other row and retry.
                if (!AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
                    if ("wxPay".equals(payType)) {
                        Utils.showToast("您的手机未安装微信,请安装微信或换用其他支付方式!");
                        sendCreateOrderEvent("orderfail","wxPay","您的手机未安装微信,请安装微信或换用其他支付方式!");
                        return;
                    }
                }
                // Disabled so repeated taps cannot send duplicate create-order requests; the
                // failure branches in startPay enable it again.
                view.setEnabled(false);
                startPay(payType);
            }
        }
    };

    /**
     * Only stores the arguments; views are looked up later in onCreate, and the dialog is built on
     * the activity context held by AppSDK.
     */
    public PayDialog(Action action,String orderId,String money) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        currentAction = action;
        this.orderId = orderId;
        this.moneyStr = money;
    }

    private void startPay(String payType) {
        // The chosen row has no pay-type tag, so no request is sent and the button is usable again.
        if (payType==null) {
            payBtn.setEnabled(true);
            return;
        }
        // uniqueId is added only when a stored "sdk_info" object exists.
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info",CombSdkInfo.class);
        HashMap<String,Object> params = new HashMap<>();
        params.put("gameId",AppSDK.getInstance().getAppSDKConfig().GameID );
        params.put("gameTp",AppSDK.getInstance().getAppSDKConfig().GameTp );
        params.put("system","android");
        if (combSdkInfo!=null) {
            params.put("uniqueId",combSdkInfo.getUniqueId());
        }
        if (orderId!=null) { //继续充值
            params.put("orderId",orderId);
        }
        params.put("platType",payType);
        String jsonStr = Utils.mapToJson(params);
        Log.d(TAG,"StartPay=" + jsonStr);
        // Posts the JSON body built above; the request is bound to the SDK's activity lifecycle.
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new CreatePayOrderApi())
                .json(jsonStr)
                .request(new OnHttpListener<HttpData<PayOrderData>>() {
                    @Override
                    public void onSucceed(HttpData<PayOrderData> result) {
                        Log.d(TAG,"jsonData=" + Utils.objectToJson(result));
                        if (result!=null) {
                            if (result.getMeta()!=null) {
                                // errCode 0 means the order was created: the success event is
                                // logged and the reply goes on to startPay(HttpData) to launch the
                                // native payment.
                                if (result.getMeta().getErrCode()==0) {
                                    sendCreateOrderEvent("ordersuccess",payType,null);
                                    startPay(result);
                                } else {
                                    String errMsg = result.getMeta().getMessage();
                                    sendCreateOrderEvent("orderfail",payType,errMsg);
                                    // The button is re-enabled on the UI thread so the user can
                                    // try again after a server-side error.
                                    AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            android.util.Log.e(TAG,"充值错误 = " + errMsg );
                                            payBtn.setEnabled(true);
                                        }
                                    });
                                }
                            }
                        } else {
                            // A null reply is reported to the caller as error 10085.
                            payBtn.setEnabled(true);
                            PayActionResponse.getInstance().replyActionError(currentAction.action,currentAction.getTag(),10085, StrUtils.getString(10085));
                            sendCreateOrderEvent("orderfail",payType,StrUtils.getString(10085));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A transport failure is reported to the caller as error 10081, and the
                        // button is enabled again.
                        payBtn.setEnabled(true);
                        PayActionResponse.getInstance().replyActionError(currentAction.action,currentAction.getTag(),10081, StrUtils.getString(10081));
                        sendCreateOrderEvent("orderfail",payType,StrUtils.getString(10081));
                    }
                });
    }

    /**
     * Converts the created order into a native payment request; which branch runs depends on the
     * platType in the server reply, not on the tapped row, and any other platType sends nothing.
     */
    private void startPay(HttpData<PayOrderData> info) {
        Log.d(TAG,"Pay info ");
        HashMap<String,Object> params = new HashMap<>();
        params.put("orderId", info.getData().getOrderId());
        // Amount in cents, rounded before the cast: "0.29" gives 28.999999999999996, which rounds
        // to 29, while a plain (int) cast would give 28.
        params.put("money",(int)(Math.round(Double.valueOf(moneyStr) * 100 )) );
        if ("wxPay".equals(info.getData().getPlatType())) { //微信支付
            WxPayInfo wxPayInfo = info.getData().getWxPayInfo();
            // Without WeChat pay data in the reply, no native request is sent.
            if (wxPayInfo!=null) {
                params.put("app_id",wxPayInfo.getApp_id());
                params.put("partnerId",wxPayInfo.getPartnerId());
                params.put("prepayId",wxPayInfo.getPrepayId());
                params.put("nonce_str",wxPayInfo.getNonce_str());
                params.put("timestamp",wxPayInfo.getTimestamp());
                params.put("package",wxPayInfo.getPackageName());
                params.put("sign",wxPayInfo.getSign());
                // The native request carries the action's tag, falling back to Action.TAG_INTERNAL
                // when the dialog has no action.
                if (currentAction!=null) {
                    PayActionResponse.getInstance().replyActionToNative("native-wechat-pay-req", currentAction.getTag(), params);
                } else {
                    PayActionResponse.getInstance().replyActionToNative("native-wechat-pay-req", Action.TAG_INTERNAL, params);
                }
            }
        } else if ("aliPay".equals(info.getData().getPlatType())) { //支付宝支付
            // For Alipay, the order string from the server is passed on as is under "orderInfo".
            params.put("orderInfo",info.getData().getAliPayInfo());
            if (currentAction!=null) {
                PayActionResponse.getInstance().replyActionToNative("native-alipay-req", currentAction.getTag(), params);
            } else {
                PayActionResponse.getInstance().replyActionToNative("native-alipay-req", Action.TAG_INTERNAL, params);
            }
        }
    }

    private void initView() {
        closeDlg = findViewById(R.id.closeImg);
        payBtn = findViewById(R.id.payBtn);
        imgIcon1 = findViewById(R.id.imgIcon1);
        imgIcon2 = findViewById(R.id.imgIcon2);
        payText1 = findViewById(R.id.payText1);
        payText2 = findViewById(R.id.payText2);
        moneyView = findViewById(R.id.moneyView);
        recommand1 = findViewById(R.id.recommand1);
        recommand2 = findViewById(R.id.recommand2);
        item1 = findViewById(R.id.item1);
        item2 = findViewById(R.id.item2);

        // Both rows start hidden; onCreate shows only the rows it finds a supported pay type for.
        item1.setVisibility(View.GONE);
        item2.setVisibility(View.GONE);

        item1.setOnClickListener(itemClickListener);
        item2.setOnClickListener(itemClickListener);
        payText1.setOnClickListener(itemClickListener);
        payText2.setOnClickListener(itemClickListener);
        imgIcon1.setOnClickListener(itemClickListener);
        imgIcon2.setOnClickListener(itemClickListener);
        recommand1.setOnClickListener(itemClickListener);
        recommand2.setOnClickListener(itemClickListener);
        closeDlg.setOnClickListener(itemClickListener);
        payBtn.setOnClickListener(itemClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog);
        initView();
        if (moneyStr!=null) {
            if (moneyView!=null) {
                moneyView.setText(moneyStr + "元");
            }
        }
        ArrayList<String> payTypeList = AppSDK.getInstance().getPayConfig().getPayList();
        // The list index picks the row: index 0 fills item1 and index 1 fills item2, so
        // ["aliPay","wxPay"] gives Alipay first and WeChat second. Entries after the second are
        // ignored, and an unknown type leaves its row hidden and untagged.
        if (payTypeList!=null && payTypeList.size()>0) {
            for(int i=0;i<payTypeList.size();i++) {
                String payType = payTypeList.get(i);
                if ("wxPay".equals(payType)) {
                    if (i==0) {
                        imgIcon1.setImageResource(R.drawable.wechat_color);
                        payText1.setText(StrUtils.getResourceString("wechat_pay"));
                        item1.setVisibility(View.VISIBLE);
                        item1.setTag("wxPay");
                    } else if (i==1) {
                        imgIcon2.setImageResource(R.drawable.wechat_color);
                        payText2.setText(StrUtils.getResourceString("wechat_pay"));
                        item2.setVisibility(View.VISIBLE);
                        item2.setTag("wxPay");
                    }
                } else if ("aliPay".equals(payType)) {
                    if (i==0) {
                        imgIcon1.setImageResource(R.drawable.aliypay_color);
                        payText1.setText(StrUtils.getResourceString("ali_pay"));
                        item1.setVisibility(View.VISIBLE);
                        item1.setTag("aliPay");
                    } else if (i==1) {
                        imgIcon2.setImageResource(R.drawable.aliypay_color);
                        payText2.setText(StrUtils.getResourceString("ali_pay"));
                        item2.setVisibility(View.VISIBLE);
                        item2.setTag("aliPay");
                    }
                }
            }
        }
    }
    /**
     * Logs one "sdk_c_pay" event; pay_type and pay_callback are left out when null or empty, so a
     * close event carries neither pay_type nor the failure text as pay_type.
     */
    private void sendCreateOrderEvent(String payState,String payType,String payCallBack) {
        HashMap<String,Object> param = new HashMap<>();
        param.put("pay_state",payState);  //ordersuccess orderfail
        param.put("order_id",(orderId==null)? "":orderId);
        // Cents computed the same way as the money field in startPay(HttpData), so "12.50" is
        // logged as 1250.
        param.put("pay_amount",(int)(Math.round(Double.valueOf(moneyStr) * 100 )) );
        if (!TextUtils.isEmpty(payType)) {
            param.put("pay_type",payType); //wxPay或者aliPay
        }
        if (!TextUtils.isEmpty(payCallBack)) {
            param.put("pay_callback",payCallBack); //支付回调
        }
        HTLogUtils.htLogEvent("sdk_c_pay",param,null);
    }

    /**
     * Returns the order id passed to the constructor, which may be null; it is never replaced by
     * the id the server returns.
     */
    public String getOrderId() {
        return orderId;
    }
}
