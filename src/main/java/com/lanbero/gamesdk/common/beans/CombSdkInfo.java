/*
 * Plain holder of login values (unique id, login type, new-user flag, channel, birthday, real-name
 * flag) with no logic or checks.
 */
package com.lanbero.gamesdk.common.beans;

public class CombSdkInfo {

    private String uniqueId;
	
	private String loginTp;
	
	private boolean  isNewUser;

    /**
     * Reached only through getOriginalChannel and setOriginalChannel; no accessor uses the name
     * channel.
     */
    private String channel;

	private String birthday;
	
	private boolean isRealName;

	public String getOriginalChannel() {
		return channel;
	}

	public void setOriginalChannel(String originalChannel) {
		this.channel = originalChannel;
	}

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
	
	public boolean isRealName() {
		return isRealName;
	}
	public void setRealName(boolean isRealName) {
		this.isRealName = isRealName;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public void setLoginTp(String loginTp) {
		this.loginTp = loginTp;
	}

	public String getLoginTp() {
		return loginTp;
	}

	/**
	 * Second accessor pair for the same field as isNewUser/setNewUser, so a write through either
	 * pair is seen by both.
	 */
	public void setIsNewUser(boolean isNewUser) {
		this.isNewUser = isNewUser;
	}

	public boolean getIsNewUser() {
		return isNewUser;
	}

}
