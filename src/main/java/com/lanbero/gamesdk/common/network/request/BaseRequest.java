/*
 * Builds one OkHttp call from a server host and an api path, then sends it asynchronously. The
 * setters fill server and api, and request() resolves the server at send time, falling back to
 * EasyConfig's. It then lets the configured interceptor fill headers and enqueues the call on the
 * shared client. Failed calls are retried after a delay; responses go through EasyConfig's
 * handler. Every outcome reaches the listener on the main thread through MainThread, or is dropped
 * once the Activity is destroyed. Subclasses supply only the method name and the body.
 */
package com.lanbero.gamesdk.common.network.request;

import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What GET and POST share: the URL is the server's host followed by the api path. The setters
 * may be chained in any order; each returns the request itself as its own type T.
 */
public abstract class BaseRequest<T extends BaseRequest<T>> {
    /**
     * May be null: callbacks then always run and the interceptor gets a null tag.
     */
    private final ActivityLifecycle lifecycle;
    /**
     * Stays null unless set here or by an api that is also a server; request() then uses
     * EasyConfig's server.
     */
    private IRequestServer server;
    /**
     * Must be set before request(), which calls getApi() on it with no null check.
     */
    private IRequestApi api;

    BaseRequest(ActivityLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public T server(final String host) {
        return server(new IRequestServer() {
            @Override
            public String getHost() {
                return host;
            }
        });
    }

    public T server(IRequestServer server) {
        this.server = server;
        return self();
    }

    /**
     * An api that is also an IRequestServer names the server too (the later call wins).
     */
    public T api(IRequestApi api) {
        this.api = api;
        if (api instanceof IRequestServer) {
            this.server = (IRequestServer) api;
        }
        return self();
    }

    /**
     * The path is used verbatim, query string included.
     */
    public T api(final String path) {
        return api(new IRequestApi() {
            @Override
            public String getApi() {
                return path;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private T self() {
        // Sound because each subclass binds T to itself, e.g. GetRequest extends
        // BaseRequest<GetRequest>.
        return (T) this;
    }

    abstract String method();

    /** The request body; null for GET. */
    abstract RequestBody body();

    /**
     * Sends the request; the listener gets the body as its type argument, or the error.
     */
    public void request(final OnHttpListener<?> listener) {
        final EasyConfig config = EasyConfig.getInstance();
        // Found from the listener's class, so an anonymous OnHttpListener<User> yields User; a
        // lambda yields Object.class.
        final Type type = resultType(listener.getClass());
        Call call;
        try {
            IRequestServer s = server != null ? server : config.getServer();
            // getHost() runs now, so a host computed per call (as in RequestServerManager) is read
            // at send time.
            String url = s.getHost() + api.getApi();
            HttpHeaders headers = new HttpHeaders();
            IRequestInterceptor interceptor = config.getInterceptor();
            if (interceptor != null) {
                // The tag is the Activity's class name, so the interceptor can tell callers apart.
                String tag = lifecycle == null ? null : lifecycle.getActivity().getClass().getName();
                interceptor.intercept(url, tag, new HttpParams(), headers);
            }
            // OkHttp throws IllegalArgumentException for a bad URL or a body that does not suit
            // the method (GET with one, POST without); the catch below reports both.
            Request.Builder builder = new Request.Builder().url(url).method(method(), body());
            // header() replaces an earlier value of the same name.
            for (Map.Entry<String, String> h : headers.getHeaders().entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
            call = config.getClient().newCall(builder.build());
        } catch (IllegalArgumentException e) {
            // The host and path do not make a URL.
            deliver(listener, null, e);
            return;
        }
        call.enqueue(new Callback() {
            // Counts retries across clones, because the same Callback instance is re-enqueued each
            // time.
            private int retried = 0;

            @Override
            public void onFailure(final Call c, IOException e) {
                // With a retry count of 2, the first two failures are retried and the third is
                // delivered, so 3 attempts in all.
                if (retried < config.getRetryCount()) {
                    retried++;
                    final Callback self = this;
                    MainThread.HANDLER.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A Call runs only once in OkHttp, so each retry uses a fresh clone.
                            c.clone().enqueue(self);
                        }
                    }, config.getRetryTime());
                } else {
                    deliver(listener, null, e);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                // The response is closed whether parsing succeeds or throws, so the handler must
                // finish reading the body inside requestSucceed.
                try (Response r = response) {
                    deliver(listener, config.getHandler().requestSucceed(r, type), null);
                } catch (Exception e) {
                    deliver(listener, null, e);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(final OnHttpListener<?> listener, final Object result, final Exception error) {
        MainThread.post(lifecycle, new Runnable() {
            @Override
            public void run() {
                // An error takes precedence; a null result without an error still reaches
                // onSucceed(null).
                if (error != null) {
                    listener.onFail(error);
                } else {
                    ((OnHttpListener<Object>) listener).onSucceed(result);
                }
            }
        });
    }

    /** T of the OnHttpListener<T> the listener's class (or a superclass) implements. */
    private static Type resultType(Class<?> c) {
        // Checks only interfaces each class declares directly, walking up through superclasses; an
        // interface that extends OnHttpListener is not matched.
        for (; c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnHttpListener.class) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }
}
