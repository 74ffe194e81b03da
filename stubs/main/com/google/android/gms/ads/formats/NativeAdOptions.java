// Stand-in for the Google Mobile Ads SDK (NativeAdOptions): native ad options; the project sets
// none.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
