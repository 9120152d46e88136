// Stand-in for the Weibo module (Weibo SDK), which cannot be had here: opening a user's profile
// page succeeds.
package com.lanbero.weibo;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionConst;
import com.lanbero.standin.StandInResponse;

public class WeiboActionResponse extends StandInResponse {
    public WeiboActionResponse() throws SingletonException {
    }

    public static WeiboActionResponse getInstance() {
        return get(WeiboActionResponse.class);
    }

    @Override
    public void registerAction() {
        listen(ActionConst.REQ_ACTION_WEIBO_PROFILE_INFO_PAGE);
    }

    @Override
    protected void answer(Action act) {
        toCaller(ok(act.action, act.getTag(), null));
    }
}
