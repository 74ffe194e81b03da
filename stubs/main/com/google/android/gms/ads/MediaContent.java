// Stand-in for the Google Mobile Ads SDK (MediaContent): a native ad's main image or video;
// only passed through by the project.
package com.google.android.gms.ads;

public interface MediaContent {
}
