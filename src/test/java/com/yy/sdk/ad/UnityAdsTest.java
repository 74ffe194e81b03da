/*
 * Checks the Unity banner and rewarded video through op calls, reading results from the events
 * reported under the Unity name. The banner test also inspects the container view's visibility and
 * position; the video test ends each view with UnityAds.finish and compares the resulting event
 * lists.
 */
package com.yy.sdk.ad;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAds.FinishState;
import com.unity3d.services.banners.BannerView;
import com.yy.sdk.YYSDKCenter;

import org.junit.Test;

public class UnityAdsTest extends AdTestBase {
    private static final String U = "Unity";
    private static final String LOADING = "loadStateChanged Loading";
    private static final String LOADED = "loadStateChanged Loaded";

    @Test
    public void bannerShowsAndReportsItsClick() throws Exception {
        YYSDKCenter.onVersionCheckComplete();
        assertTrue(op(U, "BannerAD", "create", null));
        op(U, "BannerAD", "setcode", "u-banner");
        // The frame's top is expected to equal the first value passed to rect.
        op(U, "BannerAD", "setADRect", rect(100, 50, 8));
        op(U, "BannerAD", "show", null);
        View frame = container(BannerView.class);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(100, frame.getTop());
        container(BannerView.class).getChildAt(0).performClick();
        idle();
        assertEquals(asList(LOADING, LOADED, "ADVisible", "ADClicked u-banner"),
                adEvents(U, "BannerAD"));
    }

    @Test
    public void rewardedVideoRewardsOnlyAFinishedView() throws Exception {
        op(U, "RewardsVideoAD", "setcode", "u-video");
        op(U, "RewardsVideoAD", "show", null);
        UnityAds.finish("u-video", FinishState.COMPLETED);
        idle();
        op(U, "RewardsVideoAD", "show", null);
        UnityAds.finish("u-video", FinishState.SKIPPED);
        idle();
        // Only the COMPLETED view adds videoComplete; each close is followed by a fresh Loaded
        // without another Loading.
        assertEquals(asList(LOADING, LOADED, "videoComplete", "adClosed", LOADED, "adClosed", LOADED),
                adEvents(U, "RewardsVideoAD"));
    }
}
