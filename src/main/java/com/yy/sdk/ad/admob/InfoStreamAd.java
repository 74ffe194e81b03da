/*
 * Loads an AdMob unified native ad and renders it into a white container over the game frame.
 * createContainerOnUi builds the container on the UI thread and calls start(). load() posts
 * loadNativeAd, which builds a new AdLoader on every call and stores it in adLoader. When an ad
 * arrives, it replaces and destroys the previous nativeAd, inflates the ad_unified layout, fills
 * it through bindNativeAd and swaps it into the container. The loader's listener reports failure,
 * opening and clicks to the base class.
 */
package com.yy.sdk.ad.admob;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;
import com.yy.sdk.ad.ADSDKManager;
import com.yy.sdk.ad.AdBase;

import nb.ok.mango.R;

public class InfoStreamAd extends AdBase {
    /**
     * Replaced by every loadNativeAd call. The loaded callback reads it, so the callback always
     * sees the most recently built loader.
     */
    private AdLoader adLoader  = null;
    /**
     * The ad currently bound into the container, kept so it can be destroyed when a newer one
     * replaces it.
     */
    private UnifiedNativeAd nativeAd = null;

    public InfoStreamAd(ICommonSDK sdk){
        super(sdk);
        widthDp = 320;
    }

    /**
     * Must run on the UI thread, reached through createContainerOnUi. The minimum height of 10 is
     * in pixels.
     */
    private void createContainer(){
        FrameLayout viewContainer = new FrameLayout(GameActivity.sGameActivity);
        viewContainer.setBackgroundColor(Color.WHITE);
        viewContainer.setVisibility(View.INVISIBLE);
        viewContainer.setMinimumHeight(10);
        container = viewContainer;
        GameActivity.sGameActivity.getFrameLayout().addView(viewContainer);
        // start runs only once the container exists, since the load callback writes into it.
        start();
    }

    /**
     * Each call creates a fresh builder, listener set and loader. No request is reused across
     * calls.
     */
    private void loadNativeAd() {
        setLoading();
        YYSDKCenter.logD("GoogleInfoStreamAD", "Load:" + code);

        AdLoader.Builder builder = new AdLoader.Builder(GameActivity.sGameActivity, code);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // Show the ad.
                if(adLoader.isLoading()){
                    //the loader is still busy, skip this ad.
                    return;
                }
                // The old ad's view is removed from the container a few lines below, so its ad
                // object is destroyed before the reference is overwritten.
                if(nativeAd != null){
                    nativeAd.destroy();
                }
                nativeAd = ad;
                YYSDKCenter.logD("GoogleInfoStreamAD", "Load suc");
                // With a null parent, the root's layout attributes are not applied. The addView
                // call below then gives the view the container's default layout params.
                UnifiedNativeAdView adView  = (UnifiedNativeAdView) GameActivity.sGameActivity.getLayoutInflater().inflate(R.layout.ad_unified,
                        null);
                bindNativeAd(ad, adView);
                // Clearing first keeps exactly one ad view in the container after each successful
                // load.
                container.removeAllViews();
                container.addView(adView);
                // Reported only after the filled view is in the container.
                onLoaded();
            }
        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                YYSDKCenter.logE("GoogleInfoStreamAD", "Load failed:" + loadAdError.getMessage());
                onLoadFailed();
            }

            @Override
            public void onAdOpened() {
                // Opening the native ad is treated as being shown: setShown, then the show event.
                setShown();
                onShowEvent();
            }

            @Override
            public void onAdClicked() {
                onClick();
                // A click both reports onClick and sets the manager's skip-open-ad flag.
                ADSDKManager.getInstance().setSkipOpenAd(true);
            }
        });

        // Default native options, with no custom settings.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().build());

        adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view first, so the getters below return them. This assumes the layout
     * contains every listed id with the matching widget type for each cast: TextView, Button,
     * ImageView and RatingBar. Headline and media are always filled. Each optional asset is hidden
     * when the ad does not supply it.
     */
    private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView){
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // A missing icon uses GONE, which frees its layout space. The other missing assets use
        // INVISIBLE, which keeps theirs.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getVideoController();

        // Only ads with video content get lifecycle callbacks.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Must have run before an ad can arrive, because the loaded callback writes into container.
     */
    public void createContainerOnUi(){
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createContainer();
            }
        });
    }

    @Override
    protected void load() {
        // The waiting state is set on the calling thread; the actual loader work is posted to the
        // UI thread.
        setWaitAsyncLoad();
        GameActivity.sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadNativeAd();
            }
        });
    }

    @Override
    public String getAdType(){
        return "InfoStreamAD";
    }
}
