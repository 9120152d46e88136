/*
 * Groups an EnvCombSdkInfo, a UserInfo and a CombSdkInfo for one login; each stays null until its
 * setter is called.
 */
package com.lanbero.gamesdk.common.beans;

public class LoginData {
    private EnvCombSdkInfo envCombSdkInfo;

    private UserInfo combUser;

    private CombSdkInfo combSdkInfo;

    public void setCombUser(UserInfo combUser) {
        this.combUser = combUser;
    }

    public UserInfo getCombUser() {
        return combUser;
    }

    public void setCombSdkInfo(CombSdkInfo combSdkInfo) {
        this.combSdkInfo = combSdkInfo;
    }

    public CombSdkInfo getCombSdkInfo() {
        return combSdkInfo;
    }

    public void setEnvCombSdkInfo(EnvCombSdkInfo envCombSdkInfo) {
        this.envCombSdkInfo = envCombSdkInfo;
    }

    public EnvCombSdkInfo getEnvCombSdkInfo() {
        return envCombSdkInfo;
    }
}
