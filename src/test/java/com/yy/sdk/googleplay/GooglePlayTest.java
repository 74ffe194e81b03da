/*
 * Checks Google Play billing through the SDK centre against PlayStoreStandIn, whose static fields
 * set the catalogue and the answers for setup, launch, buyer and consume. Each pay call is
 * followed by idle so posted billing callbacks run, and results gathers the result code of every
 * onYYSDKPayResult event in order. The tests cover product info sent to the game, a paid and
 * consumed purchase with its Facebook purchase log, each error path, and paying while the
 * connection is being set up.
 */
package com.yy.sdk.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsLogger;
import com.yy.GameTestBase;
import com.yy.sdk.YYSDKCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class GooglePlayTest extends GameTestBase {

    /**
     * Puts gem_1 into the store catalogue and tells the SDK to sell it; the first test reads the
     * resulting product info event after an idle.
     */
    private static void sell() throws Exception {
        PlayStoreStandIn.catalogue.add(new SkuDetails("{\"productId\":\"gem_1\",\"price\":\"$4.99\","
                + "\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\"}"));
        YYSDKCenter.setPayProducts("[{\"productID\":\"gem_1\"}]");
    }

    private static void pay(String productId) {
        YYSDKCenter.reqPay(9, "{\"productID\":\"" + productId + "\",\"orderid\":\"A-7\"}");
        idle();
    }

    private static List<Integer> results() throws Exception {
        List<Integer> codes = new ArrayList<Integer>();
        for (String event : events("onYYSDKPayResult")) {
            codes.add(new JSONObject(event).getJSONObject("args").getInt("result"));
        }
        return codes;
    }

    @Test
    public void paidPurchaseIsConsumedReportedAndLogged() throws Exception {
        sell();
        idle();
        assertEquals(Arrays.asList("{\"channelName\":\"GooglePlay\","
                + "\"products\":[{\"id\":\"gem_1\",\"price\":\"$4.99\"}]}"),
                events("onSetPayChannelProductsInfo"));

        PlayStoreStandIn.buyerAnswer = BillingResponseCode.OK;
        // The order id may be a number here as well as the string used in pay.
        YYSDKCenter.reqPay(9, "{\"productID\":\"gem_1\",\"orderid\":1001}");
        idle();
        assertEquals(Arrays.asList("{\"sdkName\":\"GooglePlay\",\"args\":{\"token\":\"purchase-token-1\","
                + "\"signature\":\"purchase-signature-1\",\"result\":0,\"productID\":\"gem_1\","
                + "\"packageName\":\"nb.ok.mango\"}}"), events("onYYSDKPayResult"));
        assertEquals(1, AppEventsLogger.loggedPurchases.size());
        // 4.99 equals price_amount_micros 4990000 divided by one million.
        assertEquals(4.99, AppEventsLogger.loggedPurchases.get(0).amount.doubleValue(), 1e-9);
        assertEquals("USD", AppEventsLogger.loggedPurchases.get(0).currency.getCurrencyCode());
    }

    @Test
    public void storeAndBuyerErrorsReachTheGame() throws Exception {
        sell();
        pay("gem_1");
        pay("gem_9");
        PlayStoreStandIn.launchResponseCode = BillingResponseCode.BILLING_UNAVAILABLE;
        pay("gem_1");
        PlayStoreStandIn.launchResponseCode = BillingResponseCode.OK;
        pay("gem_1");
        PlayStoreStandIn.buyerAnswer = BillingResponseCode.ERROR;
        pay("gem_1");
        PlayStoreStandIn.buyerAnswer = BillingResponseCode.OK;
        PlayStoreStandIn.nextConsumeResponseCode = BillingResponseCode.ERROR;
        pay("gem_1");
        // In call order: the first gem_1, the unsold gem_9, a refused launch, the launch once
        // allowed again, a buyer error and a failed consume; the test expects no Facebook purchase
        // log for any of them.
        assertEquals(Arrays.asList(-201, -202, -301, 20, 21, -600), results());
        assertTrue(AppEventsLogger.loggedPurchases.isEmpty());
    }

    @Test
    public void payWhileConnectingReconnectsOnce() throws Exception {
        PlayStoreStandIn.disconnect();
        idle();
        PlayStoreStandIn.nextSetupResponseCode = BillingResponseCode.BILLING_UNAVAILABLE;
        // This request is made without idle, so it arrives while the connection attempt is
        // pending, and the next pay also starts before its idle runs; the setup then fails with
        // BILLING_UNAVAILABLE, and the test expects -205 for both early requests and -200 for the
        // one after.
        YYSDKCenter.reqPay(9, "{\"productID\":\"gem_1\",\"orderid\":1}");
        pay("gem_1");
        pay("gem_1");
        assertEquals(Arrays.asList(-205, -205, -200), results());
    }
}
