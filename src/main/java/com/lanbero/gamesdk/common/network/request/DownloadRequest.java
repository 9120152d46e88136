/*
 * Downloads a URL into a file with the shared OkHttp client. start() posts onStart, builds the
 * request and enqueues it. On a response it checks the status, streams the body into the file
 * while hashing it, then compares the md5. The outcome is posted as onComplete and onEnd, or as
 * onError. The setters must run before start(); file, url and listener are all needed.
 */
package com.lanbero.gamesdk.common.network.request;

import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSource;
import okio.HashingSink;
import okio.Okio;

/**
 * Saves url to file, reporting progress in percent; when md5 is given the saved file must match it.
 */
public class DownloadRequest {
    private final ActivityLifecycle lifecycle;
    /**
     * POST is sent with an empty body, because OkHttp requires one for POST.
     */
    private HttpMethod method = HttpMethod.GET;
    private File file;
    private String url;
    /**
     * Null skips the check; the comparison ignores case against the lower-case hex hash.
     */
    private String md5;
    private OnDownloadListener listener;

    public DownloadRequest(ActivityLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public DownloadRequest method(HttpMethod method) {
        this.method = method;
        return this;
    }

    public DownloadRequest file(File file) {
        this.file = file;
        return this;
    }

    public DownloadRequest url(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest md5(String md5) {
        this.md5 = md5;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // Posted before anything else, so onStart reaches the listener ahead of any outcome; the
        // main-thread handler runs posts in order.
        MainThread.post(lifecycle, new Runnable() {
            @Override
            public void run() {
                listener.onStart(file);
            }
        });
        Request request;
        try {
            request = new Request.Builder().url(url)
                    .method(method.name(), method == HttpMethod.POST ? RequestBody.create(new byte[0], null) : null)
                    .build();
        } catch (IllegalArgumentException e) {
            // A malformed url is reported without any network call.
            finish(e);
            return;
        }
        EasyConfig.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    // A non-2xx status fails before the file is touched.
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code() + " " + r.message());
                    }
                    String hash = save(r);
                    if (md5 != null && !md5.equalsIgnoreCase(hash)) {
                        // The mismatched file is removed before the error is reported.
                        file.delete();
                        throw new IOException("md5 mismatch: expected " + md5 + ", got " + hash);
                    }
                    finish(null);
                } catch (Exception e) {
                    finish(e);
                }
            }
        });
    }

    /** Writes the body to file and returns its md5 in hex. */
    private String save(Response response) throws IOException {
        // Okio.sink(file) overwrites an existing file rather than appending.
        file.getParentFile().mkdirs();
        // -1 when the server gives no length.
        long total = response.body().contentLength();
        long done = 0;
        int last = -1;
        try (BufferedSource in = response.body().source(); HashingSink out = HashingSink.md5(Okio.sink(file))) {
            Buffer buffer = new Buffer();
            long n;
            while ((n = in.read(buffer, 8192)) != -1) {
                out.write(buffer, n);
                done += n;
                // With a 20000-byte total, a first read of 8192 bytes gives 40. With no known
                // length, progress stays -1 and is never posted, since -1 is not above last.
                final int progress = total > 0 ? (int) (done * 100 / total) : -1;
                // Only rising values are posted, so at most 101 progress calls.
                if (progress > last) {
                    last = progress;
                    MainThread.post(lifecycle, new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(file, progress);
                        }
                    });
                }
            }
            // Hashed over every byte written; hex() is lower case.
            return out.hash().hex();
        }
    }

    /** onComplete then onEnd, or onError alone: the callers end a failed download themselves. */
    private void finish(final Exception error) {
        MainThread.post(lifecycle, new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onComplete(file);
                    listener.onEnd(file);
                } else {
                    listener.onError(file, error);
                }
            }
        });
    }
}
