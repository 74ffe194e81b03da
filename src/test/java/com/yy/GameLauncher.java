package com.yy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.ShadowGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app under Robolectric as Android would. Robolectric has already created
 * the manifest's Application (TestGameApplication creates the content providers before its
 * onCreate); this starts the launcher activity through create, start and resume, runs the main
 * looper, then lists each event the game received. Run it with: mvn -q test -Dtest=GameLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher activity is whatever the manifest names, so this follows manifest changes
        // with no edit here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start and resume. Idling afterwards lets posted work run before
        // events are counted.
        Activity screen = Robolectric.buildActivity(activity, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + screen.getClass().getName() + " created, content: "
                + screen.getWindow().getDecorView().findViewById(android.R.id.content));
        System.out.println("== events the game received: " + ShadowGameActivity.events.size());
        // Each event is a name and its argument.
        for (String[] event : ShadowGameActivity.events) {
            System.out.println("   " + event[0] + " " + event[1]);
        }
    }
}
