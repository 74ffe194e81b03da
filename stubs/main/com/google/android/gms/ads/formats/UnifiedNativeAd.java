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

    /** Destroy: no more events are reported. */
    public void a() {
        adListener = null;
    }

    public String b() {
        return advertiser;
    }

    public String c() {
        return body;
    }

    public String d() {
        return callToAction;
    }

    public String e() {
        return headline;
    }

    public Image f() {
        return icon;
    }

    public MediaContent h() {
        return mediaContent;
    }

    public String j() {
        return price;
    }

    public Double k() {
        return starRating;
    }

    public String l() {
        return store;
    }

    public VideoController m() {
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
                listener.T();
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
                listener.v();
            }
        });
    }

    /** An image asset; a() is its drawable. */
    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable a() {
            return drawable;
        }
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
