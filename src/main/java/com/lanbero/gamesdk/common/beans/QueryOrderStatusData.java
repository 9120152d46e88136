/*
 * Jackson bean for the order status reply; both flags stay false when they are absent from the
 * JSON.
 */
package com.lanbero.gamesdk.common.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An order's status: {"success":..,"paySuccess":..}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryOrderStatusData {
    private boolean success;
    /**
     * Read independently of success; a reply with success true can still have paySuccess false.
     */
    private boolean paySuccess;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isPaySuccess() {
        return paySuccess;
    }

    public void setPaySuccess(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }
}
