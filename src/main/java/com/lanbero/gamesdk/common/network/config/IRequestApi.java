package com.lanbero.gamesdk.common.network.config;

/**
 * The path of a request, relative to its server's host; it may carry a query string.
 */
public interface IRequestApi {
    String getApi();
}
