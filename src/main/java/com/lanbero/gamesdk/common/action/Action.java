/*
 * Carries one routed message: action is the key ActionCenter uses to find listeners, meta holds an
 * error code and its text, and extra holds free-form parameters. The two constructors that take
 * arguments set timestamp to the current time in milliseconds. The no-argument constructor leaves
 * timestamp at 0 and every reference field null.
 */
package com.lanbero.gamesdk.common.action;

import java.util.Map;

/**
 * Message routed by ActionCenter: the action string selects the listeners, and tag holds one of
 * the TAG_ values below.
 */
public class Action implements Cloneable {

    /**
     * ActionCenter routes by the action string alone and never reads tag, so these codes do not
     * change which listeners run.
     */
    public static final int TAG_INTERNAL = 0;
    public static final int TAG_NATIVE = 1;
    public static final int TAG_JS = 2;

    public static class ActionMeta {
        public int errCode;
        public String errMsg; // 错误原因
        public ActionMeta() {
        }
        public ActionMeta(int code, String msg) {
            this.errCode = code;
            this.errMsg = msg;
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long timestamp = 0;
    public String action;
    public ActionMeta meta;
    public Map<String, Object> extra;
    public int tag;

    public Action() {
    }

    public Action(String action, int tag) {
        this.timestamp = System.currentTimeMillis();
        this.action = action;
        this.tag = tag;
    }

    public Action(String action, int tag, Map<String, Object> extra) {
        this.action = action;
        this.extra = extra;
        this.tag = tag;
        this.timestamp = System.currentTimeMillis();
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
