/*
 * Describes the log upload request for the network layer. Each call takes the host from the shared
 * request server manager, and the path is the fixed comb log constant.
 */
package com.lanbero.htlog.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class PostLogApi implements IRequestServer, IRequestApi {
    public PostLogApi() {}

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_HTLOG_URL;
    }
}
