package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * The login types the server offers for this game, in order; served by the user center.
 */
public class GetLoginConfigApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        // The values are concatenated as they are, like AdConfig's query.
        return "/comb-login-server/api/v1/login/config?gameId=" + AppSDK.getInstance().getAppSDKConfig().GameID
                + "&gameTp=" + AppSDK.getInstance().getAppSDKConfig().GameTp;
    }
}
