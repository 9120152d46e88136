/*
 * Fetches share schemes from the server and caches their images on local storage. requestShareData
 * posts the common request parameters plus a scene type list as JSON, stores the response map
 * keyed by scene, tells the caller's listener, then schedules downloadResource on the activity's
 * UI thread. downloadResource walks every scene's share entries and, for each image, preview and
 * thumbnail URL starting with http, fetches or reuses a file in the app's external download folder
 * and records its local path in that share map. getShareInfo returns one scene's entry list from
 * the stored map.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareConfig {
    /**
     * Maps each scene key to a list of share maps; null until the first successful response, and
     * replaced whole by each later one.
     */
    private HashMap<String, Object> shareData = null;

    public HashMap<String, Object> getShareData() {
        return shareData;
    }

    /**
     * Null when nothing has been fetched or sceneType is null; otherwise whatever
     * SafeMap.transformTo yields for that key, with null as the fallback.
     */
    public ArrayList<Map<String,Object>> getShareInfo(String sceneType) {
        if (shareData != null && sceneType != null) {
            return SafeMap.transformTo(shareData,sceneType, null);
        }
        return null;
    }

    public void downloadResource() {
        // Returns at once on a null or empty map, so it has an effect only after requestShareData
        // has stored data.
        if (shareData != null && shareData.size() > 0) {
            // Every download for every scene goes into this one folder under the app-specific
            // external files directory; files are told apart only by their hashed names.
            String downloadPath = AppSDK.getInstance().getActContext().getExternalFilesDir(null).getAbsolutePath() + "/download/";
            for (String key : shareData.keySet()) {
                if (key != null) {
                    ArrayList<Map<String,Object>> infoArray = SafeMap.transformTo(shareData, key, null);
                    if (infoArray != null && infoArray.size() > 0) {
                        for (Map<String,Object> share : infoArray) {
                            String shareImgUrl = SafeMap.transformTo(share,"shareImgUrl", null);
                            // Only values starting with http are fetched; anything else, including
                            // a missing key, is skipped and gets no local-path key.
                            if (shareImgUrl != null && shareImgUrl.startsWith("http")) {
                                Log.d("TAG", "downloadImageUrl=" + shareImgUrl);
                                downloadImage(downloadPath,share,shareImgUrl);
                            }
                            String previewUrl = SafeMap.transformTo(share,"previewUrl", null);
                            if (previewUrl != null && previewUrl.startsWith("http")) {
                                Log.d("TAG", "downloadPreviewImg=" + previewUrl);
                                downloadPreviewImg(downloadPath,share,previewUrl);
                            }
                            String thumbnailUrl = SafeMap.transformTo(share,"thumbnailUrl", null);
                            if (thumbnailUrl != null && thumbnailUrl.startsWith("http")) {
                                Log.d("TAG", "downloadThumb=" + thumbnailUrl);
                                downloadThumb(downloadPath,share,thumbnailUrl);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The file name comes from Utils.stringToMd5 of the URL, so the exists check finds a thumbnail
     * fetched on an earlier run and reuses it without downloading. The local path goes into
     * thumbnailUrlLocal either at once or when the download completes; on error nothing is
     * written.
     */
    private void downloadThumb(String downloadDir,Map<String, Object> shareInfo, String thumb) {
        String thumbName = Utils.stringToMd5(thumb);
        File thumbFile = new File(downloadDir + thumbName);
        if (!thumbFile.exists()) {
            Utils.downloadFile(thumb, downloadDir, thumbName, null, new OnDownloadListener(){
                @Override
                public void onStart(File file) {

                }

                @Override
                public void onProgress(File file, int progress) {

                }

                @Override
                public void onComplete(File file) {
                    shareInfo.put("thumbnailUrlLocal",downloadDir + thumbName);
                    Log.d("TAG","下载缩略图成功:" + downloadDir + thumbName);
                }

                @Override
                public void onError(File file, Exception e) {

                }

                @Override
                public void onEnd(File file) {

                }
            });
        } else {
            shareInfo.put("thumbnailUrlLocal",downloadDir + thumbName);
            Log.d("TAG","文件已经存在跳过下载");
        }
    }

    /**
     * Follows the same reuse-or-download steps as downloadThumb, recording the path under
     * previewUrlLocal.
     */
    private void downloadPreviewImg(String downloadDir,Map<String, Object> shareInfo,String previewImgUrl) {
        String previewImgName = Utils.stringToMd5(previewImgUrl);
        File previewFile = new File(downloadDir + previewImgName);
        if (!previewFile.exists()) {
            Utils.downloadFile(previewImgUrl, downloadDir, previewImgName, null, new OnDownloadListener(){
                @Override
                public void onStart(File file) {

                }

                @Override
                public void onProgress(File file, int progress) {

                }

                @Override
                public void onComplete(File file) {
                    shareInfo.put("previewUrlLocal",downloadDir + previewImgName);
                    Log.d("TAG","下载预览成功:" + downloadDir + previewImgName);
                }

                @Override
                public void onError(File file, Exception e) {

                }

                @Override
                public void onEnd(File file) {

                }
            });
        } else {
            Log.d("TAG","文件已经存在跳过下载");
            shareInfo.put("previewUrlLocal",downloadDir + previewImgName);
        }
    }

    /**
     * Same steps as downloadThumb, recording the path under shareImageUrlLocal; readers must use
     * that key, which differs from the source key shareImgUrl.
     */
    private void downloadImage(String downloadDir,Map<String, Object> shareInfo,String shareImageUrl) {
        Log.d("TAG","Url = " + shareImageUrl);
        String fileName = Utils.stringToMd5(shareImageUrl);
        File file = new File(downloadDir + fileName);
        if (!file.exists()) {
            Utils.downloadFile(shareImageUrl, downloadDir, fileName, null, new OnDownloadListener(){
                @Override
                public void onStart(File file) {

                }

                @Override
                public void onProgress(File file, int progress) {

                }

                @Override
                public void onComplete(File file) {
                    shareInfo.put("shareImageUrlLocal",downloadDir + fileName);
                    Log.d("TAG","下载图片成功:" + downloadDir + fileName);
                }

                @Override
                public void onError(File file, Exception e) {

                }

                @Override
                public void onEnd(File file) {

                }
            });
        } else {
            Log.d("TAG","文件已经存在跳过下载");
            shareInfo.put("shareImageUrlLocal",downloadDir + fileName);
        }
    }

    public void requestShareData(OnHttpListener<HttpData<HashMap<String, Object>>> listener) {
        Map<String,Object> map = new HashMap<>();
        Map<String,Object> paramMap = Utils.getCommonParams(map);
        // The scene type array is added to the common parameters before the whole map is turned
        // into the JSON body.
        int[] shareSceneTypes = new int[] {3};
        paramMap.put("shareSceneTypes",shareSceneTypes);
        String params = Utils.mapToJson(paramMap);
        PostRequest postRequest = EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).
        server(RequestServerManager.getInstance().getHostServer().getHost()).
                api("/comb-share/server/v1/scheme").
                json(params);
        postRequest.request(new OnHttpListener<HttpData<HashMap<String, Object>>>(){
            @Override
            public void onSucceed(HttpData<HashMap<String, Object>> result) {
                // Each success replaces shareData whole, and the caller's listener is called
                // before the download scan is queued.
                shareData = result.getData();
                if (listener != null) {
                    listener.onSucceed(result);
                }
                // runOnUiThread runs the scan immediately if this callback is already on the UI
                // thread, otherwise it is posted to that thread.
                AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadResource();
                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                // On failure shareData keeps its previous value and no downloads start.
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        });

    }
}
