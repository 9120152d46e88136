// Stand-in for the Alipay module (Alipay SDK), which cannot be had here: pay is supported and the
// user cancels it (Alipay's resultStatus 6001).
package com.lanbero.alipay;

import static com.lanbero.gamesdk.common.action.ActionNativeConst.*;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.standin.StandInResponse;

public class AliPayActionResponse extends StandInResponse {
    public AliPayActionResponse() throws SingletonException {
    }

    public static AliPayActionResponse getInstance() {
        return get(AliPayActionResponse.class);
    }

    @Override
    public void registerAction() {
        listen(NATIVE_ALIPAY_SUPPORT_REQ, NATIVE_ALIPAY_REQ);
    }

    @Override
    protected void answer(Action act) {
        if (NATIVE_ALIPAY_SUPPORT_REQ.equals(act.action)) {
            toNative(ok(NATIVE_ALIPAY_SUPPORT_REPLY, act.getTag(), null));
        } else {
            toNative(reply(NATIVE_ALIPAY_REPLY, act.getTag(),
                    map("resultStatus", "6001", "memo", "用户中途取消", "result", ""), 6001, "用户中途取消"));
        }
    }
}
