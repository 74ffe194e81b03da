/*
 * Shows the task's video ad with the task's code when run on the UI thread.
 */
package com.yy.sdk.ad;

class OpenAdRunnable implements Runnable {

    final OpenAdTask task;

    OpenAdRunnable(OpenAdTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.videoAd.showWithCode(task.code);
    }
}
