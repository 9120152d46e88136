/*
 * Sends each share action and the share-dialog action to the page bridge, then checks the page
 * replies, the server's logs and the dialog's views.
 */
package com.hortor.h5.app;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 16 and 17: the shares and the share dialog. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Action names of the seven direct shares; each is sent with the same from and scene extras.
     */
    private static final String[] SHARES = {"wx-share-imgpath", "wx-share-img", "wx-share-url-by-path",
            "wx-share-miniprogram", "qq-image-share-by-path", "qq-share-url-by-path", "qq-share-miniprogram"};
    private final SdkHost host = new SdkHost();

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void eachShareReachesItsAppAndReplies() {
        for (String share : SHARES) {
            host.send("{\"action\":\"" + share + "\",\"extra\":{\"from\":\"test\",\"scene\":0}}");
            assertTrue(share, host.pageMessage(share).contains("\"errCode\":0"));
        }
        // Besides the replies, the shares leave an sdk_c_share event in the server's logs.
        assertTrue(SdkHost.server.logs().toString().contains("sdk_c_share"));
    }

    @Test
    public void secondShareWhileOneIsPendingIsRefused() {
        // Posted without a settle, so the second share arrives while this one is pending and gets
        // 10097, while this one still ends with errCode 0.
        host.activity.jsOperation.postMessage("{\"action\":\"wx-share-img\",\"extra\":{}}");
        host.send("{\"action\":\"qq-share-url-by-path\",\"extra\":{}}");
        assertTrue(host.pageMessage("qq-share-url-by-path").contains("10097"));
        assertTrue(host.pageMessage("wx-share-img").contains("\"errCode\":0"));
    }

    @Test
    public void shareDialogShowsTheConfiguredTargetsAndRepliesTheChoice() {
        host.send("{\"action\":\"user-share-by-view\",\"extra\":{\"shareTypeNameEn\":\"invite\"}}");
        assertEquals(View.VISIBLE, host.view("weChat").getVisibility());
        assertEquals(View.VISIBLE, host.view("QQ").getVisibility());
        // Clicking QQ replies with shareTo QQImageAndText. Closing the dialog gives 10017, and the
        // type nothing yields 10103, found anywhere in the page messages.
        host.click("QQ");
        assertTrue(host.pageMessage("user-share-by-view").contains("\"shareTo\":\"QQImageAndText\""));

        host.send("{\"action\":\"user-share-by-view\",\"extra\":{\"shareTypeNameEn\":\"invite\"}}");
        host.click("closeImg");
        assertTrue(host.pageMessage("user-share-by-view").contains("10017"));

        host.send("{\"action\":\"user-share-by-view\",\"extra\":{\"shareTypeNameEn\":\"nothing\"}}");
        assertTrue(host.page.toString().contains("10103"));
    }
}
