/*
 * Drives Google's ad module through the game's ADOP calls with AdTestBase.op, and checks each ad
 * type by the ad events the game receives, which adEvents reads back as short strings. Each test
 * starts on a shown game window with the version check marked done. The ad classes' static fields,
 * such as noFillNext, nextServed and showing, let a test choose what the next load serves and act
 * on the ad now on screen, for example closing it or earning its reward. View checks find the ad's
 * frame on the game screen with container and read its visibility, bound texts or scaled position.
 */
package com.yy.sdk.ad;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.yy.sdk.YYSDKCenter;

import java.util.ArrayList;
import java.util.List;

import nb.ok.mango.R;

import org.junit.Before;
import org.junit.Test;

public class GoogleAdsTest extends AdTestBase {
    private static final String G = "Google";
    /**
     * The form adEvents gives a loadStateChanged event: the event name, a space, then its load
     * state.
     */
    private static final String LOADING = "loadStateChanged Loading";
    private static final String LOADED = "loadStateChanged Loaded";

    /**
     * Marks the version check done first, so events sent as delayable are not held back in these
     * tests.
     */
    @Before
    public void versionChecked() {
        YYSDKCenter.onVersionCheckComplete();
    }

    /**
     * Two clicks during one showing give a single ADClicked. Hiding leaves the frame INVISIBLE,
     * not GONE, and starts a new load. The second show therefore brings a second Loading, Loaded,
     * ADVisible and ADShow, and its click counts again.
     */
    @Test
    public void bannerShowsCountsOnceALoadAndReloadsOnHide() throws Exception {
        assertTrue(op(G, "BannerAD", "create", null));
        op(G, "BannerAD", "setcode", "ca-banner");
        op(G, "BannerAD", "setaddata", "{}");
        op(G, "BannerAD", "setADRect", rect(100, 60, 0));
        op(G, "BannerAD", "show", null);
        ViewGroup frame = container(AdView.class);
        assertEquals(View.VISIBLE, frame.getVisibility());
        frame.getChildAt(0).performClick();
        frame.getChildAt(0).performClick();
        idle();
        op(G, "BannerAD", "hide", null);
        assertEquals(View.INVISIBLE, frame.getVisibility());
        op(G, "BannerAD", "show", null);
        frame.getChildAt(0).performClick();
        idle();
        assertEquals(asList(LOADING, LOADED, "ADVisible", "ADShow ca-banner", "ADClicked ca-banner",
                LOADING, LOADED, "ADVisible", "ADShow ca-banner", "ADClicked ca-banner"),
                adEvents(G, "BannerAD"));
    }

    /**
     * After the no-fill error the state goes back to UnLoad and a new load follows within the same
     * show; that load succeeds and the ad shows. The frame is already visible from the show call.
     */
    @Test
    public void bannerWithNoFillReportsTheErrorAndLoadsAgainOnTheNextShow() throws Exception {
        AdView.noFillNext = true;
        op(G, "BannerAD", "setcode", "ca-banner");
        op(G, "BannerAD", "show", null);
        assertEquals(View.VISIBLE, container(AdView.class).getVisibility());
        assertEquals(asList(LOADING, "ADLoadError ca-banner", "loadStateChanged UnLoad", LOADING,
                LOADED, "ADVisible", "ADShow ca-banner"), adEvents(G, "BannerAD"));
    }

    /**
     * earnReward reports videoComplete and close reports adClosed. No new load follows the close
     * here, unlike the interstitial.
     */
    @Test
    public void rewardedVideoRewardsAndCloses() throws Exception {
        op(G, "RewardsVideoAD", "setcode", "ca-rewarded");
        op(G, "RewardsVideoAD", "show", null);
        RewardedAd.showing.earnReward();
        RewardedAd.showing.close();
        idle();
        assertEquals(asList(LOADING, LOADED, "ADShow ca-rewarded", "videoComplete", "adClosed"),
                adEvents(G, "RewardsVideoAD"));
    }

