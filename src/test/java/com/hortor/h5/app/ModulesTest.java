/*
 * Covers the SDK's other modules through SdkHost, driven both by SDKBridge calls read with
 * host.reply and by page messages read with host.pageMessage. Each test starts the host itself, so
 * the first one can register callbacks and pass a launch Intent before the activity starts. Log
 * contents are checked in what SdkHost.server recorded.
 */
package com.hortor.h5.app;

import android.content.Intent;
import android.net.Uri;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 32 to 41: URL scheme, pushes, ads, recorder, outside apps, account id, agreements, screen. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    private final SdkHost host = new SdkHost();

    @Test
    public void launchUrlReachesTheSchemeCallbackAndThePushCallbackOrPage() {
        // Registered before start so the launch URL's params reach this callback.
        SDKBridge.registerUrlScheme(host.callback);
        List<Action> pushes = new ArrayList<>();
        AppSDK.getInstance().setPushCallback(pushes::add);
        // The query covers a plain value (room=7), a value with an apostrophe and a key with no
        // "=", which must arrive as "".
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/path?room=7&who=O'Neil&debug")));
        // Cleared right after start so later code doesn't add to this local list.
        AppSDK.getInstance().setPushCallback(null);
        assertEquals("7", host.reply("send-url-param").extra.get("room"));
        assertEquals("", host.reply("send-url-param").extra.get("debug"));
        assertEquals("send-url-param", pushes.get(0).action);
        // While the push callback was set, send-url-param went to it and not to the page.
        assertNull(host.pageMessage("send-url-param"));
        assertEquals("open", SDKBridge.openUrl().get("host"));
        assertEquals("7", SDKBridge.openUrl().get("room"));

        // After a pause and resume the page does get send-url-param, with room 7 and the
        // apostrophe escaped.
        host.activity.onPause();
        host.activity.onResume();
        host.settle();
        assertTrue(host.pageMessage("send-url-param").contains("\"room\":\"7\""));
        assertTrue(host.pageMessage("send-url-param").contains("O\\'Neil")); // inside the script's quotes
    }

    @Test
    public void adsLoadAndShowFromTheServersPlacements() {
        host.start();
        // Loading then showing the reward placement gives the page loaded, rewarded and closed
        // messages; an unknown placement gets errCode 101.
        host.send("{\"action\":\"preload_ad\",\"extra\":{\"placement\":\"reward\"}}");
        assertTrue(host.pageMessage("preload_ad").contains("loaded"));
        host.send("{\"action\":\"show_ad\",\"extra\":{\"placement\":\"reward\"}}");
        String shown = host.page.toString();
        assertTrue(shown.contains("rewarded") && shown.contains("closed"));
        host.send("{\"action\":\"show_ad\",\"extra\":{\"placement\":\"nowhere\"}}");
        assertTrue(host.pageMessage("show_ad").contains("\"errCode\":101"));
    }

    @Test
    public void recorderRepliesUntilStopped() {
        host.start();
        SDKBridge.startRecord(5, host.callback);
        host.settle();
        // Two seconds pass on the main looper between start and stop. At least three replies are
        // then expected in all, the stop_recorder one carrying a filePath.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        host.settle();
        SDKBridge.stopRecord(host.callback);
        host.settle();
        assertTrue(host.replies.size() >= 3);
        assertNotNull(host.reply("stop_recorder").extra.get("filePath"));
    }

    @Test
    public void outsideAppsAnswer() {
        host.start();
        SDKBridge.goToWeiboProfile("u1", host.callback);
        SDKBridge.getUmengDeviceInfo(host.callback);
        SDKBridge.umengEvent("level_up", 1, null, host.callback);
        SDKBridge.launchMiniProgram("gh_1", "/index", 0, "test", host.callback);
        SDKBridge.isWxAppInstalled(host.callback);
        SDKBridge.isQqAppInstalled(host.callback);
        host.settle();
        for (String action : new String[]{"weibo-user-profile-page", "umeng-get-device", "umeng-event",
                "wx-jump-miniprogram", "wx-isinstalled", "qq-isinstalled"}) {
            // All six actions must reply errCode 0; the action name labels a failed assertion.
            assertEquals(action, 0, host.reply(action).meta.errCode);
        }
        assertEquals(true, host.reply("wx-isinstalled").extra.get("isInstalled"));
    }

    @Test
    public void accountIdRidesOnLaterLogsAndIsReplacedOnlyWhenForced() {
        host.start();
        SDKBridge.setAccountId("acc-1", true, host.callback);
        // acc-1 is forced and acc-2 is not, so with an id already set acc-2 is dropped and the log
        // carries only acc-1.
        SDKBridge.setAccountId("acc-2", false, host.callback);
        SDKBridge.reportLog("first", "track", 0, null, null, host.callback);
        host.settle();
        assertEquals(0, host.reply("user_account_id").meta.errCode);
        String logs = SdkHost.server.logs().toString();
        assertTrue(logs.contains("acc-1") && !logs.contains("acc-2"));
        // A forced id replaces the current one, so the next log carries acc-3.
        SDKBridge.setAccountId("acc-3", true, host.callback);
        SDKBridge.reportLog("second", "track", 0, null, null, host.callback);
        host.settle();
        assertTrue(SdkHost.server.logs().toString().contains("acc-3"));
    }

    @Test
    public void agreementLinkOpensTheBrowserAndTheScreenReportsItsNotch() {
        host.start();
        // After start, initAction's extra must hold a height entry.
        assertNotNull(SDKBridge.initAction.extra.get("height"));
        host.send("{\"action\":\"user_login_show_dialog\",\"extra\":{\"dialogType\":\"app-visitor\"}}");
        host.click("userAgreement");
        // The agreement link must start WebBrowser with a url containing user-policy; closeImg
        // then closes the dialog.
        Intent next = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").contains("user-policy"));
        host.click("closeImg");
    }
}
