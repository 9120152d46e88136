/*
 * Bundles a game URL, an app version, a CryptRule, a game type and two game ids. appVersion is
 * public while the rest are private, so it can be changed directly or through setAppVersion, and
 * both reach the same field.
 */
package com.lanbero.gamesdk.common.beans;

public class NewCodeBook {
    private String appGameUrl;
    public String appVersion;
    /**
     * Held by reference; the getter hands back the same CryptRule, so changes made to it are seen
     * here.
     */
    private CryptRule cryptRule;
    private String gameTp;
    private String combGameId;
    private String subGameId;

    public String getAppGameUrl() {
        return appGameUrl;
    }
    public void setAppGameUrl(String appGameUrl) {
        this.appGameUrl = appGameUrl;
    }
    public String getAppVersion() {
        return appVersion;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    public CryptRule getCryptRule() {
        return cryptRule;
    }
    public void setCryptRule(CryptRule cryptRule) {
        this.cryptRule = cryptRule;
    }
    public String getGameTp() {
        return gameTp;
    }
    public void setGameTp(String gameTp) {
        this.gameTp = gameTp;
    }

    public void setCombGameId(String combGameId) {
        this.combGameId = combGameId;
    }

    public String getCombGameId() {
        return combGameId;
    }

    public String getSubGameId() {
        return subGameId;
    }

    public void setSubGameId(String subGameId) {
        this.subGameId = subGameId;
    }
}
