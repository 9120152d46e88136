package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

/**
 * The code book, game id and game URL for game-init; the query is the map, signed.
 */
public class CodeBookApi implements IRequestServer, IRequestApi {
    private final Map<String, Object> map;

    public CodeBookApi(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return Utils.signUrl("/comb-game-server/api/v1/codebook", map);
    }
}
