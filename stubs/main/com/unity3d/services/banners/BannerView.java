// Stand-in for the Unity Ads 3 SDK (BannerView): a blank banner view; load() succeeds for a
// non-empty placement id and fails for an empty one; a user's click is performClick().
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private final String placementId;
    private IListener listener;

    /**
     * The size is ignored here; the SDK's BannerView lays its ad out at that size.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean ok = placementId != null && placementId.length() > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (ok) {
                listener.onBannerLoaded(this);
            } else {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("empty placement id"));
            }
        });
    }

    // Test hook (a user's tap on the banner): reports onBannerClick.
    @Override
    public boolean performClick() {
        super.performClick();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onBannerClick(this);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
