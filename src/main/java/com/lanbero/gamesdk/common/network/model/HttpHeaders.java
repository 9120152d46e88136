package com.lanbero.gamesdk.common.network.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers the interceptor adds; a later put of the same name replaces the earlier value.
 */
public class HttpHeaders {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void put(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
