// Stand-in for the QQ module (Tencent QQ open SDK), which cannot be had here: QQ is installed, the
// user grants login (openId and access token) and shares.
package com.lanbero.qq;

import static com.lanbero.gamesdk.common.action.ActionConst.*;
import static com.lanbero.gamesdk.common.action.ActionNativeConst.*;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.standin.StandInResponse;

public class QqActionResponse extends StandInResponse {
    public QqActionResponse() throws SingletonException {
    }

    public static QqActionResponse getInstance() {
        return get(QqActionResponse.class);
    }

    @Override
    public void registerAction() {
        // QQ counts as installed, and login always grants the same openId and token with no QQ app
        // involved. A real QQ authorization yields the signed-in user's values instead.
        AppSDK.getInstance().getSdkConfig().isQQInstalled = true;
        listen(NATIVE_REQ_ACTION_QQ_LOGIN_CODE, NATIVE_REQ_QQ_SHARE_IMAGE, NATIVE_QQ_SHARE_URL_REQ,
                NATIVE_QQ_SHARE_MINI_PROGRAM_REQ, REQ_ACTION_QQ_IS_INSTALLED);
    }

    @Override
    protected void answer(Action act) {
        int tag = act.getTag();
        switch (act.action) {
            case NATIVE_REQ_ACTION_QQ_LOGIN_CODE:
                toNative(reply(NATIVE_REPLY_QQ_LOGIN_CODE, tag,
                        map("openId", "qq-openid", "accessToken", "qq-access-token"), 0, null));
                break;
            case NATIVE_REQ_QQ_SHARE_IMAGE:
                toNative(ok(NATIVE_QQ_SHARE_IMAGE_REPLY, tag, null));
                break;
            case NATIVE_QQ_SHARE_URL_REQ:
                toNative(ok(NATIVE_QQ_SHARE_URL_REPLY, tag, null));
                break;
            case NATIVE_QQ_SHARE_MINI_PROGRAM_REQ:
                toNative(ok(NATIVE_QQ_SHARE_MINI_PROGRAM_REPLY, tag, null));
                break;
            case REQ_ACTION_QQ_IS_INSTALLED:
                toCaller(ok(act.action, tag, map("isInstalled", true)));
                break;
        }
    }
}
