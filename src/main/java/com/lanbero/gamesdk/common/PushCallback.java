package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

/**
 * Receives pushes (tag-0 actions) instead of the page when set on AppSDK.
 */
public interface PushCallback {
    void onPushAction(Action action);
}
