/*
 * Keeps one process-wide registry that maps an action name to a list of listeners, and forwards
 * each Action to the listeners filed under its action field. addAction fills the map and also adds
 * listeners that are ActivityCallback instances to a second shared list; removeRespones takes a
 * listener back out of both. Both collections are static, so every caller of getInstance shares
 * them. The two dispatch methods differ only in whether they call onAction or onNativeAction. The
 * two message methods serialize an Action to JSON with Jackson: one wraps it in a JavaScript call
 * and the other returns it bare.
 */
package com.lanbero.gamesdk.common.action;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.logs.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.map.ObjectMapper;

public class ActionCenter {
    private static final String TAG = "ActionCenter";
    private static ActionCenter actionCenter;
    private static final Object objectLock = new Object();
    /**
     * The map values are plain ArrayLists that addAction and removeRespones change in place; only
     * the map itself is a concurrent structure.
     */
    private static final ConcurrentHashMap<String, ArrayList<ActionResponse>> actionBucket = new ConcurrentHashMap<>();
    /**
     * Holds only listeners that are ActivityCallback instances, each at most once, as
     * addResponseCallback enforces.
     */
    private static final List<ActivityCallback> activityCallbackList = Collections.synchronizedList(new ArrayList<>());


    private ActionCenter() {
    }

    /**
     * Returns the live synchronized list, not a copy; as Collections.synchronizedList requires,
     * iterating it needs a synchronized block on the list.
     */
    public List<ActivityCallback> getAllCallbacks() {
        return activityCallbackList;
    }

    /**
     * The codes are inverted: 0 means already registered, and 1 means null or absent. Callers
     * compare against these numbers rather than a boolean.
     */
    public int isHaveResponseInCallback(ActivityCallback activityCallback) {
        if (activityCallback == null) {
            return 1;
        }
        if (activityCallbackList.contains(activityCallback)) {
            return 0;
        }
        return 1;
    }

    /**
     * 添加回调
     */
    public int addResponseCallback(ActionResponse actionResponse) {
        // Return codes: 0 means added, 1 means already present, and 2 means not an
        // ActivityCallback, which includes null because instanceof is false for null.
        if (actionResponse instanceof ActivityCallback) {
            ActivityCallback activityCallback = (ActivityCallback) actionResponse;
            if (isHaveResponseInCallback(activityCallback) == 1) {
                activityCallbackList.add(activityCallback);
            } else {
                return 1;
            }
        } else {
            return 2;
        }
        return 0;
    }

    /**
     * 移除回调
     */
    public int removeResponseCallback(ActionResponse actionResponse) {
        // Mirrors addResponseCallback: 0 means removed, 1 means not present, and 2 means not an
        // ActivityCallback or null.
        if (actionResponse instanceof ActivityCallback) {
            ActivityCallback activityCallback = (ActivityCallback) actionResponse;
            if (isHaveResponseInCallback(activityCallback) == 0) {
                activityCallbackList.remove(activityCallback);
            } else {
                return 1;
            }
        } else {
            return 2;
        }
        return 0;
    }

    /**
     * 查找全部Action
     */
    public Enumeration<String> getAllActions() {
        // The enumeration is live and weakly consistent, like all ConcurrentHashMap views, so it
        // may reflect additions made while it is being read.
        return actionBucket.keys();
    }

    /**
     * 查找所有监听Action的监听者
     */
    public Collection<ArrayList<ActionResponse>> getAllActionResponses() {
        return actionBucket.values();
    }

