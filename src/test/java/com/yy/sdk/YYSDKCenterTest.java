/*
 * Exercises YYSDKCenter as the hub between the game and its SDK modules. It covers holding game
 * events until the version check, storing keys and the first-run flag, routing calls to registered
 * modules, fanning statistics out to them, and holding dynamic sids until the game is ready. Probe
 * is a module that registers itself when built, records each callFunction it receives and answers
 * a fixed yes or no, so tests can see which module got a call and in what order. The game's side
 * is read back through events(), after idle() has run what was posted to the main looper.
 */
package com.yy.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.yy.GameActivity;
import com.yy.GameTestBase;
import com.yy.sdk.ad.admob.GoogleAdsSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class YYSDKCenterTest extends GameTestBase {

    /**
     * Registration happens in the constructor, so building a Probe is enough to put it after every
     * module registered before it.
     */
    static class Probe extends ICommonSDK {
        final String name;
        /**
         * The answer callFunction gives, which tells the centre whether this module took the call.
         */
        final boolean takes;
        final List<String> calls = new ArrayList<String>();

        Probe(String name, boolean takes) {
            this.name = name;
            this.takes = takes;
            YYSDKCenter.onAddCommonSDK(this);
        }

        public String getSDKName() {
            return name;
        }

        public boolean callFunction(String f, String p) {
            calls.add(f + " " + p);
            return takes;
        }

        /**
         * Answers f=p, so a test can tell from the value which module answered.
         */
        public String callFunctionWithRet(String f, String p) {
            return f + "=" + p;
        }
    }

    /**
     * GameActivity.onGPEvent and non-delayable events reach the game at once, while the delayable
     * ones (1 and 3) wait. onVersionCheckComplete releases them in the order they were sent, after
     * 0 and 2, and a delayable event sent afterwards (4) goes straight through.
     */
    @Test
    public void delayableEventsWaitForVersionCheck() {
        GameActivity.onGPEvent("e", "0");
        YYSDKCenter.onGPEvent("e", "1", true);
        YYSDKCenter.onGPEvent("e", "2", false);
        YYSDKCenter.onGPEvent("e", "3", true);
        idle();
        assertEquals(asList("0", "2"), events("e"));
        YYSDKCenter.onVersionCheckComplete();
        YYSDKCenter.onGPEvent("e", "4", true);
        idle();
        assertEquals(asList("0", "2", "1", "3", "4"), events("e"));
    }

    /**
     * setKey through callFunction is taken even when the key or value is missing or the JSON is
     * malformed, so each call returns true. Values keep their JSON type, so getKey gives back a
     * String, an int and a boolean. A key set without a value leaves the default in place.
     */
    @Test
    public void scriptSetKeyStoresTypedValues() {
        assertTrue(YYSDKCenter.callFunction("setKey", "{\"key\":\"s\",\"value\":\"v\"}"));
        assertTrue(YYSDKCenter.callFunction("setKey", "{\"key\":\"n\",\"value\":7}"));
        assertTrue(YYSDKCenter.callFunction("setKey", "{\"key\":\"b\",\"value\":true}"));
        assertTrue(YYSDKCenter.callFunction("setKey", "{\"key\":\"none\"}"));
        assertTrue(YYSDKCenter.callFunction("setKey", "{\"value\":1}"));
        assertTrue(YYSDKCenter.callFunction("setKey", "{bad"));
        assertEquals("v", YYSDKCenter.getKey("s", ""));
        assertEquals(7, YYSDKCenter.getKey("n", 0));
        assertEquals(true, YYSDKCenter.getKey("b", false));
        assertEquals("d", YYSDKCenter.getKey("none", "d"));
    }

    /**
     * The first-run flag survives a restart because it is stored. With the Application recreated
     * but no game screen, setKey fails and is not queued. Once the screen is back the key still
     * reads as the default, and only a new setKey stores it.
     */
    @Test
    public void firstRunIsStoredAndKeysNeedTheGameScreen() {
        assertTrue(YYSDKCenter.isFirstRun());
        restartApp();
        assertFalse(YYSDKCenter.isFirstRun());

        stopGameScreen();
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(YYSDKCenter.setKey("k", "v"));
        assertEquals("d", YYSDKCenter.getKey("k", "d"));
        startGameScreen();
        assertEquals("d", YYSDKCenter.getKey("k", "d"));
        assertTrue(YYSDKCenter.setKey("k", "v"));
        assertEquals("v", YYSDKCenter.getKey("k", "d"));
    }

    /**
     * Modules are asked in registration order until one returns true. A declines g, so
     * callFunction returns false. For f, A declines, B takes it and C is never asked.
     */
    @Test
    public void callFunctionStopsAtTheFirstModuleThatTakesIt() {
        Probe declines = new Probe("A", false);
        assertFalse(YYSDKCenter.callFunction("g", "q"));
        Probe takes = new Probe("B", true);
        Probe later = new Probe("C", true);
        assertTrue(YYSDKCenter.callFunction("f", "p"));
        assertEquals(asList("g q", "f p"), declines.calls);
        assertEquals(asList("f p"), takes.calls);
        assertEquals(asList(), later.calls);
    }

    /**
     * Two modules share the name Probe; the one registered first gets the named call and is what
     * findSDK returns. callSDKFunction returns true even though the Probe declines, so its result
     * tells only that a module of that name exists. Names match case-sensitively, and unknown
     * names give false or an empty string.
     */
    @Test
    public void callsByModuleName() throws Exception {
        Probe probe = new Probe("Probe", false);
        new Probe("Probe", false);
        assertTrue(YYSDKCenter.callSDKFunction("Probe", "f", "p"));
        assertEquals(asList("f p"), probe.calls);
        assertFalse(YYSDKCenter.callSDKFunction("Nope", "f", "p"));
        assertEquals("f=p", YYSDKCenter.callSDKFunWithRet("Probe", "f", "p"));
        assertEquals("", YYSDKCenter.callSDKFunWithRet("Nope", "f", "p"));
        assertSame(probe, YYSDKCenter.findSDK("Probe"));
        assertTrue(YYSDKCenter.findSDK("Google") instanceof GoogleAdsSDK);
        assertNull(YYSDKCenter.findSDK("google"));

        // getAllSDKInfo lists modules in registration order. Entry 1 is Google with its six ad
        // types, entry 2 supports two types, entry 3 has an empty info object, and the most
        // recently added Probe comes last.
        JSONArray info = new JSONArray(YYSDKCenter.getAllSDKInfo());
        assertEquals("Google", info.getJSONObject(1).getString("SDKName"));
        assertEquals("[\"BannerAD\",\"RewardsVideoAD\",\"InfoStreamAD\",\"OpenScreenAD\","
                + "\"InsertScreenRewardsVideoAD\",\"InterstitialAD\"]",
                info.getJSONObject(1).getJSONObject("info").getString("supportADTypes"));
        assertEquals("{\"supportADTypes\":[\"BannerAD\",\"RewardsVideoAD\"]}",
                info.getJSONObject(2).getString("info"));
        assertEquals("{}", info.getJSONObject(3).getString("info"));
        assertEquals("Probe", info.getJSONObject(info.length() - 1).getString("SDKName"));
    }

    /**
     * Every statistics call reaches the Probe as an StsOP call with stsType and args, even though
     * the Probe takes none of them. A null label is left out of args instead of being written as
     * null, and the map is nested as a JSON object.
     */
    @Test
    public void statsGoToEveryModuleAsStsOP() throws Exception {
        Probe probe = new Probe("Sts", false);
        YYSDKCenter.levelStart("L1");
        YYSDKCenter.levelSuc("L1");
        YYSDKCenter.levelFail("L1", "timeout");
        YYSDKCenter.onStsEvent("ev", "lab");
        YYSDKCenter.onStsEvent("ev", null);
        YYSDKCenter.onStsEventMap("ev", new JSONObject("{\"k\":1}"));
        assertEquals(asList(
                "StsOP {\"stsType\":\"levelStart\",\"args\":{\"levelName\":\"L1\"}}",
                "StsOP {\"stsType\":\"levelSuc\",\"args\":{\"levelName\":\"L1\"}}",
                "StsOP {\"stsType\":\"levelFail\",\"args\":{\"levelName\":\"L1\",\"reason\":\"timeout\"}}",
                "StsOP {\"stsType\":\"onEvent\",\"args\":{\"eventName\":\"ev\",\"label\":\"lab\"}}",
                "StsOP {\"stsType\":\"onEvent\",\"args\":{\"eventName\":\"ev\"}}",
                "StsOP {\"stsType\":\"onEvent\",\"args\":{\"eventName\":\"ev\",\"map\":{\"k\":1}}}"),
                probe.calls);
    }

    /**
     * Before onGamePublicReady nothing is sent. The latest non-empty sid and login sid are kept,
     * and an empty or null one changes nothing. Ready sends s1 and L1 once, and later non-empty
     * sids go straight through. After a restart the event log holds only what is sent anew, and
     * ready sends the stored s2 and L1 again.
     */
    @Test
    public void dynamicSidsReachTheGameOnceItIsReady() {
        YYSDKCenter.setDynamicSid(activity, "s1");
        YYSDKCenter.setDynamicLoginSid(activity, "L1");
        YYSDKCenter.setDynamicSid(activity, "");
        YYSDKCenter.setDynamicLoginSid(activity, null);
        idle();
        assertEquals(asList(), events("setDynamicSid"));
        YYSDKCenter.onGamePublicReady();
        YYSDKCenter.setDynamicSid(activity, "s2");
        YYSDKCenter.setDynamicSid(activity, "");
        idle();
        assertEquals(asList("s1", "s2"), events("setDynamicSid"));
        assertEquals(asList("L1"), events("setDynamicLoginSid"));

        restartApp();
        YYSDKCenter.onGamePublicReady();
        idle();
        assertEquals(asList("s2"), events("setDynamicSid"));
        assertEquals(asList("L1"), events("setDynamicLoginSid"));
    }
}
