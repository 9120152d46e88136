// Stand-in for the WeChat module (WeChat open SDK), which cannot be had here: WeChat is installed,
// the one user grants login (a code) and shares, supports pay and cancels it.
package com.lanbero.wechat;

import static com.lanbero.gamesdk.common.action.ActionConst.*;
import static com.lanbero.gamesdk.common.action.ActionNativeConst.*;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.standin.StandInResponse;

public class WechatActionResponse extends StandInResponse {
    public WechatActionResponse() throws SingletonException {
    }

    public static WechatActionResponse getInstance() {
        return get(WechatActionResponse.class);
    }

    @Override
    public void registerAction() {
        AppSDK.getInstance().getSdkConfig().isWeChatInstalled = true;
        listen(NATIVE_ACTION_WECHAT_GET_CODE, NATIVE_REQ_WECHAT_SHARE_IMG, NATIVE_REQ_WECHAT_SHARE_IMG_BY_PATH,
                NATIVE_WX_SHARE_URL_REQ, NATIVE_WECHAT_SHARE_MINI_PROGRAM_REQ, NATIVE_WECHAT_PAY_REQ,
                NATIVE_WECHAT_SUPPORT_REQ, REQ_ACTION_WECHAT_IS_INSTALLED, REQ_ACTION_WECHAT_JUMP_MINI_PROGRAM);
    }

    @Override
    protected void answer(Action act) {
        int tag = act.getTag();
        switch (act.action) {
            case NATIVE_ACTION_WECHAT_GET_CODE:
                // The request's arguments are ignored, and the login reply always carries the same
                // fixed code, whereas WeChat issues a new one-time code for each authorization the
                // user grants.
                toNative(ok(NATIVE_REPLY_WECHAT_GET_CODE, tag, map("code", "wx-auth-code")));
                break;
            case NATIVE_REQ_WECHAT_SHARE_IMG:
            case NATIVE_REQ_WECHAT_SHARE_IMG_BY_PATH:
                toNative(ok(NATIVE_WECHAT_SHARE_REPLY, tag, null));
                break;
            case NATIVE_WX_SHARE_URL_REQ:
                toNative(ok(NATIVE_WX_SHARE_URL_REPLY, tag, null));
                break;
            case NATIVE_WECHAT_SHARE_MINI_PROGRAM_REQ:
                toNative(ok(NATIVE_WECHAT_SHARE_MINI_PROGRAM_REPLY, tag, null));
                break;
            case NATIVE_WECHAT_PAY_REQ: // WeChat's errCode -2: the user cancelled
                toNative(reply(NATIVE_WECHAT_PAY_REPLY, tag, map("errCode", -2), -2, "用户取消支付"));
                break;
            case NATIVE_WECHAT_SUPPORT_REQ:
                toNative(ok(NATIVE_WECHAT_SUPPORT_REPLY, tag, null));
                break;
            case REQ_ACTION_WECHAT_IS_INSTALLED:
                toCaller(ok(act.action, tag, map("isInstalled", true)));
                break;
            case REQ_ACTION_WECHAT_JUMP_MINI_PROGRAM:
                toCaller(ok(act.action, tag, null));
                break;
        }
    }
}
