/*
 * The two methods a DownloadRequest can send; GET is its default.
 */
package com.lanbero.gamesdk.common.network.model;

public enum HttpMethod {
    GET, POST
}
