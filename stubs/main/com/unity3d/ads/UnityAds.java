// Stand-in for the Unity Ads 3 SDK (UnityAds): once initialized, a placement asked about with
// isReady() loads a blank ad (ready for a non-empty id, an error for an empty one); show() plays it
// and the viewer's outcome comes from the test hook finish().
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {
    /**
     * Only INVALID_ARGUMENT exists here. The real enum has more values, such as NOT_INITIALIZED
     * and SHOW_ERROR.
     */
    public enum UnityAdsError { INVALID_ARGUMENT }

    public enum FinishState { COMPLETED, SKIPPED, ERROR }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static final Set<String> loading = new HashSet<>();
    private static final Set<String> ready = new HashSet<>();
    private static final Set<String> showing = new HashSet<>();
    private static boolean initialized;

    private UnityAds() {
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        // The activity, game id and test mode are ignored here. The real SDK uses the game id to
        // fetch the game's placements.
        initialized = true;
    }

    public static boolean isReady(String placementId) {
        if (!initialized) {
            return false;
        }
        if (placementId == null || placementId.length() == 0) {
            post(() -> {
                for (IUnityAdsListener l : new ArrayList<>(listeners)) {
                    l.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty placement id");
                }
            });
            return false;
        }
        if (ready.contains(placementId)) {
            return true;
        }
        if (!showing.contains(placementId)) {
            load(placementId);
        }
        return false;
    }

    public static void show(Activity activity, String placementId) {
        if (!ready.remove(placementId)) {
            return;
        }
        showing.add(placementId);
        post(() -> {
            for (IUnityAdsListener l : new ArrayList<>(listeners)) {
                l.onUnityAdsStart(placementId);
            }
        });
    }

    // Test hook: the viewer ends the shown ad of this placement (watched, skipped or failed).
    public static void finish(String placementId, FinishState state) {
        if (!showing.remove(placementId)) {
            throw new IllegalStateException("no ad is showing for placement " + placementId);
        }
        post(() -> {
            for (IUnityAdsListener l : new ArrayList<>(listeners)) {
                l.onUnityAdsFinish(placementId, state);
            }
        });
        load(placementId);
    }

    private static void load(String placementId) {
        if (!loading.add(placementId)) {
            return;
        }
        post(() -> {
            loading.remove(placementId);
            ready.add(placementId);
            for (IUnityAdsListener l : new ArrayList<>(listeners)) {
                l.onUnityAdsReady(placementId);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
