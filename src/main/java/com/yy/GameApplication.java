/*
 * Keeps the one Application instance in a static field and passes it to YYSDKCenter at startup,
 * together with whether the current process is the app's main process, found by matching this
 * process's id against the running processes.
 */
package com.yy;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.yy.sdk.YYSDKCenter;

public class GameApplication extends Application {
    public static GameApplication instance;    //全局单实例

    public static String TAG = "GameApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Log.d(TAG, "onCreate: GameApplication");

        // Called once per process; secondary processes also run this and receive false.
        YYSDKCenter.onApplicationCreated(this, isMainProcess());

    }

    //判断是否主进程
    public boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }

        // The main process is named after the package; if no running entry matches this pid, the
        // empty name gives false.
        return getApplicationInfo().packageName.equals(processName);
    }

}
