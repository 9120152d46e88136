package com.lanbero.gamesdk.common.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.network.config.IRequestServer;

/**
 * The servers requests go to. The system property "lanbero.server" (e.g.
 * "http://127.0.0.1:8123") points all of them at one server; without it the hosts follow
 * AppSDKConfig.env. Both are read on every getHost() call.
 */
public class RequestServerManager {
    private static final RequestServerManager instance = new RequestServerManager();

    private final IRequestServer hostServer = new Server("api");
    private final IRequestServer platformServer = new Server("platform");
    private final IRequestServer userCenterServer = new Server("ucenter");

    public static RequestServerManager getInstance() {
        return instance;
    }

    /** The game, pay, ad, share and log services. */
    public IRequestServer getHostServer() {
        return hostServer;
    }

    /** The default server of requests that name none. */
    public IRequestServer getPlatformServer() {
        return platformServer;
    }

    /** The user center (login config, SMS codes). */
    public IRequestServer getUserCenterServer() {
        return userCenterServer;
    }

    private static class Server implements IRequestServer {
        private final String name;

        Server(String name) {
            this.name = name;
        }

        @Override
        public String getHost() {
            String server = System.getProperty("lanbero.server");
            if (server != null) {
                return server;
            }
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            String prefix = env == AppSDKConfig.AppEnv_Test ? "test-" : env == AppSDKConfig.AppEnv_Dev ? "dev-" : "";
            return "https://" + prefix + name + ".app.example";
        }
    }
}
