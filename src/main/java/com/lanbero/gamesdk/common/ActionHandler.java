package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

/**
 * Receives every action the SDK sends out (given to AppSDK.startSDK).
 */
public interface ActionHandler {
    void onAction(Action action);
}
