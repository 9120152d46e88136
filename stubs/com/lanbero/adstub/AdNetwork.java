// Small stand-in for the TopOn ad network SDK, which cannot be had here: every placement loads,
// shows and closes at once. Answers come on the main looper, after the current call returns.
package com.lanbero.adstub;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class AdNetwork {
    /** Gets "loaded", "shown", "rewarded" and "closed" for a placement id. */
    public interface Listener {
        void onAdEvent(String placementId, String status);
    }

    private static final Set<String> loaded = new HashSet<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static boolean isLoaded(String placementId) {
        return loaded.contains(placementId);
    }

    public static void load(String placementId, Listener listener) {
        main.post(() -> {
            loaded.add(placementId);
            listener.onAdEvent(placementId, "loaded");
        });
    }

    /**
     * Uses up the loaded ad: "shown", then "rewarded" when reward is true, then "closed" unless
     * stay (a banner stays until hide).
     */
    public static void show(String placementId, boolean reward, boolean stay, Listener listener) {
        loaded.remove(placementId);
        main.post(() -> {
            listener.onAdEvent(placementId, "shown");
            if (reward) {
                listener.onAdEvent(placementId, "rewarded");
            }
            if (!stay) {
                listener.onAdEvent(placementId, "closed");
            }
        });
    }

    public static void hide(String placementId, Listener listener) {
        main.post(() -> listener.onAdEvent(placementId, "closed"));
    }
}
