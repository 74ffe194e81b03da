// Stand-in for the Cocos2d-x engine's native half under Robolectric: GameActivity's native
// nativeOnGPEvent is implemented here, recording and printing each event the game receives.
package org.cocos2dx.lib;

import com.yy.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowActivity {
    /** Every event the game received, as {event, data}, in order. */
    public static final List<String[]> events = new ArrayList<String[]>();

    @Implementation
    protected static void nativeOnGPEvent(String event, String data) {
        events.add(new String[]{event, data});
        System.out.println("game <- " + event + " " + data);
    }
}
