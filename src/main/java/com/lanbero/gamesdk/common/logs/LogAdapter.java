/*
 * One output for Log's lines, given an android.util.Log priority, a tag and the message.
 */
package com.lanbero.gamesdk.common.logs;

public interface LogAdapter {
    void log(int priority, String tag, String msg);
}
