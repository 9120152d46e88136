/*
 * Lets an activity draw under the display cutout in immersive full screen, and reports the
 * cutout's top inset through a callback. The OnCreate method sets the cutout mode, applies the
 * immersive flags, measures the inset and calls back once before returning. The focus-change
 * method only reapplies the flags.
 */
package com.lanbero.gamesdk.common.utils.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;

import com.lanbero.gamesdk.common.utils.notchtools.core.NotchProperty;
import com.lanbero.gamesdk.common.utils.notchtools.core.OnNotchCallBack;

/**
 * Full screen into the notch area, and the notch's height.
 */
public class NotchTools {
    /**
     * One shared instance, which holds no fields.
     */
    private static final NotchTools tools = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return tools;
    }

    public void fullScreenUseStatusForActivityOnCreate(Activity activity, OnNotchCallBack callBack) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28 and up only: lets the window's content extend into cutouts on the short
            // edges.
            activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        fullScreenUseStatusForOnWindowFocusChanged(activity);
        int height = 0;
        // Display.getCutout needs API 29, so below that the reported height stays 0 even on a
        // notched screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DisplayCutout cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
            height = cutout != null ? cutout.getSafeInsetTop() : 0;
        }
        callBack.onNotchPropertyCallback(new NotchProperty(height));
    }

    public void fullScreenUseStatusForOnWindowFocusChanged(Activity activity) {
        // With sticky immersive mode, swiped-in bars hide again by themselves; calling this on
        // focus regain hides them again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
