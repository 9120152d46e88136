/*
 * A POST carrying one body, chosen by body(...) or json(...); each call replaces the earlier body.
 */
package com.lanbero.gamesdk.common.network.request;

import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST; body(...) sends text as it is, json(...) sends JSON. Without either the body is empty.
 */
public class PostRequest extends BaseRequest<PostRequest> {
    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * The default is empty because OkHttp requires a body for POST.
     */
    private RequestBody body = RequestBody.create(new byte[0], null);

    public PostRequest(ActivityLifecycle lifecycle) {
        super(lifecycle);
    }

    public PostRequest body(String text) {
        body = RequestBody.create(text, TEXT);
        return this;
    }

    public PostRequest json(String json) {
        body = RequestBody.create(json, JSON);
        return this;
    }

    /**
     * A Jackson failure becomes an unchecked exception thrown here, while building, not through
     * the listener.
     */
    public PostRequest json(Map<String, Object> map) {
        try {
            return json(new ObjectMapper().writeValueAsString(map));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    String method() {
        return "POST";
    }

    @Override
    RequestBody body() {
        return body;
    }
}
