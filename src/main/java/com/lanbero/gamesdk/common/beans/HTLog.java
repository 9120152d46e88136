package com.lanbero.gamesdk.common.beans;

import java.util.HashMap;

/**
 * One log event for SDKBridge.reportLog; buffered in SDKBridge.logList until the SDK is started.
 */
public class HTLog {
    public String eventName;
    public String eventType;
    public int logType;
    public HashMap<String, Object> property;
    public HashMap<String, Object> extra;
}
