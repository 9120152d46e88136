/*
 * Connects game share requests to native share handlers and reports the result back to the game. A
 * request such as "wx-share-img" is renamed to its native request name and dispatched. The
 * instance keeps it in currentAction, so only one share runs at a time, and a second request while
 * one is pending gets error 10097. The native reply comes in through onNativeAction, which maps it
 * back to the original request name. nativeAction then answers the game, logs a "sdk_c_share"
 * event and clears currentAction. While a "user-share-by-view" dialog is pending, results answer
 * that dialog action instead.
 */
package com.lanbero.share;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.share.dialog.ShareDialog;

import java.util.HashMap;

public class ShareActionResponse extends ActionResponse {


    /**
     * The request being shared; non-null means a share is in flight. Its action field holds the
     * renamed native request name, not the game-side name, and its extra supplies the "from" value
     * for the event.
     */
    private Action currentAction=null;
    /**
     * The "user-share-by-view" action whose dialog is open. While it is set, share results answer
     * it instead of the individual share action, and it is cleared once answered.
     */
    private Action shareDlgAction=null;
    /**
     * Game-side name of the in-flight request, saved before act.action is overwritten. It is
     * needed because "wx-share-img" and "wx-share-imgpath" both come back as
     * "native-reply-wx-share".
     */
    private String currentActionString=null;
    /**
     * Returns the shared instance from ActionResponse, or null if that lookup throws.
     */
    public static ShareActionResponse getInstance(){
        ShareActionResponse instance=null;
        try {
            instance=ActionResponse.getInstance(ShareActionResponse.class);
        } catch (Exception e) {
            return null;
        }
        return instance;
    }

    private ShareDialog shareDialog=null;

    public ShareActionResponse() throws SingletonException {
    }

    /**
     * Registers the one instance for game-side requests, native replies and the game-init notice,
     * so both onAction and onNativeAction receive them.
     */
    @Override
    public void registerAction() {
        ShareActionResponse instance=ShareActionResponse.getInstance();
        ActionCenter.getInstance().addAction("qq-image-share-by-path",instance);
        ActionCenter.getInstance().addAction("wx-share-img",instance);
        ActionCenter.getInstance().addAction("wx-share-imgpath",instance);
        ActionCenter.getInstance().addAction("qq-share-miniprogram",instance);
        ActionCenter.getInstance().addAction("wx-share-miniprogram",instance);
        ActionCenter.getInstance().addAction("wx-share-url-by-path",instance);
        ActionCenter.getInstance().addAction("qq-share-url-by-path",instance);
        ActionCenter.getInstance().addAction("user-share-by-view",instance);
        ActionCenter.getInstance().addAction("native-reply-qq-share-image",instance);
        ActionCenter.getInstance().addAction("native-reply-wx-share",instance);
        ActionCenter.getInstance().addAction("native-qq-share-mini-program-reply",instance);
        ActionCenter.getInstance().addAction("native-qq-share-url-reply",instance);
        ActionCenter.getInstance().addAction("native-wx-share-miniprogram-reply",instance);
        ActionCenter.getInstance().addAction("native-wx-share-url-reply",instance);
        ActionCenter.getInstance().addAction("native-game-init",instance);
    }


    /**
     * Sends each game-side share request to onActionShare with the native request name it becomes;
     * unlisted actions are ignored.
     */
    @Override
    public void onAction(Action act) {
        switch (act.action){
            case "qq-image-share-by-path":
            {
                onActionShare(act,"native-qq-share-image");

            }
            break;
            case "wx-share-img":
            {
                onActionShare(act,"native-wx-share-img");

            }
            break;
            case "wx-share-imgpath":
            {

                onActionShare(act,"native-wx-share-img-by-path");

            }
            break;
            case "qq-share-miniprogram":
            {
                onActionShare(act,"native-qq-share-mini-program-req");

            }
            break;
            case "wx-share-miniprogram":
            {

                onActionShare(act,"native-wx-share-miniprogram-req");

            }
            break;
            case "wx-share-url-by-path":
            {


                onActionShare(act,"native-wx-share-url-req");

            }
            break;
            case "qq-share-url-by-path":
            {
                onActionShare(act,"native-qq-share-url-req");

            }
            break;
            case "user-share-by-view":
            {
                onActionShareShowDialog(act);
            }
            break;

        }
    }

    /**
     * Dismisses any earlier dialog before showing the new one, so at most one is open. It records
     * act so the result is answered to it.
     */
    private void onActionShareShowDialog(Action act)
    {
        if(this.shareDialog!=null) {
            this.shareDialog.dismiss();
            this.shareDialog=null;
        }
        this.shareDlgAction=act;
        this.shareDialog=new ShareDialog(act);
        this.shareDialog.show();
    }

