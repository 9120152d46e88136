package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * The game's switch list; the game's details go in the posted body.
 */
public class GetSwitchesApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/comb-game-server/api/v1/switches";
    }
}
