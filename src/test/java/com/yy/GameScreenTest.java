/*
 * Tests GameActivity's screen set-up and how it forwards lifecycle callbacks to modules registered
 * with YYSDKCenter. Observer is a module the test registers to record each hook it is offered;
 * GameBridgeTest also uses it. relaunch replaces the test's activity with a fresh one built from a
 * given intent. The keyboard test changes the visible display height and checks what height the
 * activity gives its content.
 */
package com.yy;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDisplay;

public class GameScreenTest extends GameTestBase {

    /** A module registered by the test: records what YYSDKCenter offers it. */
    static class Observer extends ICommonSDK {
        /**
         * Records each hook offered to this module, in order, as readable text the tests compare.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * Only a permission result with this request code is claimed; -1 claims none.
         */
        int ownRequest = -1;

        Observer() {
            YYSDKCenter.onAddCommonSDK(this);
        }

        public String getSDKName() { return "Observer"; }
        /**
         * Returning false lets YYSDKCenter keep offering the call to other modules.
         */
        public boolean callFunction(String name, String param) { calls.add(name + " " + param); return false; }
        public void onGameActivityCreate() { calls.add("create"); }
        public void onGameActivityPauseOrResume(boolean pause) { calls.add(pause ? "pause" : "resume"); }
        public void onNewIntent(Intent intent) { calls.add("intent " + intent.getAction()); }
        public void onActivityResult(int req, int res, Intent data) { calls.add("result " + req + " " + res); }
        public void onWindowFocusChanged(boolean focus) { calls.add("focus " + focus); }
        public void onDestroy() { calls.add("destroy"); }
        public boolean onRequestPermissionsResult(int req, String[] p, int[] r) { return req == ownRequest; }
    }

    static void relaunch(GameTestBase test, Intent launch) {
        // The old activity is torn down fully first, so a registered module sees its pause and
        // destroy before the new create.
        test.controller.pause().stop().destroy();
        // setup runs create, start and resume; a null intent launches without data.
        test.controller = Robolectric.buildActivity(GameActivity.class, launch).setup();
        test.activity = test.controller.get();
        idle();
    }

    @Test
    public void startAsksStorageOnceAndForwardsLifecycle() {
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The first start asks for storage once with request code 10.
        assertEquals(10, asked.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        Observer seen = new Observer();
        relaunch(this, null);
        // A later start does not ask again.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        controller.pause().resume().newIntent(new Intent("share")).windowFocusChanged(false);
        shadowOf(activity).callOnActivityResult(5, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        // The first "pause" and "destroy" come from the activity relaunch replaced; stop is not
        // forwarded to modules.
        assertEquals(Arrays.asList("pause", "destroy", "create", "resume", "pause", "resume",
                "intent share", "focus false", "result 5 -1", "pause", "destroy"), seen.calls);
    }

    @Test
    public void keyboardShrinksContentPastAQuarterOfTheScreen() {
        int screen = activity.getWindow().getDecorView().getHeight();
        // With a screen of 800, hiding 160 (a fifth) is under a quarter, so the content keeps its
        // full height.
        assertEquals(screen, visibleAfterFrame(screen - screen / 5));
        // Hiding half the screen is past a quarter, so the content shrinks to the visible 400.
        assertEquals(screen / 2, visibleAfterFrame(screen / 2));
        // Restoring the full height gives the content its full height back.
        assertEquals(screen, visibleAfterFrame(screen));
    }

    private int visibleAfterFrame(int visibleHeight) {
        // A shorter display stands for the part of the screen a keyboard leaves visible.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visibleHeight);
        // A layout pass is requested so the activity measures the new visible height before it is
        // read.
        activity.getFrameLayout().requestLayout();
        idle();
        return activity.getFrameLayout().getHeight();
    }
}
