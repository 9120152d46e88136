package com.lanbero.gamesdk.common.config;

/**
 * What the device offers, set by the modules that know: QQ and WeChat installed, one-key login
 * ready.
 */
public class SDKConfig {
    public boolean isQQInstalled;
    public boolean isWeChatInstalled;
    public boolean isOneKeyInited;
}
