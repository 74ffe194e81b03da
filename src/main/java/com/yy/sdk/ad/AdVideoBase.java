/*
 * Video ad slot base whose showWithCode sets the code before requesting display, and whose show
 * events also record a show time with the shared ADSDKManager.
 */
package com.yy.sdk.ad;

import com.yy.sdk.ICommonSDK;

public abstract class AdVideoBase extends AdBase {
    public AdVideoBase(ICommonSDK sdk) {
        super(sdk);
    }

    public abstract void setVideoDuration(int duration);

    public void showWithCode(String code) {
        this.setCode(code);
        this.setJsShow(true);
    }

    @Override
    public void onShowEvent() {
        super.onShowEvent();
        ADSDKManager.getInstance().recordShowTime();
    }

    public boolean isRewardable() {
        return true;
    }
}
