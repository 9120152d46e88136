// Stand-in for the carrier one-key login module, which cannot be had here: the SDK is ready and
// the user confirms the number, giving a carrier token for the one-key login (tp app-one-key-mobile).
package com.lanbero.onekey;

import static com.lanbero.gamesdk.common.action.ActionNativeConst.*;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.standin.StandInResponse;

public class OnekeyActionResponse extends StandInResponse {
    public OnekeyActionResponse() throws SingletonException {
    }

    public static OnekeyActionResponse getInstance() {
        return get(OnekeyActionResponse.class);
    }

    @Override
    public void registerAction() {
        AppSDK.getInstance().getSdkConfig().isOneKeyInited = true;
        listen(NATIVE_ACTION_ONEKEY_AUTH);
    }

    @Override
    protected void answer(Action act) {
        toNative(reply(NATIVE_ONEKEY_AUTH_REPLY, act.getTag(),
                map("tp", LoginConfig.ONEKEY_LOGIN, "token", "onekey-token"), 0, null));
    }
}
