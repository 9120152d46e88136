/*
 * Shows a bottom-sheet share dialog for one request Action and sends the user's chosen share
 * onward as a new native Action. The constructor records the orientation and calls
 * initShareConfig. That method copies caller overrides from act.extra into the custom* fields,
 * prepares caller images, and picks one random entry of the SDK share config into shareInfo,
 * shareTo and shareWay. onCreate lays out the view, and showView shows target buttons from shareTo
 * and the installed-app flags. A tap goes through wechatShare or qqShare, which log an event and
 * pick a builder by shareWay; each builder prefers a custom* value over the shareInfo default.
 */
package com.lanbero.share.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.share.R;
import com.lanbero.share.ShareActionResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareDialog extends Dialog {

    /**
     * The request that opened the dialog. After construction its action and tag address the error
     * replies, so initShareConfig must set it before any click or delayed dismiss runs.
     */
    private Action currentAction = null;

    private ImageView backImg;
    private ImageView closeImg;
    private TextView backView;
    private ImageView weChat;
    private TextView textView4;
    private ImageView QQ;
    private TextView textView6;
    /**
     * Read only once, in the constructor, so a rotation while the dialog is open does not change
     * the layout chosen in onCreate.
     */
    private boolean landscape = false;
    /**
     * Mini-program ids and paths come only from the caller's extra map, with no config fallback; a
     * missing key leaves them null and null is put into the action map.
     */
    private String shareWechatId = null;
    private String shareWechatPath = null;
    private String shareQqAppId = null;
    private String shareQqPath = null;
    private String shareTypeNameEn = null;

    /**
     * One entry chosen at random from the config list for shareTypeNameEn. Null means the 10103
     * reply was already sent, and later paths check it to avoid a second error reply.
     */
    private Map<String, Object> shareInfo = null;
    private ArrayList<ShareItemData> shareItemList = null;
    /**
     * Numbers stored as Double; showView treats 1 as the weChat/textView4 pair and 2 as the
     * QQ/textView6 pair.
     */
    private ArrayList<Double> shareTo = null;
    /**
     * Selects the builder: 1 image, 2 image with text and link, 3 mini-program. With 0 or any
     * other value a tap logs the event and dismisses without sending a share action.
     */
    private int shareWay = 0;

    /**
     * Path of the re-saved copy of the caller's imagePath; every builder tries it before
     * customShareImgUrl and the config image.
     */
    private String customImagePath = null;
    private String shareCustomTitle = null;
    private String customWebpageUrl = null;
    private String customShareDescription = null;
    private String customShareLinkUrl = null;
    /**
     * Filled in only by the download listener's onComplete, so a tap before the download finishes,
     * or after a failed download, falls back to the config image.
     */
    private String customShareImgUrl = null;
    /**
     * These four use -1 as "not supplied", the default given when reading act.extra; builders then
     * take the config value, or 0 for scene.
     */
    private int customMiniprogramType = -1;
    private int customDisableForward = -1;
    private int customWithShareTicket = -1;
    private int customScene = -1;
    private String customFrom = null;

    public boolean isLandscape() {
        return landscape;
    }

    /**
     * initShareConfig may already send an error reply here, before the dialog is shown. The dialog
     * uses the SDK's current activity context and needs one at construction time.
     */
    public ShareDialog(Action act) {
        super(AppSDK.getInstance().getActContext(), R.style.BottomDialog);
        getLandscape();
        initShareConfig(act);
    }

    /**
     * The three checks are independent, and every matched branch dismisses. Close and back reply
     * 10017 to the original request, while the share branches send no reply on currentAction here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.closeImg || view.getId() == R.id.backView) {
                ShareActionResponse.getInstance().replyActionError(currentAction.action, currentAction.tag, 10017, StrUtils.getString(10017));
                dismiss();
            }
            if (view.getId() == R.id.weChat || view.getId() == R.id.textView4) {
                wechatShare();
                dismiss();
            }
            if (view.getId() == R.id.QQ || view.getId() == R.id.textView6) {
                qqShare();
                dismiss();
            }
        }
    };

    /**
     * A customScene of 1 picks one scene label for the analytics event, and any other value,
     * including the -1 default, picks the other. The builder chosen by shareWay then sends the
     * share action.
     */
    private void qqShare() {
        String shareStr = null;
        if (customScene == 1) {
            shareStr = "QQ空间";
        } else {
            shareStr = "QQ聊天";
        }
        sendShareEvent("call", customFrom, shareStr, null);
        if (shareWay == 1) {
            shareQQImage();
        } else if (shareWay == 2) {
            shareQQImageAndText();
        } else if (shareWay == 3) {
            shareQQMiniProgram();
        }
    }

    /**
     * Same flow as qqShare: log a "call" event with the scene label, then dispatch on shareWay to
     * the matching builder.
     */
    private void wechatShare() {
        String shareStr = null;
        if (customScene == 1) {
            shareStr = "微信朋友圈";
        } else {
            shareStr = "微信聊天";
        }
        sendShareEvent("call", customFrom, shareStr, null);
        if (shareWay == 1) {
            shareWechatImage();
        } else if (shareWay == 2) {
            shareWechatImageAndText();
        } else if (shareWay == 3) {
            shareWechatMiniProgram();
        }
    }

    /**
     * Builds "qq-share-miniprogram". The image takes customImagePath, then the downloaded
     * customShareImgUrl, then the config's previewUrlLocal. For example, with no caller imagePath
     * and a finished download, the downloaded file path is sent. Scene defaults to 0 and from to
     * an empty string.
     */
    private void shareQQMiniProgram() {
        String dfWebpageUrl = SafeMap.transformTo(shareInfo, "webpageUrl", null);
        String dfShareTitle = SafeMap.transformTo(shareInfo, "shareTitle", null);
        String dfImagePath = SafeMap.transformTo(shareInfo, "previewUrlLocal", null);
        String dfShareDescription = SafeMap.transformTo(shareInfo, "shareDescription", null);

        Map<String, Object> map_data = new HashMap<>();
        if (customScene != -1) {
            map_data.put("scene", customScene);
        } else {
            map_data.put("scene", 0);
        }
        map_data.put("miniAppID", shareQqAppId);
        map_data.put("miniPath", shareQqPath);
        if (customWebpageUrl != null) {
            map_data.put("webpageUrl", customWebpageUrl);
        } else {
            map_data.put("webpageUrl", dfWebpageUrl);
        }
        if (shareCustomTitle != null) {
            map_data.put("title", shareCustomTitle);
        } else {
            map_data.put("title", dfShareTitle);

        }
        if (customImagePath != null) {
            map_data.put("imagePath", customImagePath);
        } else {
            if (customShareImgUrl != null) {
                map_data.put("imagePath", customShareImgUrl);
            } else {
                map_data.put("imagePath", dfImagePath);
            }
        }
        if (customShareDescription != null) {
            map_data.put("description", customShareDescription);
        } else {
            map_data.put("description", dfShareDescription);
        }
        if (customFrom != null) {
            map_data.put("from", customFrom);
        } else {
            map_data.put("from", "");
        }
        Action action = new Action("qq-share-miniprogram", Action.TAG_NATIVE, map_data);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    private void shareWechatMiniProgram() {
        Log.d("TAG", "shareWechatMiniProgram=" + Utils.mapToJson(shareInfo));
        String dfWebpageUrl = SafeMap.transformTo(shareInfo, "webpageUrl", null);
        // Config numbers default to 0 when the key is absent, unlike the caller values, which use
        // -1 to mean "not supplied".
        int dfMiniprogramType = ((Number) SafeMap.transformTo(shareInfo, "miniprogramType", 0)).intValue();
        String dfShareTitle = SafeMap.transformTo(shareInfo, "shareTitle", null);
        String dfImagePath = SafeMap.transformTo(shareInfo, "previewUrlLocal", null);
        String dfShareDescription = SafeMap.transformTo(shareInfo, "shareDescription", null);
        int dfDisableForward = ((Number) SafeMap.transformTo(shareInfo, "disableForward", 0)).intValue();
        int dfWithShareTicket = ((Number) SafeMap.transformTo(shareInfo, "withShareTicket", 0)).intValue();
        Map<String, Object> map_data = new HashMap<>();
        map_data.put("userName", shareWechatId);
        map_data.put("miniPath", shareWechatPath);
        if (customWebpageUrl != null) {
            map_data.put("webpageUrl", customWebpageUrl);
        } else {
            map_data.put("webpageUrl", dfWebpageUrl);
        }
        // For example, a caller with no miniprogramType leaves -1 here, so a config value of 2 is
        // sent; if the config also lacks it, 0 is sent.
        if (customMiniprogramType != -1) {
            map_data.put("miniprogramType", customMiniprogramType);
        } else {
            map_data.put("miniprogramType", dfMiniprogramType);
        }
        if (shareCustomTitle != null) {
            map_data.put("title", shareCustomTitle);
        } else {
            map_data.put("title", dfShareTitle);

        }
        if (customFrom != null) {
            map_data.put("from", customFrom);
        } else {
            map_data.put("from", "");
        }
        if (customImagePath != null) {
            map_data.put("imagePath", customImagePath);
        } else {
            if (customShareImgUrl != null) {
                map_data.put("imagePath", customShareImgUrl);
            } else {
                map_data.put("imagePath", dfImagePath);
            }
        }
        if (customShareDescription != null) {
            map_data.put("description", customShareDescription);
        } else {
            map_data.put("description", dfShareDescription);
        }
        if (customDisableForward != -1) {
            map_data.put("disableForward", customDisableForward);
        } else {
            map_data.put("disableForward", dfDisableForward);
        }
        if (customWithShareTicket != -1) {
            map_data.put("withShareTicket", customWithShareTicket);
        } else {
            map_data.put("withShareTicket", dfWithShareTicket);
        }
        Action action = new Action("wx-share-miniprogram", Action.TAG_NATIVE, map_data);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    /**
     * Builds "wx-share-url-by-path". The url comes only from the config's shareLinkUrl, because
     * customShareLinkUrl is not consulted here. The default image is thumbnailUrlLocal rather than
     * shareImageUrlLocal.
     */
    private void shareWechatImageAndText() {
        String dfShareLinkUrl = SafeMap.transformTo(shareInfo, "shareLinkUrl", null);
        String dfShareTitle = SafeMap.transformTo(shareInfo, "shareTitle", null);
        String dfShareDescription = SafeMap.transformTo(shareInfo, "shareDescription", null);
        String dfImagePath = SafeMap.transformTo(shareInfo, "thumbnailUrlLocal", null);

        Map<String, Object> map_data = new HashMap<>();
        map_data.put("url", dfShareLinkUrl);
        if (shareCustomTitle != null) {
            map_data.put("title", shareCustomTitle);
        } else {
            map_data.put("title", dfShareTitle);
        }
        if (customShareDescription != null) {
            map_data.put("desc", customShareDescription);
        } else {
            map_data.put("desc", dfShareDescription);
        }
        if (customScene != -1) {
            map_data.put("scene", customScene);
        } else {
            map_data.put("scene", 0);
        }
        if (customFrom != null) {
            map_data.put("from", customFrom);
        } else {
            map_data.put("from", "");
        }
        if (customImagePath != null) {
            map_data.put("imagePath", customImagePath);
        } else {
            if (customShareImgUrl != null) {
                map_data.put("imagePath", customShareImgUrl);
            } else {
                map_data.put("imagePath", dfImagePath);
            }
        }
        Action action = new Action("wx-share-url-by-path", Action.TAG_NATIVE, map_data);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    /**
     * Builds "qq-share-url-by-path". Unlike the weChat variant, the link prefers
     * customShareLinkUrl, and the default image is the config's shareImageUrlLocal.
     */
    private void shareQQImageAndText() {
        String dfShareLinkUrl = SafeMap.transformTo(shareInfo, "shareLinkUrl", null);
        String dfShareTitle = SafeMap.transformTo(shareInfo, "shareTitle", null);
        String dfShareDescription = SafeMap.transformTo(shareInfo, "shareDescription", null);
        String dfImagePath = SafeMap.transformTo(shareInfo, "shareImageUrlLocal", null);

        Map<String, Object> map_data = new HashMap<>();
        if (customShareLinkUrl != null) {
            map_data.put("url", customShareLinkUrl);
        } else {
            map_data.put("url", dfShareLinkUrl);
        }
        if (shareCustomTitle != null) {
            map_data.put("title", shareCustomTitle);
        } else {
            map_data.put("title", dfShareTitle);
        }
        if (customShareDescription != null) {
            map_data.put("desc", customShareDescription);
        } else {
            map_data.put("desc", dfShareDescription);
        }
        if (customScene != -1) {
            map_data.put("scene", customScene);
        } else {
            map_data.put("scene", 0);
        }
        if (customFrom != null) {
            map_data.put("from", customFrom);
        } else {
            map_data.put("from", "");
        }
        if (customImagePath != null) {
            map_data.put("imagePath", customImagePath);
        } else {
            if (customShareImgUrl != null) {
                map_data.put("imagePath", customShareImgUrl);
            } else {
                map_data.put("imagePath", dfImagePath);
            }
        }
        Action action = new Action("qq-share-url-by-path", Action.TAG_NATIVE, map_data);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    /**
     * Builds "wx-share-imgpath" with the image resolved by the usual order (custom path,
     * downloaded file, config shareImageUrlLocal), plus scene and from.
     */
    private void shareWechatImage() {
        String dfImagePath = SafeMap.transformTo(shareInfo, "shareImageUrlLocal", null);

        Map<String, Object> map_data = new HashMap<>();
        if (customImagePath != null) {
            map_data.put("imagePath", customImagePath);
        } else {
            if (customShareImgUrl != null) {
                map_data.put("imagePath", customShareImgUrl);
            } else {
                map_data.put("imagePath", dfImagePath);
            }
        }
        if (customScene != -1) {
            map_data.put("scene", customScene);
        } else {
            map_data.put("scene", 0);
        }
        if (customFrom != null) {
            map_data.put("from", customFrom);
        } else {
            map_data.put("from", "");
        }
        Action action = new Action("wx-share-imgpath", Action.TAG_NATIVE, map_data);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    private void wechatCircleShare() {

    }

    /**
     * Builds "qq-image-share-by-path". Title, description and image fall back to the config, but
     * from and scene are fixed to an empty string and 0, whatever the caller sent.
     */
    private void shareQQImage() {
        String dfImagePath = SafeMap.transformTo(shareInfo, "shareImageUrlLocal", null);
        String dfShareDescription = SafeMap.transformTo(shareInfo, "shareDescription", null);
        String dfShareTitle = SafeMap.transformTo(shareInfo, "shareTitle", null);

        Map<String, Object> map_data = new HashMap<>();
        if (customImagePath != null) {
            map_data.put("imagePath", customImagePath);
        } else {
            if (customShareImgUrl != null) {
                map_data.put("imagePath", customShareImgUrl);
            } else {
                map_data.put("imagePath", dfImagePath);
            }
        }
        if (customShareDescription != null) {
            map_data.put("desc", customShareDescription);
        } else {
            map_data.put("desc", dfShareDescription);
        }
        if (shareCustomTitle != null) {
            map_data.put("title", shareCustomTitle);
        } else {
            map_data.put("title", dfShareTitle);
        }
        map_data.put("from", "");
        map_data.put("scene", 0);
        Action action = new Action("qq-image-share-by-path", Action.TAG_NATIVE, map_data);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    /**
     * Math.random() lies in [0,1), so the cast truncates to 0..num-1; for num 3, values 0.0 to
     * 2.99 map to 0, 1 or 2. A num of 0 returns 0.
     */
    private int getRandom(int num) {
        return (int) (Math.random() * num);
    }

    /**
     * Reads every caller override first, then starts image preparation, then picks the config
     * entry. Error replies here go to act directly, because this runs during construction.
     */
    private void initShareConfig(Action act) {
        Log.d("TAG", "actionString=" + Utils.objectToJson(act));
        currentAction = act;
        shareTypeNameEn = SafeMap.transformTo(act.extra, "shareTypeNameEn", null);

        Map<String, Object> postData = act.extra;

        shareWechatId = SafeMap.transformTo(postData, "wechatId", null);
        shareWechatPath = SafeMap.transformTo(postData, "wechatPath", null);
        shareQqAppId = SafeMap.transformTo(postData, "qqAppId", null);
        shareQqPath = SafeMap.transformTo(postData, "qqPath", null);
        final String newImagePath = SafeMap.transformTo(postData, "imagePath", null);
        shareCustomTitle = SafeMap.transformTo(postData, "shareTitle", null);
        String newImageUrl = SafeMap.transformTo(postData, "shareImgUrl", null);
        customWebpageUrl = SafeMap.transformTo(postData, "webpageUrl", null);
        customShareDescription = SafeMap.transformTo(postData, "shareDescription", null);
        customShareLinkUrl = SafeMap.transformTo(postData, "shareLinkUrl", null);

        // Each numeric key is read as a Number and narrowed with intValue, so a caller scene of
        // 1.0 becomes 1 and an absent key becomes the -1 sentinel.
        customMiniprogramType = ((Number) SafeMap.transformTo(postData, "miniprogramType", -1)).intValue();
        customDisableForward = ((Number) SafeMap.transformTo(postData, "disableForward", -1)).intValue();
        customWithShareTicket = ((Number) SafeMap.transformTo(postData, "withShareTicket", -1)).intValue();
        customScene = ((Number) SafeMap.transformTo(postData, "scene", -1)).intValue();
        customFrom = SafeMap.transformTo(postData, "from", null);

        // The remote image is saved under the app's external files dir in "download/", named by
        // the MD5 of its URL, so the same URL reuses one file name. The call returns before the
        // file arrives, and failures are ignored, leaving customShareImgUrl null.
        if (newImageUrl != null) {
            final String downloadDir = AppSDK.getInstance().getActContext().getExternalFilesDir(null).getAbsolutePath() + "/download/";
            final String imageUrlMd5 = Utils.stringToMd5(newImageUrl);
            Utils.downloadFile(newImageUrl, downloadDir, imageUrlMd5, null, new OnDownloadListener() {
                @Override
                public void onStart(File file) {
                }

                @Override
                public void onProgress(File file, int progress) {
                }

                @Override
                public void onError(File file, Exception e) {
                }

                @Override
                public void onComplete(File file) {
                    customShareImgUrl = downloadDir + imageUrlMd5;
                }

                @Override
                public void onEnd(File file) {
                }
            });
        }
        // The local image is decoded and re-saved as "<timestamp>.png". If that throws, 10112 is
        // replied and construction goes on with customImagePath null, so the builders fall back to
        // other images.
        if (newImagePath != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(newImagePath);
                customImagePath = Utils.saveBitmapToFile(act.timestamp + ".png", bitmap);
            } catch (Exception ex) {
                ShareActionResponse.getInstance().replyActionError(act.action, act.tag, 10112, StrUtils.getString(10112));
            }
        }

        shareItemList = new ArrayList<>();
        // One config entry is picked at random per dialog, so repeated shares of the same type can
        // send different titles and images.
        ArrayList<Map<String, Object>> arrTypeShareInfo = AppSDK.getInstance().getShareConfig().getShareInfo(shareTypeNameEn);
        if (arrTypeShareInfo != null && arrTypeShareInfo.size() > 0) {
            shareInfo = arrTypeShareInfo.get(getRandom(arrTypeShareInfo.size()));
            // A null entry in the list leaves shareTo null and shareWay 0, and showView later
            // dismisses without a reply, because shareInfo is null.
            if (shareInfo != null) {
                shareTo = SafeMap.transformTo(shareInfo, "shareTo", null);
                shareWay = ((Number) SafeMap.transformTo(shareInfo, "shareWay", 0)).intValue();
            }
        } else {
            // After this reply construction continues with shareInfo and shareTo still null. If
            // the dialog is then laid out, it dismisses without a second reply.
            ShareActionResponse.getInstance().replyActionError(act.action, act.tag, 10103, StrUtils.getString(10103));
        }
    }

    /**
     * setCancelable(false) keeps the system back key and outside touches from closing the dialog,
     * so it closes only through its buttons or the delayed dismiss.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // At least one target app must be flagged as installed; otherwise the layout is skipped
        // and dismissDialogNoShare replies and closes.
        if (AppSDK.getInstance().getSdkConfig().isQQInstalled || AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
            View view = LayoutInflater.from(AppSDK.getInstance().getActContext()).inflate(R.layout.share_dialog, null);
            setContentView(view);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (!landscape) {
                // Portrait width is the screen width minus 32dp. On a 1080px screen where 32dp is
                // 96px, that gives 984px, with a 16dp bottom margin and the window pinned to the
                // bottom.
                params.width = AppSDK.getInstance().getActContext().getResources().getDisplayMetrics().widthPixels - Utils.dpToPixel(32);
                params.bottomMargin = Utils.dpToPixel(16);
                view.setLayoutParams(params);
                getWindow().setGravity(Gravity.BOTTOM);
                getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
            } else {
                // Landscape width is half the screen minus 32dp, and bottom gravity is not set
                // here.
                params.width = AppSDK.getInstance().getActContext().getResources().getDisplayMetrics().widthPixels / 2 - Utils.dpToPixel(32);
                view.setLayoutParams(params);
                getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
            }
            initView();
        } else {
            dismissDialogNoShare();
        }
    }

    /**
     * Replies 10104 only when shareInfo is set, since a null shareInfo means 10103 was already
     * sent. The dismiss is posted one second later rather than run at once.
     */
    private void dismissDialogNoShare() {
        if (shareInfo != null) {
            ShareActionResponse.getInstance().replyActionError(currentAction.action, currentAction.tag, 10104, StrUtils.getString(10104));
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1000);
    }

    public static class ShareItemData {
        private int shareType = 0;
    }

    /**
     * Views are looked up before the listeners are attached, and showView runs last because it
     * toggles all four share views.
     */
    private void initView() {
        backImg = findViewById(R.id.backImg);
        closeImg = findViewById(R.id.closeImg);
        backImg.setVisibility(View.GONE);
        backView = findViewById(R.id.backView);
        weChat = findViewById(R.id.weChat);
        textView4 = findViewById(R.id.textView4);
        QQ = findViewById(R.id.QQ);
        textView6 = findViewById(R.id.textView6);

        //设置分享列表点击事件
        QQ.setOnClickListener(clickListener);
        // The icon and the label of each target share one listener, so a tap on either sends the
        // same share.
        textView6.setOnClickListener(clickListener);
        weChat.setOnClickListener(clickListener);
        textView4.setOnClickListener(clickListener);
        closeImg.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        showView();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog, so the
     * delayed dismiss runs on that thread; the dialog must be built on a Looper thread such as the
     * UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * Every share view starts hidden. Only lists of one or two entries turn views on, and values
     * other than 1 and 2 are ignored.
     */
    private void showView() {
        textView4.setVisibility(View.GONE);
        weChat.setVisibility(View.GONE);
        QQ.setVisibility(View.GONE);
        textView6.setVisibility(View.GONE);
        if (shareTo != null && shareTo.size() > 0) {
            if (shareTo.size() == 1) {
                int shareType = shareTo.get(0).intValue();
                if (shareType == 1) {
                    Log.d("TAG", "Wechat Show !");
                    textView4.setVisibility(View.VISIBLE);
                    weChat.setVisibility(View.VISIBLE);
                } else if (shareType == 2) {
                    Log.d("TAG", "QQ Show !");
                    QQ.setVisibility(View.VISIBLE);
                    textView6.setVisibility(View.VISIBLE);
                }
            } else if (shareTo.size() == 2) {
                for (Double d : shareTo) {
                    int shareType = d.intValue();
                    Log.d("TAG", "shareType = " + shareType);
                    if (shareType == 1) {
                        Log.d("TAG", "Wechat Show");
                        textView4.setVisibility(View.VISIBLE);
                        weChat.setVisibility(View.VISIBLE);
                    } else if (shareType == 2) {
                        Log.d("TAG", "QQ Show");
                        QQ.setVisibility(View.VISIBLE);
                        textView6.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The installed flags override shareTo. For example, shareTo [1, 2] with QQ not
            // installed shows only the weChat pair. If both end up hidden, only close and back
            // remain.
            if (!AppSDK.getInstance().getSdkConfig().isQQInstalled) {
                Log.d("TAG", "QQ not installed");
                QQ.setVisibility(View.GONE);
                textView6.setVisibility(View.GONE);
            }

            if (!AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
                Log.d("TAG", "Wechat not installed");
                textView4.setVisibility(View.GONE);
                weChat.setVisibility(View.GONE);
            }
        } else {
            // An empty or missing shareTo replies 10105 unless shareInfo is null, then closes
            // after one second, as dismissDialogNoShare does.
            if (shareInfo != null) {
                ShareActionResponse.getInstance().replyActionError(currentAction.action, currentAction.tag, 10105, StrUtils.getString(10105));
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 1000);
        }
    }

    /**
     * Any orientation other than landscape, including square or undefined, counts as portrait.
     */
    private void getLandscape() {
        landscape = AppSDK.getInstance().getActContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Logs "sdk_c_share" with a state, a position and a scene label. A null position becomes an
     * empty string, and share_callback is added only for a non-empty value; both callers pass
     * null, so it is omitted.
     */
    private void sendShareEvent(String state, String pos, String type, String back) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("share_state", state);
        map.put("share_pos", pos == null ? "" : pos);
        map.put("share_type", type);
        if (!TextUtils.isEmpty(back)) {
            map.put("share_callback", back);
        }
        HTLogUtils.htLogEvent("sdk_c_share", map, null);
    }

}
