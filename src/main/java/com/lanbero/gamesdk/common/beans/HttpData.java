/*
 * Generic holder that Jackson fills from a server reply, with T fixed by subclasses or by the
 * listener's type; unknown fields in the reply and in its meta are skipped.
 */
package com.lanbero.gamesdk.common.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A server reply: {"meta":{"errCode":0,"message":"..."},"data":...}. data is null when the
 * server sends none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpData<T> {
    /**
     * Null when the reply has no "meta" object, so callers must check it before reading errCode.
     */
    private Meta meta;
    private T data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Meta {
        /**
         * Stays 0 when the meta has no errCode field.
         */
        private int errCode;
        private String message;

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