    /**
     * 移除无用监听者
     */
    public int removeRespones(ActionResponse actionResponse) {
        if (actionResponse == null) {
            return 1;
        }

        // Looks through every action's list, so a listener registered under several actions is
        // removed from each. Returns 1 only for null and otherwise 0, even if nothing matched.
        for (ArrayList<ActionResponse> actionResponseArrayList : getAllActionResponses()) {
            if (actionResponseArrayList != null && actionResponseArrayList.size() > 0) {
                for (ActionResponse actionCallback : actionResponseArrayList) {
                    if (actionCallback != null && actionCallback.equals(actionResponse)) {
                        // remove deletes the first element equal to actionResponse. The break
                        // right after it stops the for-each before its iterator sees the changed
                        // list, which would otherwise throw ConcurrentModificationException.
                        actionResponseArrayList.remove(actionResponse);
                        // On a second matching list this call returns 1 because the callback is
                        // already gone; the result is ignored.
                        removeResponseCallback(actionResponse);
                        break;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 增加监听者
     */
    public int addAction(String action, ActionResponse actionResponse) {
        Log.i(TAG, "Action=" + action);
        // Codes: 2 for a null action or listener, 1 if an equal listener is already under this
        // action, and 0 once the listener is added.
        if (actionResponse == null || action == null) {
            return 2;
        }
        if (isHaveAction(action)) {
            ArrayList<ActionResponse> array = actionBucket.get(action);
            if (array != null && array.size() > 0) {
                for (ActionResponse actionCallback : array) {
                    if (actionCallback.equals(actionResponse)) {
                        return 1;
                    }
                }

                array.add(actionResponse);
                addResponseCallback(actionResponse);
            } else {
                // An existing key whose list is empty gets a fresh list in its place, so the
                // listener is still registered.
                ArrayList<ActionResponse> arr = new ArrayList<>();
                arr.add(actionResponse);
                addResponseCallback(actionResponse);
                actionBucket.put(action, arr);
            }
        } else {
            ArrayList<ActionResponse> arr = new ArrayList<>();
            arr.add(actionResponse);
            actionBucket.put(action, arr);
            addResponseCallback(actionResponse);
        }
        return 0;
    }

    /**
     * 是否存在某个Action
     * @param action 需要处理的Action
     * @return 是否存在
     */
    public boolean isHaveAction(String action) {
        if (actionBucket.containsKey(action)) {
            return true;
        }
        return false;
    }

    /**
     * 获取实例
     * @return ActionCenter 实例
     */
    public static ActionCenter getInstance() {
        if (actionCenter == null) {
            synchronized (objectLock) {
                if (actionCenter == null) {
                    actionCenter = new ActionCenter();
                }
            }
        }
        return actionCenter;
    }

    /**
     * 响应Action
     * @param action 需要处理的Actin
     */
    public void dispatchActionToResponses(Action action) {
        // action.action must not be null, because ConcurrentHashMap.get throws
        // NullPointerException for a null key.
        ArrayList<ActionResponse> actionCallbacks = actionBucket.get(action.action);
        boolean isHaveResponed = false;
        // The error below is logged only when no key exists; a key with an empty list counts as
        // handled and logs nothing.
        if (actionCallbacks != null) {
            isHaveResponed = true;
            // A copy, so a listener may add or remove listeners while the action is dispatched.
            for (ActionResponse actionCallback : new ArrayList<>(actionCallbacks)) {
                Log.d(TAG, "处理 Acton=" + action.action);
                actionCallback.onAction(action);
            }
        }
        if (!isHaveResponed) {
            Log.e(TAG, "没有插件可以处理 Acton=" + action.action);
        }
    }
    public void dispatchActionToNatvieResponses(Action action) {
        ArrayList<ActionResponse> actionCallbacks = actionBucket.get(action.action);
        boolean isHaveResponed = false;
        if (actionCallbacks != null) {
            isHaveResponed = true;
            // A copy, so a listener may add or remove listeners while the action is dispatched.
            for (ActionResponse actionCallback : new ArrayList<>(actionCallbacks)) {
                Log.d(TAG, "处理 Acton=" + action.action);
                actionCallback.onNativeAction(action);
            }
        }
        if (!isHaveResponed) {
            Log.e(TAG, "没有插件可以处理 Acton=" + action.action);
        }
    }

    /**
     * 执行Action回调
     */
    public void responseActionToCaller(Action action) {
        AppSDK.getInstance().onActionCallback(action);
    }

    /**
     * Action转Message
     */
    public String actionToMessage(Action action) {
        try {
            // A new ObjectMapper is built on every call, and the JSON holds the public fields of
            // Action, including meta and extra.
            ObjectMapper mapper = new ObjectMapper();
            String jsonStr = mapper.writeValueAsString(action);
            Log.d(TAG, "SDK send : " + jsonStr);
            // Result looks like HSDK.onMessage('sdk', '{"action":"game-init",...}'); which is a
            // JavaScript statement with the JSON inside single quotes, so backslashes and quotes in
            // it are escaped. Returns null if serialization throws.
            return "HSDK.onMessage('sdk', '" + jsonStr.replace("\\", "\\\\").replace("'", "\\'") + "');";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Action转Message 给Egret
     */
    public String actionToEgretMessage(Action action) {
        // Produces the same JSON as actionToMessage but returns it bare, with no JavaScript
        // wrapper and no quote escaping; returns null if serialization throws.
        try {
            ObjectMapper mapper = new ObjectMapper();
            String jsonStr = mapper.writeValueAsString(action);
            Log.d(TAG, "SDK send : " + jsonStr);
            return jsonStr;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


}
