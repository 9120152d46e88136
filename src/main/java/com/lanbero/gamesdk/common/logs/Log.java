/*
 * Static logger that fans each line out to every adapter added so far; debug, info and error map
 * to the android.util.Log priorities.
 */
package com.lanbero.gamesdk.common.logs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's log: each line goes to every adapter added; with none, nothing is printed.
 */
public class Log {
    /**
     * Copy-on-write, so lines can be logged from network threads while adapters are added, without
     * locking; an adapter added twice prints each line twice.
     */
    private static final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();

    public static void addLogAdapter(LogAdapter adapter) {
        adapters.add(adapter);
    }

    public static void d(String tag, String msg) {
        log(android.util.Log.DEBUG, tag, msg);
    }

    /**
     * The Object form logs under the tag "SDK", and a null message becomes "null".
     */
    public static void d(Object msg) {
        log(android.util.Log.DEBUG, "SDK", String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(android.util.Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        for (LogAdapter adapter : adapters) {
            adapter.log(priority, tag, msg);
        }
    }
}
