/*
 * Describes the login request: the host is taken from RequestServerManager's host server, and the
 * path is PATH_LOGIN signed over the parameter map given at construction.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

public class UserLoginApi implements IRequestServer, IRequestApi {
    private Map<String, Object> map = null;

    public UserLoginApi(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        // A null map yields a null path instead of an unsigned one.
        if (map != null) {
            return Utils.signUrl(UrlConst.PATH_LOGIN, map);
        } else {
            return null;
        }
    }
}
