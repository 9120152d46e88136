package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

/**
 * A native caller's callback for the reply to one action.
 */
public interface ActionCallback {
    void onActionCallback(Action action);
}
