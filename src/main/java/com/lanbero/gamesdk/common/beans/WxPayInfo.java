/*
 * Jackson bean holding a created order's WeChat pay request fields. Every field is a String,
 * including timestamp, and unknown JSON keys are ignored.
 */
package com.lanbero.gamesdk.common.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The WeChat pay request parameters of a created order (JSON names as the getters: app_id,
 * partnerId, prepayId, nonce_str, timestamp, packageName, sign).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WxPayInfo {
    /**
     * Jackson takes property names from the accessors, so getApp_id and getNonce_str map to the
     * keys "app_id" and "nonce_str"; renaming an accessor changes the key it expects.
     */
    private String app_id;
    private String partnerId;
    private String prepayId;
    private String nonce_str;
    /**
     * Kept as a String, unlike UserInfo's long timestamp.
     */
    private String timestamp;
    private String packageName;
    private String sign;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
