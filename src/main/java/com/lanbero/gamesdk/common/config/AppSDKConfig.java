/*
 * Mutable holder of the SDK's game settings, exposed as public fields and read through
 * AppSDK.getInstance().getAppSDKConfig(); the config classes alongside it read GameID, GameTp,
 * AdType, env, QQAppID and WeChatAppID from it. Fields carry no validation, so whatever the host
 * sets is used as is.
 */
package com.lanbero.gamesdk.common.config;

public class AppSDKConfig {
    public static final int AppEnv_Product = 0;
    public static final int AppEnv_Test = 1;
    public static final int AppEnv_Dev = 2;
    /**
     * Matched against the three AppEnv_ constants; LoginConfig returns null agreement URLs for any
     * other value. Defaults to 0, the product environment.
     */
    public int env;

    public String Key;
    public String GameID;
    public String GameUrl;
    public String UmengAppID;
    public String UmengChannel;
    public String Channel;
    public String AppVersion;
    public String GameVersion;
    public String ClientVersion;
    public String AndroidID;
    /**
     * Any non-null value, even an empty string, makes LoginConfig mark the matching login type as
     * supported; WeChatAppID works the same way.
     */
    public String QQAppID;
    public String WeChatAppID;
    public String TopOnAppID;
    public String TopOnAppKey;
    public String TopOnChannel;
    public String SubTopOnChannel;
    public boolean TopOnDebug = false;
    public String GameTp;
    public String GameOriginChannel ="hortor";
    public boolean isUmengLogEnabled = false;
    public boolean isEnableOAID = true;
    public boolean isSupportOAID = false;
    public boolean isEnableLog = true;
    public String OAID = null;
    public String HsdkVersion;
    public String BlackBox; //同盾黑盒信息
    public boolean isEnabledLogcat = false;
    public boolean useCustomProtocol = false;
    public boolean isEnableWriteLogToFile = false;
    public String SdkVersion="1.2.0";
    public boolean isOneKeyDebug = false;
    public boolean isEnableTongDun = false;
    public boolean isPushLogEnable = false;
    public boolean isOtherPushEnable = false;
    public String OneKeyAppID;
    public String GoogleClientID;

    public String MiPushAppId=null;
    public String MiPushAppKey=null;

    public String OppoAppKey=null;
    public String OppoAppSecret=null;


    /**
     * Sent by AdConfig as the adTp query parameter.
     */
    public String AdType = "appToponAdId";
    public boolean isReadSDCardUdid = false; //是否读取外部存储的UDID
    public String CryptVersion = "1.1.0";
    public int AddictionAge = 0; // 未成年人年龄
    public int mNotchHeight = -1; // 刘海屏高度
    public String UA = "HortorApk/h5app";
    public String BuildTime = "20220623_131320";
}
