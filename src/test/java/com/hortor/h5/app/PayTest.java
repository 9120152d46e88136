/*
 * Drives the pay actions through SDKBridge calls and page messages, and reads each outcome from
 * the SdkHost: its collected replies, page messages and open dialog. The pay-dialog test depends
 * on its order: the first call comes before any login, a visitor login follows, and a second order
 * is sent while the first dialog is still open. Every call is followed by a settle so that the
 * queued looper work runs before the asserts read the host.
 */
package com.hortor.h5.app;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 18 and 19: the pay dialog and direct pay; the billing stand-ins answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final SdkHost host = new SdkHost();

    @Before
    public void start() {
        host.start();
    }

    @Test
    public void payDialogOrderReachesBillingAndTheCallerGetsUnpaid() {
        SDKBridge.payWithOrderData("order-1", 600, host.callback);
        host.settle();
        // Before any login, the reply to the pay call carries 10048.
        assertEquals(10048, host.reply("show-pay-dialog").meta.errCode);

        SDKBridge.visitorLogin(host.callback);
        host.settle();
        SDKBridge.payWithOrderData("order-1", 0, host.callback);
        host.settle();
        assertEquals(10082, host.reply("show-pay-dialog").meta.errCode);

        SDKBridge.payWithOrderData("order-1", 600, host.callback);
        host.settle();
        // Keeps only digits and dots of the shown amount, so 600 passed in must show as 6, that
        // is, the amount divided by 100.
        assertEquals("6", ((TextView) host.view("moneyView")).getText().toString().replaceAll("[^0-9.]", ""));
        SDKBridge.payWithOrderData("order-2", 600, host.callback);
        host.settle();
        assertEquals(10083, host.reply("show-pay-dialog").meta.errCode);
        host.click("payBtn");
        assertNull(host.dialog);
        assertNotEquals(0, host.reply("show-pay-dialog").meta.errCode);

        // Marks order-1 paid in the server's order map, so the status query set off by
        // native-pay-finish reports paySuccess true.
        SdkHost.server.orders.replace("order-1", true); // as if paid in the billing app
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-pay-finish", 1));
        host.settle();
        assertTrue(host.pageMessage("query-pay-order-status").contains("\"paySuccess\":true"));

        SDKBridge.payWithOrderData("order-3", 600, host.callback);
        host.settle();
        host.click("closeImg");
        assertEquals(10017, host.reply("show-pay-dialog").meta.errCode);
    }

    @Test
    public void directPayGetsTheUnpaidReplyUnderItsName() {
        SDKBridge.aliPay("order-info", host.callback);
        host.settle();
        assertEquals("6001", host.reply("ali-pay").extra.get("resultStatus"));
        host.send("{\"action\":\"wx-pay\",\"extra\":{}}");
        assertTrue(host.pageMessage("wx-pay"), host.pageMessage("wx-pay").contains("\"errCode\":-2"));
    }
}
