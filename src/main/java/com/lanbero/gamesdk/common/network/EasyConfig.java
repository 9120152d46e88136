/*
 * Process-wide request settings built in a chain: with(client) makes an unpublished instance, the
 * setters fill it and return it, and into() publishes it as the instance getInstance returns.
 * getInstance returns null until into() runs, so requests must not start before setup. A later
 * with(...).into() replaces the whole set rather than merging with it.
 */
package com.lanbero.gamesdk.common.network;

import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.cookie.CookiesManager;

import okhttp3.OkHttpClient;

/**
 * The settings every request uses: built with with(client)...into(), then read by the requests.
 */
public class EasyConfig {
    /**
     * volatile, so a config published on one thread is seen by the threads that make requests.
     */
    private static volatile EasyConfig config;

    private final OkHttpClient client;
    private CookiesManager cookiesManager;
    private IRequestServer server;          // used when a request names no server
    private DefaultRequestHandler handler;
    private IRequestInterceptor interceptor;
    /**
     * Defaults to 0, meaning no extra attempts when not set.
     */
    private int retryCount;                 // extra attempts after a failed connection
    /**
     * Defaults to 0 when not set.
     */
    private long retryTime;                 // delay before each retry, in ms

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        return config;
    }

    public EasyConfig setCookiesManager(CookiesManager cookiesManager) {
        this.cookiesManager = cookiesManager;
        return this;
    }

    public EasyConfig setServer(IRequestServer server) {
        this.server = server;
        return this;
    }

    public EasyConfig setHandler(DefaultRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public EasyConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public EasyConfig setRetryTime(long retryTime) {
        this.retryTime = retryTime;
        return this;
    }

    /**
     * Makes these the settings of all later requests.
     */
    public void into() {
        // Setters called after into() still change the published settings, since they act on the
        // same object.
        config = this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public IRequestServer getServer() {
        return server;
    }

    public DefaultRequestHandler getHandler() {
        return handler;
    }

    public IRequestInterceptor getInterceptor() {
        return interceptor;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryTime() {
        return retryTime;
    }
}
