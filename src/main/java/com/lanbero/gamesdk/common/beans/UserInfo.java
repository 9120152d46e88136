package com.lanbero.gamesdk.common.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The logged-in user (the login reply's "combUser"), stored under "userinfo" and given to the
 * game as the login reply's map. timestamp is the login time the server checks on token login;
 * sign is the server's signature the game's server can verify.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo {
    private String uniqueId;
    private long timestamp;
    private String sign;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
