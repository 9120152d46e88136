/*
 * Starts MainActivity through SdkHost and checks what startup leaves behind: the registered
 * actions, the loaded game URL and the code config. It also checks how page messages are routed.
 * One test builds the activity directly instead of calling host.start, with the server address set
 * to loopback port 1.
 */
package com.hortor.h5.app;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.ActionCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the start, and the page bridge. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final SdkHost host = new SdkHost();

    @Test
    public void startRegistersThePluginsAndLoadsTheGameFromGameInit() {
        host.start();
        for (String action : new String[]{"game-init", "user-visitorlogin", "user-share-by-view", "show-pay-dialog", "report_log_post"}) {
            assertTrue(action, ActionCenter.getInstance().isHaveAction(action));
        }
        assertEquals(SdkHost.server.url() + "/game/index.html", shadowOf(host.webView()).getLastLoadedUrl());
        assertNotNull(AppSDK.getInstance().getCodeConfig().CodeBook);
    }

    @Test
    public void serverDownLoadsNoGame() {
        // With CodeBook cleared and the server address on loopback port 1, no game URL gets
        // loaded.
        AppSDK.getInstance().getCodeConfig().CodeBook = null;
        System.setProperty("lanbero.server", "http://127.0.0.1:1");
        host.activity = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        host.settle();
        assertNull(shadowOf(host.webView()).getLastLoadedUrl());
    }

    @Test
    public void pageMessageIsRoutedAndMalformedOneDropped() {
        host.start();
        host.send("{\"action\":\"get_deviceid\"}");
        assertTrue(host.pageMessage("get_deviceid"), host.pageMessage("get_deviceid").contains("deviceID"));
        // A malformed message adds no page message, so the count taken before it must be
        // unchanged.
        int seen = host.page.size();
        host.send("not an action");
        assertEquals(seen, host.page.size());
    }
}
