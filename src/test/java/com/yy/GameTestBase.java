package com.yy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.ShadowGameActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as GameLauncher does (the Application is already created by Robolectric), and
 * takes the game screen down again after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Set afresh before each test; restartApp replaces both with a new screen.
     */
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void startGameScreen() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // Runs the work the start posted to the main looper, so the game's startup events are in
        // place before the test body.
        idle();
    }

    @After
    public void stopGameScreen() {
        // A test may have taken the screen down itself, and this still runs after it; only a live
        // activity is taken down.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // ProcessLifecycleOwner sends ON_PAUSE / ON_STOP only 700 ms after the last activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Starts the app again as a new process: the game screen goes, the Application's onCreate runs
     * on fresh static state, and the game screen comes back. Stored data stays.
     */
    protected void restartApp() {
        stopGameScreen();
        // The same Application object is reused and only its onCreate runs again, which is why
        // stored data survives.
        RuntimeEnvironment.getApplication().onCreate();
        startGameScreen();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of each event of that name the game received, in order. */
    protected static List<String> events(String name) {
        List<String> found = new ArrayList<String>();
        // Each entry holds the event name at index 0 and its data at index 1.
        for (String[] event : ShadowGameActivity.events) {
            if (event[0].equals(name)) {
                found.add(event[1]);
            }
        }
        return found;
    }
}
