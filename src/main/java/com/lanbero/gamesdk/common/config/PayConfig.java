/*
 * Combines locally registered payment support with a server-provided payment order to produce the
 * payment methods to offer. Callers register each type with addSupport, requestPayConfig stores
 * the server's list, and getPayList returns the server-ordered types that are registered as
 * supported.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.PayConfigData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.api.PayConfigApi;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayConfig {
    private static final String TAG = "PayConfig";

    public static final String PAY_TYPE_WECHAT = "wxPay"; //微信支付
    public static final String PAY_TYPE_ALIPAY = "aliPay";//支付宝支付
    public static final String PAY_TYPE_IOS = "iosInApp";
    public static final String PAY_TYPE_YYB = "yybPay"; //应用宝

    private final HashMap<String,Boolean> isSupport = new HashMap<>();
    /**
     * Null until a response with a non-empty list arrives; an empty or failed response keeps the
     * previous list.
     */
    private List<String> payList = null;

    /**
     * Registering a type again overwrites its flag; a false flag still makes isSupport non-empty
     * but is filtered out in getPayList.
     */
    public void addSupport(String payType,boolean supported) {
        isSupport.put(payType, supported);
    }

    /**
     * Builds a new list each call. Null when nothing is registered or no server list has arrived,
     * otherwise possibly empty. Example: server list [aliPay, wxPay, yybPay] with wxPay true and
     * aliPay false gives [wxPay]; yybPay, never registered, is skipped.
     */
    public ArrayList<String> getPayList() {
        if (isSupport.size() > 0) {
            if (payList != null && payList.size() > 0) {
                ArrayList<String> listData = new ArrayList<>();
                for (String type : payList) {
                    Boolean isSupp = isSupport.get(type);
                    if (isSupp != null && isSupp) {
                        listData.add(type);
                    }
                }
                return listData;
            }
        }
        return null;
    }

    public void requestPayConfig() {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).
                api(new PayConfigApi()).
                request(new OnHttpListener<PayConfigData>() {
                    @Override
                    public void onSucceed(PayConfigData result) {
                        Utils.objectToJson(result);
                        if (result != null) {
                            if (result.getData() != null) {
                                if (result.getData().size() > 0) {
                                    payList = result.getData();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure is only logged, so getPayList keeps using whatever list it
                        // had, null before any success.
                        Log.d(TAG,"Error=" + e.getMessage());
                    }
                });
    }
}
