package com.yy.sdk;

/**
 * Image picker module; created once at application start and registered with YYSDKCenter.
 */
public class ImagePicker extends ICommonSDK {
    private static ImagePicker instance = null;

    /**
     * Registration happens here, and getInstance constructs at most once, so the module is
     * registered only once.
     */
    private ImagePicker() {
        YYSDKCenter.onAddCommonSDK(this);
    }

    public static ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    @Override
    public String getSDKName() {
        return "ImagePicker";
    }
}
