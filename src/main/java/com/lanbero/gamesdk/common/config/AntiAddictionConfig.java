/*
 * Plain mutable holder for three anti-addiction values, each read and written only through its
 * accessor pair; it performs no checks or requests itself.
 */
package com.lanbero.gamesdk.common.config;

public class AntiAddictionConfig {
    /**
     * All three start at zero or false until a setter runs.
     */
    private long serverTimestamp = 0;
    private boolean realName = false;
    private int delay = 0;

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }
}
