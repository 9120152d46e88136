/*
 * Holds the same kind of login values as CombSdkInfo, plus an integer real-name login value, a
 * pay-limit flag and a ping duration. It has only getters and setters, so unset fields stay at
 * Java's zero, false or null.
 */
package com.lanbero.gamesdk.common.beans;

public class EnvCombSdkInfo {
	
	private boolean isRealName;
	
	private String channel;
	
	private String birthday;
	
	private String loginTp;
	
	private String uniqueId;

    private boolean  isNewUser;

    /**
     * An int, unlike the boolean isRealName, and no range is enforced here.
     */
    private int  loginRealName;

    private boolean openPayLimit;

    /**
     * Stored as given; zero when never set, and no lower bound is checked.
     */
    private int pingDurationSec;

    /**
     * The channel field is exposed under the name originalChannel.
     */
    public String getOriginalChannel() {
        return channel;
    }
    
    public void setOriginalChannel(String originalChannel) {
        this.channel = originalChannel;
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
    
    public String getLoginTp() {
        return loginTp;
    }
    
    public void setLoginTp(String loginTp) {
        this.loginTp = loginTp;
    }
    
    public String getUniqueId() {
        return uniqueId;
    }
    
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

	public void setIsNewUser(boolean isNewUser) {
		this.isNewUser = isNewUser;
	}

	public boolean getIsNewUser() {
		return isNewUser;
	}

	public void setLoginRealName(int loginRealName) {
		this.loginRealName = loginRealName;
	}

	public int getLoginRealName() {
		return loginRealName;
	}

	public void setOpenPayLimit(boolean openPayLimit) {
		this.openPayLimit = openPayLimit;
	}

	public boolean getOpenPayLimit() {
		return openPayLimit;
	}

	public void setPingDurationSec(int pingDurationSec) {
		this.pingDurationSec = pingDurationSec;
	}

	public int getPingDurationSec() {
		return pingDurationSec;
	}
}
