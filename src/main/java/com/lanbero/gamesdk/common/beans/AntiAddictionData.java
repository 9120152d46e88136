/*
 * Holds a server timestamp, a delay and a real-name flag, filled by the static converter from a
 * response map or through the setters.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class AntiAddictionData {
    private long serverTimestamp;
    private int delay;
    private boolean realName;


    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Each key is read through SafeMap.transformTo with a default of 0 or false; numbers are
     * narrowed by longValue()/intValue(), so a delay of 2.9 becomes 2.
     */
    public static AntiAddictionData transformToAntiAddictionData(Map<String, Object> data) {
        AntiAddictionData antiAddictionData = new AntiAddictionData();
        antiAddictionData.serverTimestamp = SafeMap.transformTo(data, "serverTimestamp", (Number) 0).longValue();
        antiAddictionData.delay = SafeMap.transformTo(data, "delay", (Number) 0).intValue();
        antiAddictionData.realName = SafeMap.transformTo(data, "realName", false);
        return antiAddictionData;
    }


}
