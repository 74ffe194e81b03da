// Stand-in for the Google Mobile Ads SDK (FullScreenContentCallback): events of a full-screen ad.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    /** Full-screen content dismissed. */
    public void a() {
    }

    /** Full-screen content shown. */
    public void c() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
