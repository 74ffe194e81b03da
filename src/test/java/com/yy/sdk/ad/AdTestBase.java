package com.yy.sdk.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.yy.GameTestBase;
import com.yy.sdk.YYSDKCenter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The game's ad calls, the ad events it got back, and the app going to the background. */
public abstract class AdTestBase extends GameTestBase {

    /**
     * Android's window manager makes the started game's window visible; Robolectric leaves it
     * hidden, so no view would ever find itself on screen.
     */
    @Before
    public void windowShown() {
        // dispatchAppVisibility is not public on ViewRootImpl, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        idle();
    }

    /** Google, registered first, takes every "ADOP" given to callFunction; Unity is named. */
    protected static boolean op(String centre, String adType, String opName, String args)
            throws Exception {
        // putOpt leaves "args" out when it is null.
        String json = new JSONObject().put("adType", adType).put("opName", opName)
                .putOpt("args", args).toString();
        boolean taken = centre.equals("Google") ? YYSDKCenter.callFunction("ADOP", json)
                : YYSDKCenter.callSDKFunction(centre, "ADOP", json);
        // Fifty milliseconds of main-looper time also run short delayed posts; a plain idle runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return taken;
    }

    protected static String rect(int top, int height, int alignFlags) {
        return "{\"left\":10,\"top\":" + top + ",\"width\":300,\"height\":" + height
                + ",\"alignFlags\":" + alignFlags + "}";
    }

    /** Each ad event of that ad as "eventName", followed by its load state or code if any. */
    protected static List<String> adEvents(String centre, String adType) throws Exception {
        List<String> found = new ArrayList<String>();
        for (String data : events("onADEvents")) {
            JSONObject event = new JSONObject(data);
            if (event.getString("sdkName").equals(centre) && event.getString("adType").equals(adType)) {
                JSONObject args = new JSONObject(event.optString("args", "{}"));
                // The load state is preferred over the code; with neither, the event name stands
                // alone.
                String value = args.optString("loadState", args.optString("code"));
                found.add(event.getString("eventName") + (value.isEmpty() ? "" : " " + value));
            }
        }
        return found;
    }

    /** The frame on the game screen that holds an ad view of that type. */
    protected ViewGroup container(Class<?> adView) {
        ViewGroup frame = activity.getFrameLayout();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof ViewGroup) {
                ViewGroup child = (ViewGroup) frame.getChildAt(i);
                // Matches a frame whose first child is that ad view; null when no frame holds one.
                if (child.getChildCount() > 0 && adView.isInstance(child.getChildAt(0))) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * The player leaves the game and comes back; Android restarts a stopped activity (start alone
     * would leave it marked stopped, so its next stop would go unreported).
     */
    protected void returnToForeground() {
        controller.pause().stop();
        // One second passes ProcessLifecycleOwner's 700 ms delay, so the app is reported in the
        // background before it returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();
        idle();
    }
}
