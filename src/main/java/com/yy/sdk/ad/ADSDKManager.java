/*
 * Decides whether, and which, open-screen ad to show each time the app process returns to the
 * foreground with the game activity on top. Once the application is created, it registers itself
 * for activity and process lifecycle callbacks. The activity callbacks track the current activity,
 * and the process ON_START event calls showOpenAd. showOpenAd picks an ad center and code in three
 * tiers: the OpenScreenConfigs JSON, then a weighted random pick among centers with a configured
 * code, then the first center with a default code. A one-shot skip flag and a five-minute gap
 * since the last recordShowTime call gate each attempt.
 */
package com.yy.sdk.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.yy.AssetConfig;
import com.yy.GameActivity;
import com.yy.GameApplication;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through the lazily created instance; each construction also registers the object with
 * YYSDKCenter.
 */
public class ADSDKManager  extends ICommonSDK implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static ADSDKManager instance;

    /**
     * Counts attempts that reached an ad object. The first attempt may take the forced-show path,
     * and the count is handed to setVideoDuration.
     */
    private int showCount = 0;
    /**
     * Set through setSkipOpenAd; the next showOpenAd clears it and returns without showing.
     */
    private boolean skipOpenAd = false;
    /**
     * Epoch milliseconds of the last recordShowTime call; the starting value of 0 lets the first
     * check pass.
     */
    private long lastShowTime = 0;
    /**
     * Cleared on any activity destroy, not only the tracked one's, so destroying another activity
     * also stops the next open ad.
     */
    private Activity currentActivity;

    private String getDateString() {
        Calendar calendar = Calendar.getInstance();
        // The month is zero-based, so it is shifted by one. For example, March 5 gives "2024-3-5" with no zero padding. This string
        // must match the per-day keys in OpenScreenConfigs.
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void showOpenAd() {
        if (skipOpenAd) {
            skipOpenAd = false;
            YYSDKCenter.logD("ADSDKManager", "skip open ad");
            return;
        }

        if (!canShowOpenAd()) return;

        AdCenterBase adCenter = null;
        String key = null;
        // The config needs "sdk" and "code", and a key named for today's date overrides "code". A
        // missing field throws JSONException and leaves adCenter null, so the fallback tiers run.
        String config = (String) YYSDKCenter.getKey("OpenScreenConfigs", null);
        if (config != null) {
            try {
                JSONObject configJson =  new JSONObject(config);
                String name  = configJson.getString("sdk");
                key  = configJson.getString("code");
                String day = getDateString();
                if (configJson.has(day)) {
                    key  = configJson.getString(day);
                }
                ICommonSDK sdk = YYSDKCenter.findSDK(name);
                if (sdk != null) {
                    if (sdk instanceof AdCenterBase) {
                        adCenter = (AdCenterBase) sdk;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This tier runs when the config gave no ad center or an empty code. Candidates are only
        // centers whose open-screen ad exists and whose asset config has a non-empty
        // "<adType>Code" entry.
        if (adCenter == null || key == null || key.length() == 0) {
            YYSDKCenter.logD("ADSDKManager", "open screen no confg");

            Vector<AdEntry> entries = new Vector<AdEntry>();
            int totalWeight = 0;
            for (int i = 0; i < YYSDKCenter.sCommonSDKs.size(); i++) {
                ICommonSDK sdk = YYSDKCenter.sCommonSDKs.get(i);
                if (sdk instanceof AdCenterBase) {
                    AdCenterBase plugin = (AdCenterBase) sdk;
                    AdBase ad = plugin.getOpenScreenAd();
                    if (ad != null) {
                        String code = AssetConfig.getConfigString(GameActivity.sGameActivity, sdk.getSDKName(), ad.getAdType() + "Code");
                        if (code != null && code.length() > 0) {
                            int weight = AssetConfig.getConfigInt(GameActivity.sGameActivity, sdk.getSDKName(), "weight");
                            AdEntry entry = new AdEntry();
                            entry.adCenter = plugin;
                            entry.weight = weight;
                            entry.code = code;
                            entries.add(entry);
                            totalWeight += weight;
                        }
                    }
                }
            }

            if (entries.size() > 0) {
                YYSDKCenter.logD("ADSDKManager", "scfg ad len: " + entries.size());

                // step is in [0, totalWeight). Each entry's weight is subtracted until step fits. For
                // example, with weights 3 and 5 and step 4, the first entry is passed (4 > 3) and
                // step becomes 1, so the second is chosen.
                int step = (int) (Math.random() * totalWeight);
                //按weight随机选择
                for (int i = 0; i < entries.size(); i++) {
                    AdEntry entry = entries.get(i);
                    // If every weight is 0, then totalWeight and step are 0 and no entry satisfies
                    // step < weight, so nothing is picked and the default-code tier runs.
                    if (step < entry.weight) {
                        adCenter = entry.adCenter;
                        key = entry.code;
                        break;
                    } else {
                        step -= entry.weight;
                    }
                }
            }
        }

        //从可用的广告中选
        if (adCenter == null || key == null || key.length() == 0) {
            // The last tier takes the first center, in sCommonSDKs order, that has an open-screen
            // ad and a non-empty default code.
            for (int i = 0; i < YYSDKCenter.sCommonSDKs.size(); i++) {
                ICommonSDK sdk = YYSDKCenter.sCommonSDKs.get(i);
                if (sdk instanceof AdCenterBase) {
                    AdCenterBase plugin = (AdCenterBase) sdk;
                    AdBase ad = plugin.getOpenScreenAd();
                    if (ad != null) {
                        String defaultKey = plugin.getDefaultAdCode();
                        if (defaultKey != null && defaultKey.length() > 0) {
                            key = defaultKey;
                            adCenter = plugin;
                            break;
                        }
                    }
                }
            }
        }

        if (adCenter == null || key == null || key.length() == 0) {
            YYSDKCenter.logD("ADSDKManager", "Can not find valid open ad");
        } else {
            // The ad is fetched again from the chosen center, so a config-named center without an
            // open-screen ad skips the show even though a code was found.
            AdVideoBase ad = adCenter.getOpenScreenAd();
            if (ad != null) {
                boolean needLoading = false;
                showCount ++;
                // Only the first attempt with a rewardable ad is shown without waiting for a load;
                // later attempts show only if the ad is already loaded.
                if (showCount == 1) {
                    if (ad.isRewardable()) {
                        needLoading = true;
                    }
                }
                ad.setVideoDuration(showCount);
                ad.setCode(key);
                ad.preload();
                if (needLoading) {
                    // On first run the show is delayed 3000 ms on a Timer whose task posts it to
                    // the UI thread and cancels the timer; otherwise it shows at once.
                    if (YYSDKCenter.isFirstRun()) {
                        Timer timer = new Timer();
                        timer.schedule(new OpenAdTask(this, timer, ad, key), 3000);
                    } else {
                        ad.showWithCode(key);
                    }
                } else if (ad.isLoaded()) {
                    ad.showWithCode(key);
                }
            }
        }
    }

    /**
     * Returns false within 300000 ms of lastShowTime. The log shows whole seconds left: 120500 ms
     * elapsed gives 300 - 120 = 180.
     */
    public boolean canShowOpenAd() {
        long nowTime = new Date().getTime();
        if (nowTime - lastShowTime < 300000) {
            YYSDKCenter.logD("ADSDKManager", "next show open ad left " + (300 - (nowTime - lastShowTime)/1000) + " seconds.");
            return false;
        }
        return true;
    }

    public void recordShowTime() {
        lastShowTime = new Date().getTime();
    }

    public void setSkipOpenAd(boolean skip) {
        skipOpenAd = skip;
    }

    public ADSDKManager() {
        YYSDKCenter.onAddCommonSDK(this);
    }

    @Override
    public String getSDKName() {
        return "ADSDKManager";
    }

    @Override
    public void onGameActivityCreate() {

    }

    @Override
    public void onApplicationCreated(Context applicationContext, boolean isMainProcess) {
        // The lifecycle hooks are added only here, so no open ad is tried before the
        // application-created callback.
        GameApplication.instance.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // A foreground return shows nothing when the tracked activity is another one or was
        // cleared by a destroy.
        if (currentActivity == GameActivity.sGameActivity) {
            // show open ad
            showOpenAd();
        }
    }

    public static void init() {
        ADSDKManager.getInstance();
    }

    /**
     * Creates the instance on first call, without synchronization.
     */
    public static ADSDKManager getInstance() {
        if (instance == null) {
            instance = new ADSDKManager();
        }
        return instance;
    }
}
