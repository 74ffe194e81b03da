package com.yy.sdk;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Base of every SDK module registered with YYSDKCenter. Each hook does nothing until a module
 * overrides it.
 */
public abstract class ICommonSDK {

    /**
     * Also the key of this module's object in sdk_config.json, as WeChatSDK reads its appId.
     */
    public abstract String getSDKName();

    public void getSDKInfo(JSONObject info) {
    }

    /**
     * Returns true when this module took the call, which stops YYSDKCenter from offering it on.
     */
    public boolean callFunction(String name, String param) {
        return false;
    }

    public String callFunctionWithRet(String name, String param) {
        return "";
    }

    public void onApplicationCreated(Context context, boolean isMainProcess) {
    }

    public void onGameActivityCreate() {
    }

    public void onGameActivityPauseOrResume(boolean isPause) {
    }

    public void onGamePublicReady() {
    }

    public void onVersionCheckComplete() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Returns true when the request was this module's own.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onDestroy() {
    }
}
