/*
 * The pay config endpoint on the host server; as an IRequestServer too, it sets the request's
 * server when passed to api(...).
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * The pay types the server offers for this game.
 */
public class PayConfigApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        // GameID and GameTp are read from the config on each call and appended as they are.
        return "/comb-pay-server/api/v1/pay/config?gameId=" + AppSDK.getInstance().getAppSDKConfig().GameID
                + "&gameTp=" + AppSDK.getInstance().getAppSDKConfig().GameTp;
    }
}
