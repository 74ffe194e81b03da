// Stand-in for the Google Mobile Ads SDK (UnifiedNativeAd): a served native ad, as plain asset
// fields. The ad served is a blank one (every asset null, headline "") unless a test sets
// nextServed. It reports one impression when shown on screen and a click per click, through the
// AdLoader's AdListener, on the main looper.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {
    // Test hook: the ad network's next native ad; served once by the next successful load, then
    // cleared.
    public static UnifiedNativeAd nextServed;

    public String advertiser;
    public String body;
    public String callToAction;
    public String headline = "";
    public Image icon;
    public MediaContent mediaContent;
    public String price;
    public Double starRating;
    public String store;

    private final VideoController videoController = new VideoController();
    private AdListener adListener;
    private boolean impressionReported;

    /** Stand-in plumbing: called by AdLoader with its listener when it serves this ad. */
    public void served(AdListener listener) {
        adListener = listener;
    }

    /** No more events are reported. */
    public void destroy() {
        adListener = null;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public String getPrice() {
        return price;
    }

    public Double getStarRating() {
        return starRating;
    }

    public String getStore() {
        return store;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    void reportImpression() {
        if (impressionReported || adListener == null) {
            return;
        }
        impressionReported = true;
        final AdListener listener = adListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The impression arrives as onAdOpened here. The real SDK reports it through
                // onAdImpression.
                listener.onAdOpened();
            }
        });
    }

    void reportClick() {
        if (adListener == null) {
            return;
        }
        final AdListener listener = adListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        });
    }

    /** An image asset. */
    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
