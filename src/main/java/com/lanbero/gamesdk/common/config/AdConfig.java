/*
 * Fetches the combined ad configuration for the current game with a GET request and keeps the
 * returned map of ad entries for later lookup. requestAdConfig builds the query from GameID,
 * GameTp and AdType in AppSDKConfig, stores the response data in adDataMap, then forwards success
 * or failure to the caller's listener.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.RequestServerManager;

import java.util.HashMap;

public class AdConfig {
    /**
     * Stays null until the first successful, non-null response; each later success replaces it
     * whole.
     */
    private HashMap<String,AdData> adDataMap = null;

    public HashMap<String,AdData> getAdDataMap() {
        return adDataMap;
    }

    public void requestAdConfig(OnHttpListener<HttpData<HashMap<String,AdData>>> listener) {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).
                server(RequestServerManager.getInstance().getHostServer().getHost()).
                api("/comb-ad-server/api/v1/combAd" +
                        "?gameId="+ AppSDK.getInstance().getAppSDKConfig().GameID +
                        "&gameTp=" + AppSDK.getInstance().getAppSDKConfig().GameTp +
                        "&adTp=" + AppSDK.getInstance().getAppSDKConfig().AdType).
                request(new OnHttpListener<HttpData<HashMap<String,AdData>>>(){
                    @Override
                    public void onSucceed(HttpData<HashMap<String,AdData>> result) {
                        // A null result neither updates the map nor calls the caller's listener.
                        if (result != null)
                        {
                            adDataMap = result.getData();
                            if (listener != null)
                            {
                                listener.onSucceed(result);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (listener != null)
                        {
                            listener.onFail(e);
                        }
                    }
                });

    }
}
