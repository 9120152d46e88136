/*
 * OkHttp interceptor that writes each exchange to the SDK Log under the tag "EasyHttp", timing the
 * rest of the chain.
 */
package com.lanbero.gamesdk.common.network;

import com.lanbero.gamesdk.common.logs.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request (method, URL, body) and its response (code, time, text body).
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "EasyHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String body = "";
        // A request without a body logs an empty string after the URL.
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        Log.d(TAG, request.method() + " " + request.url() + " " + body);
        // The time covers the whole rest of the chain, including the network round trip.
        long start = System.currentTimeMillis();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.e(TAG, request.url() + " failed: " + e);
            throw e;
        }
        // Only text bodies are logged, not downloaded files.
        MediaType type = response.body() == null ? null : response.body().contentType();
        // e.g. text/html and application/json bodies are logged, while image/png and
        // application/octet-stream bodies are not.
        boolean text = type != null && (type.type().equals("text") || type.subtype().contains("json"));
        Log.d(TAG, response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + "ms) "
                + (text ? response.peekBody(64 * 1024).string() : ""));
        return response;
    }
}
