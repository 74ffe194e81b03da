// Stand-in for the AppsFlyer SDK (AppsFlyerLib): keeps the logged events for a test to read; the
// attribution service's answer comes only from the test hook deliverConversionData().
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    // An event given to logEvent.
    public static final class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static AppsFlyerLib instance;

    // Test hook: every event logged so far, oldest first.
    public final List<LoggedEvent> loggedEvents = new ArrayList<>();
    private AppsFlyerConversionListener conversionListener;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void setDebugLog(boolean enabled) {
    }

    /**
     * The dev key is ignored and no attribution is ever requested; answers come only from
     * deliverConversionData.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        return this;
    }

    public void start(Context context) {
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        loggedEvents.add(new LoggedEvent(eventName,
                eventValues == null ? null : new HashMap<>(eventValues)));
    }

    // Test hook: the attribution service answers; posts onConversionDataSuccess to the listener given to init.
    public void deliverConversionData(Map<String, Object> conversionData) {
        final AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) {
            throw new IllegalStateException("init was not called");
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(conversionData));
    }
}
