/*
 * Serves the page's ad commands by mapping the action's "placement" extra to an entry of the
 * server's ad config and driving the ad network with that entry's placement id. Every load, show
 * and hide goes through find, which replies error 10120 for an unknown placement; show also
 * replies 10121 when the network reports nothing loaded. Network callbacks become replies carrying
 * the placement and status, built in listener. All replies go to SDKBridge.onAction under the
 * command's own action name.
 */
package com.lanbero.gamesdk;

import android.util.Log;

import com.lanbero.adstub.AdNetwork;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The page's ad commands. Placements come from the server's ad config (AdConfig: placement name
 * -> AdData); the ad network answers each step, and every answer goes back to the page under the
 * command's own name with extra {"placement":..,"status":"loaded"/"shown"/"rewarded"/"closed"}.
 * The typed commands act like preload_ad/show_ad: the placement's adType decides how it shows.
 */
public class AdvBridge {
    private static final String TAG = "AdvBridge";
    // The page names the placement in the action's extra "placement" (a key of the ad config).
    private static final String KEY_PLACEMENT = "placement";
    public static final String TYPE_REWARD_VIDEO = "rewardVideo";
    public static final String TYPE_BANNER = "banner";

    /**
     * Nothing here retries a failed request; until getAdDataMap holds the named placement, each
     * command replies 10120.
     */
    public static void initAdvTopon() {
        AppSDK.getInstance().getAdConfig().requestAdConfig(new OnHttpListener<HttpData<HashMap<String, AdData>>>() {
            @Override
            public void onSucceed(HttpData<HashMap<String, AdData>> result) {
                // getData() is null when the server sends no data, and that is logged as null
                // rather than failing.
                Log.d(TAG, "ad config: " + (result.getData() != null ? result.getData().keySet() : null));
            }

            @Override
            public void onFail(Exception e) {
                Log.e(TAG, "ad config failed: " + e.getMessage());
            }
        });
    }

    public static void preloadAd(Action action) {
        load(action);
    }

    public static void showAd(Action action) {
        show(action);
    }

    public static void showBannerAd(Action action) {
        show(action);
    }

    /**
     * Unlike show, hide does not check isLoaded; the placement only has to exist in the config.
     */
    public static void hideBannerAd(Action action) {
        AdData ad = find(action);
        if (ad != null) {
            AdNetwork.hide(ad.getPlacementId(), listener(action));
        }
    }

    public static void showRewardVideo(Action action) {
        show(action);
    }

    public static void showInterstitialAd(Action action) {
        show(action);
    }

    public static void preloadRewardVideo(Action action) {
        load(action);
    }

    public static void preloadBannerAd(Action action) {
        load(action);
    }

    public static void preloadInterstitialAd(Action action) {
        load(action);
    }

    private static void load(Action action) {
        AdData ad = find(action);
        if (ad != null) {
            AdNetwork.load(ad.getPlacementId(), listener(action));
        }
    }

    /**
     * The flags come from the entry: adType "rewardVideo" sets the first, "banner" sets the
     * second, and anything else, such as "interstitial", passes false for both.
     */
    private static void show(Action action) {
        AdData ad = find(action);
        if (ad == null) {
            return;
        }
        // Nothing is loaded on demand, so the page must send a preload command first or it gets
        // 10121.
        if (!AdNetwork.isLoaded(ad.getPlacementId())) {
            replyError(action, 10121, "广告未加载: " + placementName(action));
            return;
        }
        AdNetwork.show(ad.getPlacementId(), TYPE_REWARD_VIDEO.equals(ad.getAdType()),
                TYPE_BANNER.equals(ad.getAdType()), listener(action));
    }

    /**
     * The ad config entry the action names; when there is none the page gets error 10120 and
     * null is returned.
     */
    private static AdData find(Action action) {
        String name = placementName(action);
        Map<String, AdData> ads = AppSDK.getInstance().getAdConfig().getAdDataMap();
        // A null map, a missing extra or an unknown key all give null and error 10120; e.g. extra
        // {"placement":"x"} with no "x" in the config.
        AdData ad = ads != null && name != null ? ads.get(name) : null;
        if (ad == null) {
            replyError(action, 10120, "未知的广告位: " + name);
        }
        return ad;
    }

    private static String placementName(Action action) {
        // Any extra value is turned to text, so a numeric placement 3 looks up the key "3".
        Object name = action.extra != null ? action.extra.get(KEY_PLACEMENT) : null;
        return name != null ? name.toString() : null;
    }

    private static AdNetwork.Listener listener(Action action) {
        // The name is read once, when the listener is made, so every network callback reports the
        // placement the page asked for.
        String name = placementName(action);
        // Each call of the listener sends its own reply with the status it is given.
        return (placementId, status) -> {
            Map<String, Object> extra = new HashMap<>();
            extra.put(KEY_PLACEMENT, name);
            extra.put("status", status);
            Action reply = new Action(action.action, Action.TAG_JS, extra);
            // Success replies carry code 0 and the message StrUtils gives for 0.
            reply.meta = new Action.ActionMeta(0, StrUtils.getString(0));
            SDKBridge.onAction(reply);
        };
    }

    /**
     * Error replies carry no extra, so the page gets only the code and message.
     */
    private static void replyError(Action action, int errCode, String errMsg) {
        Action reply = new Action(action.action, Action.TAG_JS);
        reply.meta = new Action.ActionMeta(errCode, errMsg);
        SDKBridge.onAction(reply);
    }
}
