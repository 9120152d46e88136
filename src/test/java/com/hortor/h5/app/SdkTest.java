/*
 * Checks the SDK's remaining page and native actions against the game server that SdkHost holds:
 * log buffering, the device id, downloads, the loading dialog, notice and switch queries,
 * permission prompts, file copies, exit and alerts. Each test either hands JSON to the page bridge
 * with host.send, which settles the looper, or calls SDKBridge with host.callback and then
 * settles. Outcomes are read from the page messages, the collected replies, the server's records
 * or the open dialog. Some tests change global state (SDKBridge.sdkInit, the lanbero.server
 * property, the security manager), and later calls in the same test depend on it.
 */
package com.hortor.h5.app;

import android.Manifest;
import android.app.AlertDialog;
import android.widget.TextView;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.HTLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20 to 30: logs, device id, download, loading, notice, switches, permissions, files, alert. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    private final SdkHost host = new SdkHost();

    @Before
    public void start() {
        host.start();
    }

    /**
     * Builds a minimal event of type track; only its name is checked later, by searching the
     * server's logs for it.
     */
    private static HTLog log(String name) {
        HTLog log = new HTLog();
        log.eventName = name;
        log.eventType = "track";
        return log;
    }

    @Test
    public void logsAreBufferedBeforeInitAndPostedAfter() {
        // With sdkInit false, reportLog replies errCode 0 without a settle and keeps the event in
        // SDKBridge.logList instead of posting it.
        SDKBridge.sdkInit = false;
        SDKBridge.reportLog(log("before_init"), host.callback);
        assertEquals(0, host.reply("report_log_post").meta.errCode);
        assertTrue(SDKBridge.logList.size() > 0);

        // Starting the activity again goes through init, after which the buffered before_init
        // event shows up in the server's logs.
        host.start();
        assertTrue(SdkHost.server.logs().toString().contains("before_init"));
        SDKBridge.reportLog(log("after_init"), host.callback);
        host.settle();
        // Two replies in all: one for the buffered call and one for this call.
        assertEquals(2, host.replies.size());
        assertTrue(SdkHost.server.logs().toString().contains("after_init"));
        host.send("{\"action\":\"htlog-report\",\"extra\":{\"logs\":[{\"eventName\":\"from_page\"}]}}");
        assertTrue(host.pageMessage("htlog-report").contains("\"errCode\":0"));
        assertTrue(SdkHost.server.logs().toString().contains("from_page"));
    }

    @Test
    public void deviceIdIsStoredAndReadBack() {
        host.send("{\"action\":\"set_deviceid\",\"extra\":{\"deviceID\":\"device-7\"}}");
        host.send("{\"action\":\"get_deviceid\"}");
        assertTrue(host.pageMessage("get_deviceid").contains("\"deviceID\":\"device-7\""));
    }

    @Test
    public void downloadSavesTheFileUnderDownloadAndChecksItsMd5() {
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = SdkHost.server.url() + "/files/a.txt";
        // Posted without a settle, so both requests are outstanding together when the following
        // send settles. The page messages are then checked as a whole for 10046 and for the start,
        // progress and complete events.
        host.activity.jsOperation.postMessage("{\"action\":\"download_file\",\"extra\":{\"downloadUrl\":\"" + url
                + "\",\"saveFile\":\"a.txt\",\"md5\":\"" + SdkHost.server.md5("a.txt") + "\"}}");
        host.send("{\"action\":\"download_file\",\"extra\":{\"downloadUrl\":\"" + url + "\",\"saveFile\":\"b.txt\"}}");
        String all = host.page.toString();
        assertTrue(all.contains("10046"));
        assertTrue(all.contains("onStart") && all.contains("onProgress") && all.contains("onComplete"));
        assertNotNull(host.pageMessage("download_end"));
        // The file is saved under the app's external files dir, in a download folder, with the
        // saveFile name.
        assertTrue(new File(host.activity.getExternalFilesDir(null), "download/a.txt").isFile());
        // A native caller, with a null md5, still hears download_end through its callback.
        SDKBridge.downloadFile(url, "d.txt", null, false, host.callback);
        host.settle();
        assertNotNull("the native caller hears the end", host.reply("download_end"));

        // A saveFile containing .. and an md5 of 0, which differs from the file's, are each
        // answered with 10095.
        host.send("{\"action\":\"download_file\",\"extra\":{\"downloadUrl\":\"" + url + "\",\"saveFile\":\"../x.txt\"}}");
        assertTrue(host.pageMessage("download_file").contains("10095"));
        host.send("{\"action\":\"download_file\",\"extra\":{\"downloadUrl\":\"" + url + "\",\"saveFile\":\"c.txt\",\"md5\":\"0\"}}");
        assertTrue(host.pageMessage("download_file").contains("10095"));
    }

    @Test
    public void loadingShowsItsTitleThenGoes() {
        // The loading dialog shows; after hideLoading, collect finds no shown dialog on the next
        // settle, so host.dialog is null.
        host.send("{\"action\":\"show_loading\",\"extra\":{\"title\":\"加载中\"}}");
        assertTrue(host.dialog.isShowing());
        SDKBridge.hideLoading();
        host.settle();
        assertNull(host.dialog);
    }

    @Test
    public void noticeAndSwitchesComeFromTheServer() throws IOException {
        // Both queries go out before one settle, and their replies are told apart by action name.
        SDKBridge.getNotice(1, host.callback);
        SDKBridge.checkSwitches("nick", new String[]{"1", "2"}, host.callback);
        host.settle();
        assertNotNull(host.reply("get-notice-info").extra.get("list"));
        assertNotNull(host.reply("get-check-switchs").extra);
        assertEquals(0, host.reply("get-check-switchs").meta.errCode);

        // An empty map gets 10000, and so does a server answer with data but no meta, served
        // through answerAllWith.
        SDKBridge.checkSwitches(new HashMap<>(), host.callback);
        host.settle();
        assertEquals(10000, host.reply("get-check-switchs").meta.errCode);
        host.answerAllWith("{\"data\":[1]}"); // no meta
        // Cleared so that the reply read next can only come from the call made against the
        // meta-less server.
        host.replies.clear();
        SDKBridge.checkSwitches("nick", new String[]{"1"}, host.callback);
        host.settle();
        assertEquals(10000, host.reply("get-check-switchs").meta.errCode);
        // With the server address on loopback port 1, where the notice request finds no server,
        // the reply is 10096.
        System.setProperty("lanbero.server", "http://127.0.0.1:1");
        SDKBridge.getNotice(1, host.callback);
        host.settle();
        assertEquals(10096, host.reply("get-notice-info").meta.errCode);
    }

    @Test
    public void permissionsAreAskedAndAnswered() {
        // The page's request reaches the activity's permission prompt with CAMERA. Denying it
        // answers the page with 10099.
        host.send("{\"action\":\"request_permissions\",\"extra\":{\"permissions\":[\"android.permission.CAMERA\"]}}");
        assertEquals(Manifest.permission.CAMERA, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions[0]);
        host.answerPermissions(false);
        assertTrue(host.pageMessage("request_permissions").contains("10099"));

        // After a denial the native request prompts again instead of replying at once. Granting
        // then gives errCode 0, and a request with no permissions list gets 10098.
        SDKBridge.requestPermissions(new String[]{Manifest.permission.CAMERA}, host.callback);
        host.settle();
        assertNull("asked again, not denied at once", host.reply("request_permissions"));
        host.answerPermissions(true);
        assertEquals(0, host.reply("request_permissions").meta.errCode);
        host.send("{\"action\":\"request_permissions\",\"extra\":{}}");
        assertTrue(host.pageMessage("request_permissions").contains("10098"));
    }

    @Test
    public void filesAreCopiedAndSavedOrRefused() throws IOException {
        // The image is a three-byte file in internal storage, so the size of the copy can be
        // checked exactly.
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File image = new File(host.activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        host.send("{\"action\":\"cp_share_img_sdcard\",\"extra\":{\"filePath\":\"" + image + "\"}}");
        // Pulls the filePath value out of the page message with a regex; the copy must hold the
        // same 3 bytes.
        String copied = host.pageMessage("cp_share_img_sdcard").replaceAll(".*\"filePath\":\"([^\"]+)\".*", "$1");
        assertEquals(3, Files.size(new File(copied).toPath()));
        // An http URL as filePath, and later a missing image path, are both answered with 10003.
        host.send("{\"action\":\"cp_share_img_sdcard\",\"extra\":{\"filePath\":\"http://127.0.0.1/a.png\"}}");
        assertTrue(host.pageMessage("cp_share_img_sdcard").contains("10003"));

        host.send("{\"action\":\"save-image\",\"extra\":{\"imagePath\":\"" + image + "\"}}");
        assertTrue(host.pageMessage("save-image"), host.pageMessage("save-image").contains("\"errCode\":0"));
        host.send("{\"action\":\"save-image\",\"extra\":{\"imagePath\":\"/nothing.png\"}}");
        assertTrue(host.pageMessage("save-image").contains("10003"));

        // In this setup get_old_sdk_udid also yields 10003.
        host.send("{\"action\":\"get_old_sdk_udid\"}");
        assertTrue(host.pageMessage("get_old_sdk_udid").contains("10003"));
    }

    @Test
    public void exitActionsEndTheProcess() {
        // Installs a security manager that allows everything but turns System.exit into a
        // SecurityException carrying the status. The exit paths can then be seen without ending
        // the test JVM, and finally restores the previous manager.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            try {
                host.send("{\"action\":\"sdk-exitApplication\"}");
                fail("page's exit");
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
            try {
                // as the anti-addiction module tells the game that play time is over
                AppSDK.getInstance().onActionCallback(new Action("game_addiction_quit", 0));
                fail("addiction quit");
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void alertShowsTheMessageAndOkReplies() {
        host.send("{\"action\":\"sdk-alert\",\"extra\":{\"message\":\"hello\"}}");
        // The alert is the dialog that collect last found showing. Clicking its positive button
        // replies to the page with errCode 0.
        AlertDialog alert = (AlertDialog) host.dialog;
        assertEquals("hello", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(host.pageMessage("sdk-alert").contains("\"errCode\":0"));
    }
}