    /**
     * The served ad's headline, body and call to action are bound into the layout. The icon, left
     * unset, is GONE, while the unset price, store, stars and advertiser views stay INVISIBLE. A
     * click on the bound view reports ADClicked with the ad code.
     */
    @Test
    public void nativeAdIsBoundIntoItsLayout() throws Exception {
        UnifiedNativeAd served = new UnifiedNativeAd();
        served.headline = "Mango";
        served.body = "Sweet";
        served.callToAction = "Install";
        UnifiedNativeAd.nextServed = served;
        op(G, "InfoStreamAD", "setcode", "ca-native");
        op(G, "InfoStreamAD", "show", null);
        View view = container(UnifiedNativeAdView.class).getChildAt(0);
        assertEquals("Mango", ((TextView) view.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Sweet", ((TextView) view.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Install", ((TextView) view.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_call_to_action).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ad_app_icon).getVisibility());
        for (int id : new int[]{R.id.ad_price, R.id.ad_store, R.id.ad_stars, R.id.ad_advertiser}) {
            assertEquals(View.INVISIBLE, view.findViewById(id).getVisibility());
        }
        view.performClick();
        idle();
        assertEquals(asList(LOADING, LOADED, "ADVisible", "ADShow ca-native", "ADClicked ca-native"),
                adEvents(G, "InfoStreamAD"));
    }

    /**
     * Two load cycles come before the show, and closing the ad starts a third.
     */
    @Test
    public void openScreenAdShowsWithTheScriptsCode() throws Exception {
        op(G, "OpenScreenAD", "setcode", "ca-open");
        op(G, "OpenScreenAD", "show", null);
        AppOpenAd.showing.close();
        idle();
        assertEquals(asList(LOADING, LOADED, LOADING, LOADED, "ADShow ca-open", "adClosed", LOADING,
                LOADED), adEvents(G, "OpenScreenAD"));
    }

    /**
     * An empty code fails its load, and the error event carries no code because adEvents adds
     * nothing for an empty one. Setting ca-ri then loads the ad.
     */
    @Test
    public void rewardedInterstitialLoadsItsOwnCode() throws Exception {
        op(G, "InsertScreenRewardsVideoAD", "setcode", "");
        op(G, "InsertScreenRewardsVideoAD", "setcode", "ca-ri");
        op(G, "InsertScreenRewardsVideoAD", "show", null);
        RewardedInterstitialAd.showing.earnReward();
        RewardedInterstitialAd.showing.close();
        idle();
        assertEquals(asList(LOADING, "ADLoadError", "loadStateChanged UnLoad", LOADING, LOADED,
                "ADShow ca-ri", "videoComplete", "adClosed"), adEvents(G, "InsertScreenRewardsVideoAD"));
    }

    /**
     * The interstitial reports its click and close, then loads again by itself.
     */
    @Test
    public void interstitialReportsClickAndCloseThenReloads() throws Exception {
        op(G, "InterstitialAD", "setcode", "ca-inter");
        op(G, "InterstitialAD", "show", null);
        InterstitialAd.showing.click();
        InterstitialAd.showing.close();
        idle();
        assertEquals(asList(LOADING, LOADED, "ADClicked ca-inter", "adClosed", LOADING, LOADED),
                adEvents(G, "InterstitialAD"));
    }

    /**
     * The mediation test suite is launched from the game activity. An unknown ad type and an
     * unknown op are still taken (true) but send no ad event, while no module takes ADCenterOP, so
     * it returns false.
     */
    @Test
    public void testSuiteOpensAndUnknownAdsOrOpsAreTakenQuietly() throws Exception {
        assertTrue(YYSDKCenter.callFunction("ShowMediationTestSuite", ""));
        assertSame(activity, MediationTestSuite.lastLaunchedFrom);
        int before = events("onADEvents").size();
        assertTrue(op(G, "SplashAD", "show", null));
        assertTrue(op(G, "RewardsVideoAD", "resize", "ca-rewarded"));
        assertFalse(YYSDKCenter.callFunction("ADCenterOP", "{\"opName\":\"ADConfigs\",\"args\":[]}"));
        assertEquals(before, events("onADEvents").size());
    }

