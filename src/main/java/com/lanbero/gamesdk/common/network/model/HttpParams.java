package com.lanbero.gamesdk.common.network.model;

/**
 * The parameters handed to the interceptor. Requests here carry theirs in the api path or the
 * body, so it holds nothing.
 */
public class HttpParams {
}
