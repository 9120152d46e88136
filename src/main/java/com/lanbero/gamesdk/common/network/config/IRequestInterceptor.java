package com.lanbero.gamesdk.common.network.config;

import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

/**
 * Called on the requesting thread before each request is sent; headers put here go on the request.
 */
public interface IRequestInterceptor {
    void intercept(String url, String tag, HttpParams params, HttpHeaders headers);
}