    /**
     * Preload before show loads the ad. While it is shown, hide and preload add nothing, and a
     * close after hide sends no adClosed. Only the preload after the close loads again, giving
     * events 3 and 4.
     */
    @Test
    public void preloadAndHideReloadOnlyAUsedRewardedVideo() throws Exception {
        op(G, "RewardsVideoAD", "setcode", "ca-rewarded");
        op(G, "RewardsVideoAD", "preload", null);
        op(G, "RewardsVideoAD", "show", null);
        op(G, "RewardsVideoAD", "hide", null);
        op(G, "RewardsVideoAD", "preload", null);
        RewardedAd.showing.close();
        idle();
        assertEquals(asList(LOADING, LOADED, "ADShow ca-rewarded"), adEvents(G, "RewardsVideoAD"));
        op(G, "RewardsVideoAD", "preload", null);
        assertEquals(asList(LOADING, LOADED), adEvents(G, "RewardsVideoAD").subList(3, 5));
    }

    /**
     * Five shows, each closed, all happen within a few hundred milliseconds of looper time. The
     * sixth show puts no ad on screen and ends in ADLoadError, so exactly five ADShow events
     * remain.
     */
    @Test
    public void rewardedVideoRefusesTheSixthShowInTwoMinutes() throws Exception {
        op(G, "RewardsVideoAD", "setcode", "ca-rewarded");
        for (int i = 0; i < 5; i++) {
            op(G, "RewardsVideoAD", "show", null);
            RewardedAd.showing.close();
            idle();
        }
        op(G, "RewardsVideoAD", "show", null);
        assertNull(RewardedAd.showing);
        List<String> shows = new ArrayList<String>(adEvents(G, "RewardsVideoAD"));
        assertEquals("ADLoadError ca-rewarded", last(shows));
        shows.retainAll(asList("ADShow ca-rewarded"));
        assertEquals(5, shows.size());
    }

    /**
     * Every rect starts at top 100. Flags 0 and 2 keep the 60-high rect at 100..160. With 1|8 in a
     * 200-high rect the banner is seen 50 high at the top, 100..150. With 1|4 it sits 75 = (200 -
     * 50) / 2 lower, at 175..225, and adding 0x10 changes nothing. In a 20-high rect with 0x10|1
     * the seen banner fills 100..120 under either 2 or 4. The last check needs the position to be
     * right already in the first frame drawn.
     */
    @Test
    public void layoutFlagsPlaceTheBannerInItsRect() throws Exception {
        op(G, "BannerAD", "setcode", "ca-banner");
        op(G, "BannerAD", "show", null);
        assertEquals("100..160", placed(100, 60, 0));
        assertEquals("100..160", placed(100, 60, 2));
        assertEquals("100..150", placed(100, 200, 1 | 8));
        assertEquals("175..225", placed(100, 200, 1 | 4));
        assertEquals("175..225", placed(100, 200, 0x10 | 1 | 4));
        assertEquals("100..120", placed(100, 20, 0x10 | 1 | 2));
        assertEquals("100..120", placed(100, 20, 0x10 | 1 | 4));
        assertEquals(100, firstDrawnTop(100, 60, 2));
    }

    /** Top of the banner in the first frame drawn after its rect is set. */
    private int firstDrawnTop(int top, int height, int flags) throws Exception {
        final View v = container(AdView.class);
        // Stays -1 if no frame is drawn while op idles the looper.
        final int[] drawnTop = {-1};
        v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on the first call, so only the first frame after setADRect is recorded.
                v.getViewTreeObserver().removeOnPreDrawListener(this);
                drawnTop[0] = v.getTop();
                return true;
            }
        });
        op(G, "BannerAD", "setADRect", rect(top, height, flags));
        return drawnTop[0];
    }

    /** Top..bottom of the banner as seen, after its scale about its pivot. */
    private String placed(int top, int height, int flags) throws Exception {
        op(G, "BannerAD", "setADRect", rect(top, height, flags));
        View v = container(AdView.class);
        // The view is scaled about its pivot, so its seen top is getTop plus pivotY times (1 -
        // scaleY); at scale 1 this is just getTop. The seen height is getHeight times scaleY, and
        // both ends are rounded to whole pixels.
        float seenTop = v.getTop() + v.getPivotY() * (1 - v.getScaleY());
        return Math.round(seenTop) + ".." + Math.round(seenTop + v.getHeight() * v.getScaleY());
    }

    /**
     * Throws on an empty list.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
