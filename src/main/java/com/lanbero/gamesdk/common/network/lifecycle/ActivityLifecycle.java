package com.lanbero.gamesdk.common.network.lifecycle;

import android.app.Activity;

/**
 * Binds requests to an Activity: their results are dropped once it is destroyed.
 */
public class ActivityLifecycle {
    private final Activity activity;

    public ActivityLifecycle(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isDestroyed() {
        return activity.isDestroyed();
    }
}
