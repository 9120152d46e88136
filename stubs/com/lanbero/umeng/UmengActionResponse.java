// Stand-in for the Umeng analytics module (Umeng SDK), which cannot be had here: gives the test
// device info (device_id, mac) and takes every event.
package com.lanbero.umeng;

import static com.lanbero.gamesdk.common.action.ActionConst.*;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.standin.StandInResponse;

public class UmengActionResponse extends StandInResponse {
    public UmengActionResponse() throws SingletonException {
    }

    public static UmengActionResponse getInstance() {
        return get(UmengActionResponse.class);
    }

    @Override
    public void registerAction() {
        listen(REQ_ACTION_UMENG_GET_DEVICE, REQ_ACTION_UMENG_EVENT);
    }

    @Override
    protected void answer(Action act) {
        toCaller(ok(act.action, act.getTag(), REQ_ACTION_UMENG_GET_DEVICE.equals(act.action)
                ? map("device_id", Utils.getAndroidID(), "mac", "") : null));
    }
}
