// Stand-in for the Facebook login module (Facebook SDK), which cannot be had here: the user grants
// login (user id and access token).
package com.lanbero.facebook;

import static com.lanbero.gamesdk.common.action.ActionNativeConst.*;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.standin.StandInResponse;

public class FacebookActionResponse extends StandInResponse {
    public FacebookActionResponse() throws SingletonException {
    }

    public static FacebookActionResponse getInstance() {
        return get(FacebookActionResponse.class);
    }

    @Override
    public void registerAction() {
        listen(NATIVE_USER_FACEBOOK_LOGIN_REQ);
    }

    @Override
    protected void answer(Action act) {
        toNative(ok(NATIVE_USER_FACEBOOK_LOGIN_REPLY, act.getTag(),
                map("userId", "fb-user", "accessToken", "fb-access-token")));
    }
}
