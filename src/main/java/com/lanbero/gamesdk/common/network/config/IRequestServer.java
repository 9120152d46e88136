package com.lanbero.gamesdk.common.network.config;

/**
 * The host a request goes to, e.g. "https://api.app.example".
 */
public interface IRequestServer {
    String getHost();
}
