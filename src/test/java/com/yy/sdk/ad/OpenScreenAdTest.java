/*
 * Drives the Google open-screen ad through the SDK centre and checks the event list that
 * openAdEvents collects for it. The version-check callback starts the first load,
 * returnToForeground triggers a show, and AppOpenAd.showing tells whether an ad is on screen. The
 * tests cover a second return shortly after a close, a per-day unit code taken from a stored
 * config after a restart, the unit used when the settings hold no codes, and a banner or native
 * click that suppresses one following show.
 */
package com.yy.sdk.ad;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.yy.AssetConfig;
import com.yy.sdk.YYSDKCenter;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class OpenScreenAdTest extends AdTestBase {
    private static final String LOADING = "loadStateChanged Loading";
    private static final String LOADED = "loadStateChanged Loaded";

    /**
     * Events recorded for OpenScreenAD under the Google SDK name, in the order they were reported.
     */
    private static List<String> openAdEvents() throws Exception {
        return adEvents("Google", "OpenScreenAD");
    }

    @Test
    public void returningToTheGameShowsTheAssetsOpenAdOnceInFiveMinutes() throws Exception {
        YYSDKCenter.onVersionCheckComplete();
        assertEquals(asList(LOADING, LOADED), openAdEvents());
        returnToForeground();
        // Closing the shown ad makes the SDK report adClosed and start the second Loading/Loaded
        // pair in the expected list.
        AppOpenAd.showing.close();
        idle();
        returnToForeground();
        // No ad is expected on this second return, even though a fresh one has loaded.
        assertNull(AppOpenAd.showing);
        assertEquals(asList(LOADING, LOADED, "ADShow YOUR_ADMOB_OPEN_SCREEN_AD_UNIT_ID", "adClosed",
                LOADING, LOADED), openAdEvents());
    }

    @Test
    public void theConfiguredCodeOfTheDayShowsItselfAtALaterStart() throws Exception {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1, and no part is zero-padded, so
        // single-digit months and days appear without a leading zero in the key.
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-"
                + now.get(Calendar.DAY_OF_MONTH);
        String config = new JSONObject().put("sdk", "Google").put("code", "ca-open")
                .put(today, "ca-today").toString();
        YYSDKCenter.callFunction("setKey",
                new JSONObject().put("key", "OpenScreenConfigs").put("value", config).toString());
        // The stored config is expected to take effect on a new start, where the day's code is
        // shown without any return to the foreground.
        restartApp();
        YYSDKCenter.onVersionCheckComplete();
        idle();
        assertEquals(asList(LOADING, LOADED, "ADShow ca-today"), openAdEvents());
    }

    @Test
    public void withoutCodesInTheSettingsTheCentresDefaultIsShown() throws Exception {
        // Emptying the private settings object by reflection leaves no configured codes, so the
        // expected show uses the other unit id; only the last event is checked.
        Field settings = AssetConfig.class.getDeclaredField("sConfig");
        settings.setAccessible(true);
        settings.set(null, new JSONObject());
        YYSDKCenter.onVersionCheckComplete();
        returnToForeground();
        returnToForeground();
        assertEquals("ADShow YOUR_ADMOB_AD_UNIT_ID", openAdEvents().get(openAdEvents().size() - 1));
    }

    @Test
    public void aBannerOrNativeAdClickSkipsTheNextOpenAdOnly() throws Exception {
        YYSDKCenter.onVersionCheckComplete();
        op("Google", "BannerAD", "setcode", "ca-banner");
        op("Google", "BannerAD", "show", null);
        container(AdView.class).getChildAt(0).performClick();
        idle();
        returnToForeground();
        assertNull(AppOpenAd.showing);
        op("Google", "InfoStreamAD", "setcode", "ca-native");
        op("Google", "InfoStreamAD", "show", null);
        container(UnifiedNativeAdView.class).getChildAt(0).performClick();
        idle();
        returnToForeground();
        assertNull(AppOpenAd.showing);
        // Each click suppresses only the next return's show, so this third return shows the ad,
        // and the list holds just that one show.
        returnToForeground();
        assertEquals(asList(LOADING, LOADED, "ADShow YOUR_ADMOB_OPEN_SCREEN_AD_UNIT_ID"),
                openAdEvents());
    }
}
