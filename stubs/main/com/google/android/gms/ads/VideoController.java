// Stand-in for the Google Mobile Ads SDK (VideoController): video playback of a native ad. The
// stand-in serves no video, so there is no video content and no lifecycle event is ever sent.
package com.google.android.gms.ads;

public class VideoController {

    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
