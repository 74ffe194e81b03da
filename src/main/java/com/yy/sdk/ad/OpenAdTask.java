package com.yy.sdk.ad;

import com.yy.GameActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer callback that runs on the Timer's thread, so the show is posted to the game activity's UI
 * thread, then ends the Timer's thread. The manager argument is not kept.
 */
class OpenAdTask extends TimerTask {

    final Timer timer;
    final AdVideoBase videoAd;
    final String code;

    OpenAdTask(ADSDKManager manager, Timer timer, AdVideoBase ad, String code) {
        this.timer = timer;
        videoAd = ad;
        this.code = code;
    }

    @Override
    public void run() {
        GameActivity.sGameActivity.runOnUiThread(new OpenAdRunnable(this));
        timer.cancel();
    }
}
