/*
 * Receives NotchTools' measured notch height, called synchronously during its setup.
 */
package com.lanbero.gamesdk.common.utils.notchtools.core;

public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
