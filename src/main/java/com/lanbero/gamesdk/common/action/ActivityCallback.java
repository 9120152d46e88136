/*
 * Lists the Activity events a plugin can be told about, mirroring MainActivity's overrides apart
 * from focus changes. Only onKeyDown returns a value, saying whether the plugin consumed the key.
 */
package com.lanbero.gamesdk.common.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Activity lifecycle events AppSDK forwards to the plugins that implement this.
 */
public interface ActivityCallback {
    void onCreate(Bundle savedInstanceState);

    void onPause(Activity activity);

    void onResume(Activity activity);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onDestroy();
}
