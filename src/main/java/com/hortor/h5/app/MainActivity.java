/*
 * Hosts the game page in a full-screen WebView and connects it to the SDK. onCreate turns
 * JavaScript on, exposes a JsOperation to the page as HSDKNative, and loads a URL only once
 * SDKBridge.initByConfig reports success: the Intent's "web_url" if given, else the configured
 * GameUrl. Lifecycle, result, permission, key and focus events are each handed on to the AppSDK
 * singleton. Messages from the page enter through JsOperation.postMessage, and replies leave
 * through sendMessageToHSDK.
 */
package com.hortor.h5.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.hortor.h5.utils.Callback;
import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;

/**
 * The game shell: starts the SDK, holds the game's WebView and the page bridge, and forwards its
 * lifecycle to AppSDK.
 */
public class MainActivity extends Activity {
    /**
     * Set in onCreate and null before it runs.
     */
    public JsOperation jsOperation;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSDK.getInstance().fullScreenForActivityOnCreate(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        jsOperation = new JsOperation(webView);
        // Registered before any URL is loaded, so the first page to load already has HSDKNative.
        webView.addJavascriptInterface(jsOperation, "HSDKNative");
        setContentView(webView);
        // Final so the init callback can read it; a missing extra is null here and is replaced by
        // GameUrl inside the callback.
        final String webUrl = getIntent().getStringExtra("web_url");
        // The page loads only on success; on failure the WebView stays empty.
        SDKBridge.initByConfig(this, new Callback() {
            @Override
            public void onCallBackState(boolean success) {
                if (success) {
                    // The config is read when the callback fires, so GameUrl must be set by then;
                    // e.g. with no "web_url" extra the configured GameUrl is loaded.
                    webView.loadUrl(webUrl != null ? webUrl : AppSDK.getInstance().getAppSDKConfig().GameUrl);
                }
            }
        });
        // These are called whether or not initByConfig has reported yet.
        AppSDK.getInstance().onCreate(savedInstanceState);
        AppSDK.getInstance().handleInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // AppSDK is told first, while the activity is still intact, and then the platform tears it
        // down.
        AppSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When AppSDK returns true the key counts as handled and the platform's default handling,
        // such as Back finishing the activity, is skipped.
        return AppSDK.getInstance().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    /**
     * The page bridge: the page calls HSDKNative.postMessage(json); replies go back as
     * HSDK.onMessage('sdk', '<json>'); in the WebView.
     */
    public static class JsOperation {
        private final WebView webView;

        JsOperation(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void postMessage(String json) {
            // Called on a WebView background thread, not the main thread; the JSON string is
            // handed to SDKBridge unchanged.
            SDKBridge.receiveMsgFromHSDK(json);
        }

        /**
         * Has no JavascriptInterface annotation, so only native code can call it.
         * evaluateJavascript must run on the UI thread, and a null message from actionToMessage is
         * dropped.
         */
        public void sendMessageToHSDK(Action action) {
            String js = AppSDK.getInstance().actionToMessage(action);
            if (js != null) {
                webView.evaluateJavascript(js, null);
            }
        }
    }
}
