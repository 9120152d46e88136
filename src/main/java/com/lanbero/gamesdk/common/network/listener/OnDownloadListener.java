package com.lanbero.gamesdk.common.network.listener;

import java.io.File;

/**
 * Download progress, called on the main thread. onEnd comes last after onComplete; a failure ends with onError.
 */
public interface OnDownloadListener {
    void onStart(File file);

    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    void onEnd(File file);
}
