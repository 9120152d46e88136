/*
 * A GET sends no body; OkHttp rejects a GET with one, so body() must stay null.
 */
package com.lanbero.gamesdk.common.network.request;

import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;

import okhttp3.RequestBody;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(ActivityLifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    String method() {
        return "GET";
    }

    @Override
    RequestBody body() {
        return null;
    }
}
