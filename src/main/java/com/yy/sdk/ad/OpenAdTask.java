package com.yy.sdk.ad;

import com.yy.GameActivity;

import java.util.TimerTask;

/**
 * Timer callback that runs on the Timer's thread, so the show is posted to the game activity's UI
 * thread. The manager argument is not kept.
 */
class OpenAdTask extends TimerTask {

    final AdVideoBase videoAd;
    final String code;

    OpenAdTask(ADSDKManager ADSDKManager, AdVideoBase ad, String key) {
        super();
        videoAd = ad;
        code = key;
    }

    @Override
    public void run() {
        GameActivity.sGameActivity.runOnUiThread(new OpenAdRunnable(this));
    }
}
