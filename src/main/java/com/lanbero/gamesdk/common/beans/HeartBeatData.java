/*
 * Holds a delay and an AlertInfo taken from a heartbeat response map.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class HeartBeatData {
    private AlertInfo alertInfo;

    private int delay;

    public AlertInfo getAlertInfo() {
        return alertInfo;
    }

    public void setAlertInfo(AlertInfo alertInfo) {
        this.alertInfo = alertInfo;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * delay defaults to 0 and alertInfo to null, so getAlertInfo() can return null and callers
     * must check it.
     */
    public static HeartBeatData transformToHeartBeatData(Map<String, Object> data) {
        HeartBeatData heartBeatData = new HeartBeatData();
        heartBeatData.setDelay(SafeMap.transformTo(data, "delay", (Number) 0).intValue());
        heartBeatData.setAlertInfo(SafeMap.transformTo(data, "alertInfo", null));
        return heartBeatData;
    }
}
