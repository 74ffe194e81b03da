/*
 * Checks that purchase reports reach AppsFlyer as af_purchase events with revenue, content id,
 * content type and currency, and that the media source from conversion data reaches the game as
 * the dynamic login sid once the game signals it is ready.
 */
package com.yy.sdk.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.yy.GameTestBase;
import com.yy.sdk.YYSDKCenter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AppsFlyerTest extends GameTestBase {

    private static List<AppsFlyerLib.LoggedEvent> logged() {
        return AppsFlyerLib.getInstance().loggedEvents;
    }

    /**
     * Builds the expected value map; an int revenue such as 2 is widened to double before boxing,
     * so it compares equal to a logged 2.0.
     */
    private static Map<String, Object> purchase(double revenue, String productId, String name,
                                                String currency) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("af_revenue", revenue);
        values.put("af_content_id", productId);
        values.put("af_content_type", name);
        values.put("af_currency", currency);
        return values;
    }

    @Test
    public void reportPurchaseLogsAfPurchase() {
        YYSDKCenter.reportPurchase(
                "{\"productID\":\"gem_1\",\"name\":\"Gem pack\",\"currency\":\"USD\",\"revenue\":\"4.99\"}");
        assertEquals(1, logged().size());
        assertEquals("af_purchase", logged().get(0).name);
        assertEquals(purchase(4.99, "gem_1", "Gem pack", "USD"), logged().get(0).values);
    }

    @Test
    public void numericRevenueAndMissingFields() {
        // A missing name falls back to the product id, a missing currency becomes unknown, and an
        // empty object gives product id empty with revenue 0.
        assertTrue(YYSDKCenter.callFunction("reportPurchase",
                "{\"productID\":\"gem_2\",\"currency\":\"EUR\",\"revenue\":1.5}"));
        YYSDKCenter.callFunction("reportPurchase", "{\"productID\":\"gem_3\",\"revenue\":2}");
        YYSDKCenter.callFunction("reportPurchase", "{}");
        assertEquals(purchase(1.5, "gem_2", "gem_2", "EUR"), logged().get(0).values);
        assertEquals(purchase(2, "gem_3", "gem_3", "unknown"), logged().get(1).values);
        assertEquals(purchase(0, "empty", "empty", "unknown"), logged().get(2).values);
    }

    @Test
    public void conversionMediaSourceBecomesLoginSid() {
        // Conversion data arrives before the ready call, and the sid is expected only after
        // onGamePublicReady and its idle.
        AppsFlyerLib.getInstance().deliverConversionData(
                Collections.<String, Object>singletonMap("media_source", "fb_ads"));
        idle();
        YYSDKCenter.onGamePublicReady();
        idle();
        assertEquals(Arrays.asList("fb_ads"), events("setDynamicLoginSid"));
    }
}
