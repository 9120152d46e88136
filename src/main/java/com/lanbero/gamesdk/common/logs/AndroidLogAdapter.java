/*
 * Sends each line to logcat at the given priority; String.valueOf turns a null message into
 * "null".
 */
package com.lanbero.gamesdk.common.logs;

/** Prints to logcat. */
public class AndroidLogAdapter implements LogAdapter {
    @Override
    public void log(int priority, String tag, String msg) {
        android.util.Log.println(priority, tag, String.valueOf(msg));
    }
}
