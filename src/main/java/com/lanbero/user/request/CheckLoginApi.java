/*
 * Describes the login-check request for the network layer: the host comes from the shared host
 * server, and the path is PATH_CHECK_LOGIN signed with the given parameters.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

public class CheckLoginApi implements IRequestServer, IRequestApi {
    private Map<String, Object> map = null;

    public CheckLoginApi(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        // Without parameters there is nothing to sign, so the path is null.
        if (map != null) {
            return Utils.signUrl(UrlConst.PATH_CHECK_LOGIN, map);
        } else {
            return null;
        }
    }
}
