package com.lanbero.gamesdk.common.network.listener;

/**
 * Result of a request, called on the main thread. T is read from the listener's generic
 * interface, so listeners are written as (anonymous) classes naming T.
 */
public interface OnHttpListener<T> {
    void onSucceed(T result);

    void onFail(Exception e);
}
