/*
 * Declares what a plugin offers, with no implementation: two entry points for actions coming from
 * the page or from native code. The reply methods answer either side, some taking a ready Action,
 * others an action name with an int or String from/to value and an optional data map, a success
 * reply, or an error code and message.
 */
package com.lanbero.gamesdk.common.action;

import java.util.Map;

/**
 * What a plugin offers: taking actions and sending replies to the caller or to native.
 */
public interface ResponseInterface {
    void registerAction();

    void onAction(Action act);

    void onNativeAction(Action action);

    void replyAction(Action action);

    void replyAction(String act, int from, Map data);

    void replyActionSuccess(String act, int from);

    void replyActionSuccess(String act, int from, Map data);

    void replyActionNativeSuccess(String act, int from);

    void replyActionNativeSuccess(String act, int from, Map data);

    void replyActionErrorToNative(String from, int to, int errCode, String errMsg);

    void replyActionToNative(String from, int to, Map bodyData);

    void replyActionToNative(Action nativeAction);

    void replyActionError(String from, int to, int errCode, String errMsg);
}
