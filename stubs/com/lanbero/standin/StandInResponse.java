// Shared base of the stand-ins for the plugins that wrap outside apps and services (WeChat, QQ,
// carrier one-key login, Alipay, Facebook, real-name service, recorder, Weibo, Umeng), which
// cannot be had here. Not part of any real module.
package com.lanbero.standin;

import android.os.Handler;
import android.os.Looper;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class StandInResponse extends ActionResponse {
    public StandInResponse() throws SingletonException {
    }

    protected static <T extends ActionResponse> T get(Class<T> clazz) {
        try {
            return ActionResponse.getInstance(clazz);
        } catch (Exception e) {
            return null;
        }
    }

    protected void listen(String... names) {
        for (String name : names) {
            ActionCenter.getInstance().addAction(name, this);
        }
    }

    /** Requests come from callers (onAction) and from the SDK's native side (onNativeAction). */
    protected abstract void answer(Action act);

    @Override
    public void onAction(Action act) {
        answer(act);
    }

    @Override
    public void onNativeAction(Action act) {
        answer(act);
    }

    /** A reply; msg null leaves the meta out, as a login code comes back. */
    protected static Action reply(String name, int tag, Map<String, Object> extra, int code, String msg) {
        Action action = new Action(name, tag, extra);
        if (msg != null) {
            action.meta = new Action.ActionMeta(code, msg);
        }
        return action;
    }

    protected static Action ok(String name, int tag, Map<String, Object> extra) {
        return reply(name, tag, extra, 0, StrUtils.getString(0));
    }

    /** Replies to the SDK's native listeners, after the current call returns. */
    protected void toNative(final Action action) {
        new Handler(Looper.getMainLooper()).post(() -> replyActionToNative(action));
    }

    /** Replies to the caller, after the current call returns. */
    protected void toCaller(final Action action) {
        new Handler(Looper.getMainLooper()).post(() -> replyAction(action));
    }

    protected static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
