package com.lanbero.gamesdk.common.network;

import android.app.Activity;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Turns a response into the listener's result type, read from JSON with Jackson.
 */
public class DefaultRequestHandler {
    private final ObjectMapper mapper = new ObjectMapper();

    public DefaultRequestHandler(Activity activity) {
        // Fields the beans do not declare are skipped.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Returns the body as type, or throws for an HTTP error status or a body that does not parse.
     */
    public Object requestSucceed(Response response, Type type) throws Exception {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        String text = response.body().string();
        return mapper.readValue(text, TypeFactory.defaultInstance().constructType(type));
    }
}
