package com.lanbero.gamesdk.common.utils;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionNativeConst;
import com.lanbero.gamesdk.common.action.ActionResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own log events: each goes to the htlog module as a "native-htlog" action, which posts
 * it to the log server.
 */
public class HTLogUtils {
    public static void htLogEvent(String eventName, Map<String, Object> property, Map<String, Object> extra) {
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action(ActionNativeConst.NATIVE_HTLOG, Action.TAG_INTERNAL, event(eventName, "track", property, extra)));
    }

    public static void htLogEventWithProperty(String eventName, String key, String value) {
        Map<String, Object> property = new HashMap<>();
        property.put(key, value);
        htLogEvent(eventName, property, null);
    }

    /** Adds value to the user's running total of the property. */
    public static void htLogAddUserProperty(String name, int value) {
        userProperty("user_add", name, value);
    }

    /** Sets the user's property to value. */
    public static void htLogSetUserProperty(String name, long value) {
        userProperty("user_set", name, value);
    }

    /** Reports that a hooking framework was found, through the plugin that found it. */
    public static void htlogHook(ActionResponse response) {
        response.replyActionToNative(ActionNativeConst.NATIVE_HTLOG, Action.TAG_INTERNAL, event("sdk_hook", "track", null, null));
    }

    private static void userProperty(String eventType, String name, Object value) {
        Map<String, Object> property = new HashMap<>();
        property.put(name, value);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action(ActionNativeConst.NATIVE_HTLOG, Action.TAG_INTERNAL, event(name, eventType, property, null)));
    }

    private static Map<String, Object> event(String eventName, String eventType, Map<String, Object> property, Map<String, Object> extra) {
        Map<String, Object> log = new HashMap<>();
        log.put("eventName", eventName);
        log.put("eventType", eventType);
        log.put("logType", 0);
        log.put("property", property);
        log.put("extra", extra);
        return log;
    }
}
