package com.hortor.h5.utils;

/**
 * Told by SDKBridge.initByConfig whether game-init succeeded.
 */
public interface Callback {
    void onCallBackState(boolean success);
}
