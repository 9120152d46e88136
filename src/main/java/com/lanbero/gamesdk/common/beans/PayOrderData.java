/*
 * Jackson bean for a created pay order; its values are read through the getters, and unknown JSON
 * fields are ignored.
 */
package com.lanbero.gamesdk.common.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A created order. platType ("wxPay" or "aliPay") says which of wxPayInfo and aliPayInfo (the
 * Alipay order string) is set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayOrderData {
    private String orderId;
    private String platType;
    /**
     * Null unless the reply carries a wxPayInfo object, so check platType or null before using it.
     */
    private WxPayInfo wxPayInfo;
    /**
     * A plain string that is not parsed further here.
     */
    private String aliPayInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPlatType() {
        return platType;
    }

    public void setPlatType(String platType) {
        this.platType = platType;
    }

    public WxPayInfo getWxPayInfo() {
        return wxPayInfo;
    }

    public void setWxPayInfo(WxPayInfo wxPayInfo) {
        this.wxPayInfo = wxPayInfo;
    }

    public String getAliPayInfo() {
        return aliPayInfo;
    }

    public void setAliPayInfo(String aliPayInfo) {
        this.aliPayInfo = aliPayInfo;
    }
}
