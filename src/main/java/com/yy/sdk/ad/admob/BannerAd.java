/*
 * Shows an AdMob banner inside a white container placed over the game's frame layout. createView
 * builds the container and AdView on the UI thread, then calls start(). load() marks the ad as
 * waiting and posts loadBanner to the UI thread. loadBanner uses viewLoadState so that the unit
 * id, size and listener are set only on the first request; later calls either report an existing
 * banner again or re-request after a failure. Listener callbacks pass load, failure and click
 * results to the base-class hooks.
 */
package com.yy.sdk.ad.admob;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.ADSDKManager;
import com.yy.sdk.ad.AdBase;
import com.yy.sdk.ad.ScreenUtils;

public class BannerAd extends AdBase {
    private AdView adView;
    /**
     * Load progress for the single AdView: 0 means never requested, 1 means request sent, 2 means
     * loaded, 3 means the last request failed. Once loaded the view loads no more.
     */
    private int viewLoadState = 0;

    BannerAd(ICommonSDK sdk){
        super(sdk);
        widthDp = 640;
    }

    /**
     * Touches views, so it must run on the UI thread; createView is how it gets there. The
     * container starts INVISIBLE, and nothing in this class makes it visible.
     */
    private void createViewOnUi(){
        adView = new AdView(GameActivity.sGameActivity);
        FrameLayout viewContainer = new FrameLayout(GameActivity.sGameActivity);
        viewContainer.setBackgroundColor(Color.WHITE);
        viewContainer.setVisibility(View.INVISIBLE);
        container = viewContainer;
        // The container must be attached to the game's frame before the AdView goes in, and
        // start() runs only after both exist.
        GameActivity.sGameActivity.getFrameLayout().addView(viewContainer);
        viewContainer.addView(adView);
        start();
    }

    public void createView(){
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createViewOnUi();
            }
        });
    }

    /**
     * Starts from the full screen width in dp and asks for an anchored adaptive banner of that
     * width. It then shrinks to a fixed size only when adRect exists and the adaptive height does
     * not fit. Example: if the adaptive size is 56 dp high and pxToDp gives 40 for the rect
     * height, 56 > 40, so the result becomes (rect width in dp) x 40.
     */
    private AdSize buildAdSize() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        GameActivity.sGameActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        float density = outMetrics.density;
        // The cast truncates, so 1080 px at density 2.75 gives 392 dp, not 392.7.
        int adWidth = (int) (outMetrics.widthPixels / density);
        AdSize size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(GameActivity.sGameActivity, adWidth);
        if(adRect != null){
            //修正一下窗口
            int h = ScreenUtils.pxToDp(GameActivity.sGameActivity, adRect.height());
            if(size.getHeight() > h){
                //超出可用范围
                adWidth = ScreenUtils.pxToDp(GameActivity.sGameActivity, adRect.width());
                size = new AdSize(adWidth, h);
            }
        }
        return size;
    }

    /**
     * Loads the banner, or reports it as loaded if that already happened.
     */
    private void loadBanner() {
        YYSDKCenter.adLogD("GGBannerAD", "loadBannerAd:" + code);
        setLoading();
        // State 0 is the only path that configures the AdView. A call in state 1, while a request
        // is still pending, does nothing beyond setLoading().
        if (viewLoadState == 0) {
            viewLoadState = 1;
            adView.setAdUnitId(code);
            // Without adRect the fixed standard BANNER size is used, and buildAdSize is skipped
            // entirely.
            if(adRect != null){
                adView.setAdSize(buildAdSize());
            }
            else{
                adView.setAdSize(AdSize.BANNER);
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {
                    // A banner tap that leaves the app sets the manager's skip-open-ad flag.
                    ADSDKManager.getInstance().setSkipOpenAd(true);
                }

                @Override
                public void onAdLoaded() {
                    // An AdView can report onAdLoaded again, for example when a banner refreshes.
                    // This guard lets only the first success reach onLoaded.
                    if (viewLoadState != 2) {
                        YYSDKCenter.logD("GGBannerAD", "BannerAD load suc");
                        viewLoadState = 2;
                        onLoaded();
                    }
                }

                @Override
                public void onAdClicked() {
                    onClick();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    YYSDKCenter.logD("GGBannerAD", "BannerAD load failed:" + error.toString());
                    // State 3 makes the next loadBanner call re-request on the same view rather
                    // than rebuild it.
                    viewLoadState = 3;
                    onLoadFailed();
                }

                @Override
                public void onAdOpened() {
                    onClick();
                }

                @Override
                public void onAdClosed() {}
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else if (viewLoadState == 2) {
            // Already loaded: the base class is told again that the ad is loaded, and no new
            // request is made.
            onLoaded();
        } else if (viewLoadState == 3) {
            // The last request failed: the same view asks again.
            viewLoadState = 1;
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onShown(){
        super.onShown();
        onShowEvent();
    }

    @Override
    protected void load() {
        // setWaitAsyncLoad runs on the calling thread before the UI post, so the waiting state is
        // set before loadBanner runs later.
        setWaitAsyncLoad();
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    @Override
    public String getAdType(){
        return "BannerAD";
    }
}