    /**
     * When a share is already pending, the request is refused and no state changes. For example,
     * "wx-share-img" arriving during a QQ share gets error 10097 under "wx-share-img", plus a fail
     * event with type 微信聊天 and an empty position.
     */
    private void onActionShare(Action act,String replyAction)
    {
        if(currentAction!=null) {
            String shareType="";
            switch (act.action){
                case "qq-image-share-by-path":
                case "qq-share-miniprogram":
                case "qq-share-url-by-path":
                    shareType="QQ聊天";
                    break;
                case "wx-share-img":
                case "wx-share-miniprogram":
                case "wx-share-url-by-path":
                case "wx-share-imgpath":
                    shareType="微信聊天";
                    break;
            }
            Log.d("TAG","currentAction.action="+currentAction.action);
            replyActionError(act.action, act.getTag(), 10097, StrUtils.getString(10097));
            sendShareEvent("fail", "", shareType, String.valueOf(10097));
        }else {
            // Records the request before dispatching, then renames the same object so native
            // handlers see the request name. The saved string keeps the original name for the
            // reply.
            currentAction=act;
            currentActionString=act.action;
            act.action= replyAction;

            ActionCenter.getInstance().dispatchActionToNatvieResponses(act);
        }
    }
    /**
     * Maps each native reply to the game-side name to answer and a shareTo label.
     * "native-game-init" only triggers a share config request.
     */
    @Override
    public void onNativeAction(Action act) {
        switch (act.action){
            case "native-wx-share-url-reply":
            {
                nativeAction(act,"wx-share-url-by-path", "WechatImageAndText");
            }
            break;
            case "native-game-init":
            {
                requestShareData(act);
            }
            break;
            case "native-qq-share-url-reply":
            {
                nativeAction(act,"qq-share-url-by-path","QQImageAndText");
            }
            break;
            // Both WeChat image requests share this reply, so the saved original name decides
            // which one is answered.
            case "native-reply-wx-share":
                nativeAction(act,currentActionString, "WechatImage");
                break;
                case "native-reply-qq-share-image":
                nativeAction(act,"qq-image-share-by-path", "QQImage");
                break;

            case "native-qq-share-mini-program-reply":
                nativeAction(act,"qq-share-miniprogram","QQMiniProgram");
                break;
            case "native-wx-share-miniprogram-reply":
                nativeAction(act,"wx-share-miniprogram", "WechatMiniProgram");
                break;

        }
    }

    /**
     * Answers the game for a finished native share. "from" comes from the pending request's extra
     * and defaults to empty, and shareType is picked from the reply name.
     */
    private void nativeAction(Action act, String actionString, String shareTo) {
        Log.d("TAG","action="+Utils.objectToJson(act));
        String from="";
        if(currentAction!=null && currentAction.extra!=null){
            from= SafeMap.transformTo(currentAction.extra,"from", "");
        }
        String shareType=null;
        switch (act.action){
            case "native-qq-share-url-reply":
                { shareType="QQ聊天";
                }
                break;
            case "native-reply-qq-share-image":
                {
                    shareType="QQ聊天";
                }
                break;

            case "native-qq-share-mini-program-reply":
                { shareType="QQ聊天";
                }
                break;
            case "native-wx-share-url-reply":
                {  shareType = "微信聊天";
                }
                break;
            case "native-reply-wx-share":
                {   shareType= "微信聊天";
                }
                break;
            case "native-wx-share-miniprogram-reply":
                { shareType = "微信聊天";
                }
                break;


        }
        // A reply fails only when it carries meta with a non-zero errCode; a missing meta counts
        // as success.
        if(act.meta !=null&& act.meta.errCode!=0){
            // A pending dialog takes the answer, using its own name and tag. The overridden
            // replyActionError also clears it.
            if(shareDlgAction!=null&&shareDlgAction.action.equals("user-share-by-view"))
            {
                replyActionError(shareDlgAction.action, shareDlgAction.getTag(), act.meta.errCode, act.meta.errMsg);
                shareDlgAction =null;
            }
            else {
                replyActionError(actionString, act.getTag(), act.meta.errCode, act.meta.errMsg);
            }
            sendShareEvent("fail", from, shareType, String.valueOf(act.meta.errCode));
        }
        else {
            if(shareDlgAction!=null&&shareDlgAction.action.equals("user-share-by-view"))
            {
                // The dialog's success reply carries shareTo, for example "WechatImage" for a
                // WeChat image share; a direct reply uses the native reply's tag and no extra.
                HashMap<String,String> extra=new HashMap<>();
                extra.put("shareTo",shareTo);
                replyActionSuccess(shareDlgAction.action, shareDlgAction.getTag(),extra);
                shareDlgAction =null;
            }
            else {
                replyActionSuccess(actionString, act.getTag());
            }
            sendShareEvent("success", from, shareType, null);
        }
        // Cleared on both paths so the next share request is accepted.
        currentAction=null;
    }

    /**
     * An error that answers the share dialog (closed, no config) ends it, so later shares reply
     * under their own names.
     */
    @Override
    public void replyActionError(String from, int to, int errCode, String errMsg) {
        // Only the matching dialog action is cleared; errors under other names leave the dialog
        // pending.
        if (shareDlgAction != null && shareDlgAction.action.equals(from)) {
            shareDlgAction = null;
        }
        super.replyActionError(from, to, errCode, errMsg);
    }

    /**
     * act is not used, and the config request is made with a null argument.
     */
    private void requestShareData(Action act) {
        //请求分享配置
        AppSDK.getInstance().getShareConfig().requestShareData(null);
    }
    /**
     * A null position is logged as empty. share_callback holds the error code as text and is added
     * only when non-empty, so success events leave it out.
     */
    private void sendShareEvent(String status, String share_pos, String share_type, String share_callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("share_state", status);
        map.put("share_pos", share_pos == null ? "" : share_pos);
        map.put("share_type", share_type);
        if (!TextUtils.isEmpty(share_callback)) {
            map.put("share_callback", share_callback);
        }
        HTLogUtils.htLogEvent("sdk_c_share", map, null);
    }
}
