package com.lanbero.gamesdk.common.network.request;

import android.os.Handler;
import android.os.Looper;

import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;

/**
 * Runs listener callbacks on the main thread, unless the request's Activity is destroyed by then.
 */
final class MainThread {
    static final Handler HANDLER = new Handler(Looper.getMainLooper());

    static void post(final ActivityLifecycle lifecycle, final Runnable r) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (lifecycle == null || !lifecycle.isDestroyed()) {
                    r.run();
                }
            }
        });
    }
}
