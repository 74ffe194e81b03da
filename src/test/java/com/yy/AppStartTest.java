/*
 * Checks what the app start leaves behind: the modules YYSDKCenter has registered, in order, and
 * the one log switch the game is sent.
 */
package com.yy;

import static org.junit.Assert.assertEquals;

import com.yy.sdk.YYSDKCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class AppStartTest extends GameTestBase {

    @Test
    public void startRegistersModulesInOrderAndTellsTheGame() throws Exception {
        // getAllSDKInfo returns a JSON array of one object per module, in registration order, each
        // naming its module under "SDKName".
        JSONArray info = new JSONArray(YYSDKCenter.getAllSDKInfo());
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < info.length(); i++) {
            names.add(info.getJSONObject(i).getString("SDKName"));
        }
        assertEquals(Arrays.asList("WxSDK", "Google", "Unity", "ADSDKManager", "FaceBook",
                "ImagePicker", "GooglePlay", "AppsFlyer", "FBAppEvents"), names);
        // The game must receive exactly one "enableLog" event, carrying "true".
        assertEquals(Arrays.asList("true"), events("enableLog"));
    }
}
