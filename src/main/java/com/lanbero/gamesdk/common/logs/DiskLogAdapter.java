package com.lanbero.gamesdk.common.logs;

import android.app.Activity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Appends each line to logs.txt in the app's files folder. */
public class DiskLogAdapter implements LogAdapter {
    private final File file;

    public DiskLogAdapter(Activity activity) {
        file = new File(activity.getFilesDir(), "logs.txt");
    }

    @Override
    public synchronized void log(int priority, String tag, String msg) {
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(System.currentTimeMillis() + " " + priority + " " + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // a log line that cannot be written is dropped
        }
    }
}
