/*
 * Checks how YYSDKCenter reports device data to the game: the device-info JSON at several levels,
 * the location state, the machine code, the network state and the stored user id, plus one private
 * DeviceUtils shell helper called through reflection. Each test runs on a freshly started game
 * screen from GameTestBase, after device() has set an IMEI, granted coarse location and kept the
 * location shadow in a field. Tests feed last-known locations and provider switches into that
 * field. Location reads go through a shadow that throws SecurityException when the permission is
 * missing, so a permission change in the middle of a test changes what YYSDKCenter sees.
 */
package com.yy.sdk;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static android.location.LocationManager.PASSIVE_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.yy.GameTestBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The shadows setting swaps Robolectric's LocationManager shadow for the permission-checking one
 * below in every test of this class.
 */
@Config(shadows = DeviceInfoTest.PermissionCheckingLocationManager.class)
public class DeviceInfoTest extends GameTestBase {

    /** Android refuses the last location without a location permission; Robolectric does not. */
    @Implements(LocationManager.class)
    public static class PermissionCheckingLocationManager extends ShadowLocationManager {
        @Implementation
        protected Location getLastKnownLocation(String provider) {
            // The permission is checked on each call, not once, so denyPermissions later in a test
            // makes the very next read throw.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException(provider);
            }
            return super.getLastKnownLocation(provider);
        }
    }

    /**
     * Shadow of the activity's LocationManager; tests use it to set last-known locations and to
     * turn providers on or off.
     */
    private ShadowLocationManager location;

    @Before
    public void device() {
        location = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setImei("123456789012345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
    }

    /**
     * Builds a location at latitude 1.5 and longitude 2.5, the numbers the expected JSON strings
     * below contain.
     */
    private static Location at(String provider) {
        Location l = new Location(provider);
        l.setLatitude(1.5);
        l.setLongitude(2.5);
        return l;
    }

    /**
     * Level 0 gives only brand, sysModel, androidID and oaid, in that order. Level 6 still has
     * neither imei nor location. Level 10 adds an imei key, which is empty here even though
     * device() gave the telephony shadow an IMEI. Level 100 adds the location as a JSON string, in
     * the same form getLocation returns.
     */
    @Test
    public void deviceInfoFieldsByLevel() throws Exception {
        Settings.System.putString(activity.getContentResolver(), "android_id", "and-1234");
        YYSDKCenter.setOaid("oaid-1");
        location.setLastKnownLocation(GPS_PROVIDER, at(GPS_PROVIDER));
        assertEquals("{\"brand\":\"robolectric\",\"sysModel\":\"robolectric\","
                + "\"androidID\":\"and-1234\",\"oaid\":\"oaid-1\"}", YYSDKCenter.getDeviceInfo(0));
        JSONObject six = new JSONObject(YYSDKCenter.getDeviceInfo(6));
        assertFalse(six.has("imei") || six.has("location"));
        JSONObject ten = new JSONObject(YYSDKCenter.getDeviceInfo(10));
        assertEquals("", ten.getString("imei"));
        assertFalse(ten.has("location"));
        assertEquals("{\"latitude\":1.5,\"longitude\":2.5,\"state\":\"ok\"}",
                new JSONObject(YYSDKCenter.getDeviceInfo(100)).getString("location"));
    }

    /**
     * With the permission but no last location the state is noLocation. With GPS and network off,
     * a passive fix is still read and gives ok. Without the permission the shadow throws and the
     * state is noPermission. Once passive is off too, still without the permission, noProvider
     * comes back.
     */
    @Test
    public void locationStates() {
        assertEquals("{\"state\":\"noLocation\"}", YYSDKCenter.getLocation());
        location.setProviderEnabled(GPS_PROVIDER, false);
        location.setProviderEnabled(NETWORK_PROVIDER, false);
        location.setLastKnownLocation(PASSIVE_PROVIDER, at(PASSIVE_PROVIDER));
        assertEquals("{\"latitude\":1.5,\"longitude\":2.5,\"state\":\"ok\"}", YYSDKCenter.getLocation());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ACCESS_COARSE_LOCATION);
        assertEquals("{\"state\":\"noPermission\"}", YYSDKCenter.getLocation());
        location.setProviderEnabled(PASSIVE_PROVIDER, false);
        assertEquals("{\"state\":\"noProvider\"}", YYSDKCenter.getLocation());
    }

    /**
     * A four-character android_id gives an empty code, while a five-character one is used with the
     * a_ prefix. An OAID, when set, wins with the o_ prefix, and setting it to null falls back to
     * the android_id. An OAID of 56 characters is kept as it is, but 57 characters switch to the
     * om_ form, which carries a fixed 32-character value instead of the id.
     */
    @Test
    public void machineCodeTakesTheFirstUsableId() {
        Settings.System.putString(activity.getContentResolver(), "android_id", "abcd");
        assertEquals("", YYSDKCenter.getMachineCode());
        Settings.System.putString(activity.getContentResolver(), "android_id", "abcde");
        assertEquals("a_abcde", YYSDKCenter.getMachineCode());
        YYSDKCenter.setOaid("oaid1");
        assertEquals("o_oaid1", YYSDKCenter.getMachineCode());
        YYSDKCenter.setOaid(null);
        assertEquals("a_abcde", YYSDKCenter.getMachineCode());
        YYSDKCenter.setOaid("a".repeat(56));
        assertEquals("o_" + "a".repeat(56), YYSDKCenter.getMachineCode());
        YYSDKCenter.setOaid("a".repeat(57));
        assertEquals("om_652b906d60af96844ebd21b674f35e93", YYSDKCenter.getMachineCode());
    }

    /**
     * 2 is what the default network set up by Robolectric gives. Each pass replaces the active
     * network's capabilities with a single transport: Wi-Fi must give 3 and Ethernet 1. Marking
     * the default network inactive then gives 0.
     */
    @Test
    public void netStateByTransport() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(2, YYSDKCenter.getNetState());
        int[] transports = {NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_ETHERNET};
        int[] states = {3, 1};
        for (int i = 0; i < 2; i++) {
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(transports[i]);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            assertEquals(states[i], YYSDKCenter.getNetState());
        }
        shadowOf(cm).setDefaultNetworkActive(false);
        assertEquals(0, YYSDKCenter.getNetState());
    }

    /**
     * Only a JSON object with an integer userid changes the stored id. A string userid, a missing
     * one, malformed JSON and null all leave the 42 from the first call in place, and none of them
     * throws.
     */
    @Test
    public void userInfoKeepsTheLastIntegerUserId() {
        YYSDKCenter.setUserInfo("{\"userid\":42}");
        YYSDKCenter.setUserInfo("{\"userid\":\"x\"}");
        YYSDKCenter.setUserInfo("{}");
        YYSDKCenter.setUserInfo("{bad");
        YYSDKCenter.setUserInfo(null);
        assertEquals(42, YYSDKCenter.getUserID());
    }

    /**
     * getWlanMacFromShell is private and static, hence the reflection and invoke(null). System.err
     * is captured while it runs, and the test passes only if nothing at all was written to it.
     */
    @Test
    public void wlanMacShellCommandRuns() throws Exception {
        Method shell = DeviceUtils.class.getDeclaredMethod("getWlanMacFromShell");
        shell.setAccessible(true);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err));
        try {
            shell.invoke(null);
        } finally {
            System.setErr(old);
        }
        assertEquals("", err.toString());
    }
}
