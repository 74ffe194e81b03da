// Stand-in for the Unity Ads 3 SDK (BannerErrorInfo): why a banner failed to load.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
