// Stand-in for the real-name (anti-addiction) service module, which cannot be had here: after a
// login it sends the anti-addiction config, asking for real-name auth only when the game server's
// login data says so (sdk_last_info: not real-named and loginRealName 1); the user then completes
// the auth.
package com.lanbero.realname;

import static com.lanbero.gamesdk.common.action.ActionConst.*;
import static com.lanbero.gamesdk.common.action.ActionNativeConst.*;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.standin.StandInResponse;

public class RealNameActionResponse extends StandInResponse {
    public RealNameActionResponse() throws SingletonException {
    }

    public static RealNameActionResponse getInstance() {
        return get(RealNameActionResponse.class);
    }

    @Override
    public void registerAction() {
        listen(NATIVE_ACTION_USER_LOGIN, NATIVE_SHOW_REAL_NAME_AUTH, REQ_ACTION_REAL_NAME_INFO, REQ_ACTION_RECORD_REAL_NAME_SHOW);
    }

    @Override
    protected void answer(Action act) {
        EnvCombSdkInfo info = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        boolean realNamed = info != null && info.isRealName();
        switch (act.action) {
            case NATIVE_ACTION_USER_LOGIN:
                boolean ask = info != null && !realNamed && info.getLoginRealName() == 1;
                toNative(ok(NATIVE_ADDICTION_CONFIG, act.getTag(),
                        map("realName", ask, "serverTimestamp", System.currentTimeMillis(), "delay", 0)));
                break;
            case NATIVE_SHOW_REAL_NAME_AUTH: // the user completes the auth; no meta, as UserLogin sends it
                toNative(new Action(NATIVE_ACTION_REAL_NAME_SUCCESS, act.getTag()));
                break;
            case REQ_ACTION_REAL_NAME_INFO:
                toCaller(ok(act.action, act.getTag(), map("realName", realNamed)));
                break;
            case REQ_ACTION_RECORD_REAL_NAME_SHOW:
                toCaller(ok(act.action, act.getTag(), null));
                break;
        }
    }
}
