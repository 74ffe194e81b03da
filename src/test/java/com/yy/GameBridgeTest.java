/*
 * Tests the static and instance bridge methods GameActivity offers the game, each against
 * Robolectric shadows of the Android services it uses. GameTestBase starts the activity before
 * each test; the @Before step here answers the storage permission request the start makes, then
 * clears the started-activity queue so each test sees only the intents it causes. Many tests check
 * the game's side through events(), which lists each value the game received under one event name.
 * Shadows declared here fill gaps in Robolectric so that file image decoding and call permission
 * checks behave as they do on a device.
 */
package com.yy;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.ActivityInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Instrumentation.ActivityResult;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.yy.sdk.YYSDKCenter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

public class GameBridgeTest extends GameTestBase {
    /**
     * Platform extras that carry the permission names asked for and the granted or denied result
     * for each.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private static final String APK = "application/vnd.android.package-archive";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void userAnswersStorageRequest() {
        // Denying the storage request raised at start leaves a "reqCode" 10 result for the game,
        // which permissionsByGameNames expects first.
        answerPermissions(-1);
        shadowOf(app).clearNextStartedActivities();
    }

    private void answerPermissions(int... results) {
        // Robolectric records a permission request as a started-for-result activity, so the
        // request is taken from that queue.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent().putExtra(NAMES, asked.getStringArrayExtra(NAMES)).putExtra(RESULTS, results);
        // The answer repeats the asked names in their order with one result each, -1 for denied
        // and 0 for granted.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
        idle();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void clipboardCopyAndRead() {
        // An empty clipboard reads as "" rather than null.
        assertEquals("", GameActivity.GetTextFromClipboard());
        GameActivity.CopyToClipboard("room 42");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 42", clip.getPrimaryClip().getItemAt(0).getText());
        assertEquals("room 42", GameActivity.GetTextFromClipboard());
    }

    @Test
    public void appAndDeviceFacts() throws Exception {
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("M2012K11AG");
        assertEquals("nb.ok.mango", GameActivity.GetPackageName());
        assertEquals(2, GameActivity.getNativeVersion());
        JSONObject sys = new JSONObject(GameActivity.readSysInfo());
        assertEquals(35, sys.getInt("sysSdkInt"));
        assertEquals("Xiaomi", sys.getString("brand"));
        assertEquals(1, activity.getVerCode());
        assertEquals("1.0", activity.getVerName());
        assertEquals("M2012K11AG", activity.GetDeviceName());
    }

    private File downloadedApk() throws Exception {
        // GetDownloadSavePath gives "" until external storage is mounted, so the state is set
        // before the folder is asked for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(GameActivity.GetDownloadSavePath());
        // A one-byte file is enough because only the file's presence and its path are checked.
        return Files.write(new File(dir, "mango-2.apk").toPath(), new byte[]{1}).toFile();
    }

    @Test
    public void downloadFolderAndApkInstall() throws Exception {
        assertEquals("", GameActivity.GetDownloadSavePath());
        File apk = downloadedApk();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "nb.ok.mango"), apk.getParentFile());
        assertEquals(apk.getParent(), GameActivity.GetDownloadSavePath());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // A path with no file behind it starts no activity.
        GameActivity.InstallAPK(apk.getParent() + "/missing.apk");
        assertNull(started());
        GameActivity.InstallAPK(apk.getPath());
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a content URI from the app's file provider instead of a file path,
        // granted for reading through the flag below.
        assertEquals("content://nb.ok.mango.fileprovider/download/mango-2.apk", install.getDataString());
        assertEquals(APK, install.getType());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION,
                install.getFlags());
    }

    @Test
    public void installNotAllowedOpensSettingsAndRetriesOnResume() throws Exception {
        File apk = downloadedApk();
        // With installs from this app not allowed, InstallAPK opens the unknown-sources settings
        // page for the package instead.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        GameActivity.InstallAPK(apk.getPath());
        Intent settings = started();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:nb.ok.mango", settings.getDataString());
        // Resuming while still not allowed starts nothing and shows a dialog; its positive button
        // opens the settings page again.
        controller.pause().resume();
        assertNull(started());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started().getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Once allowed, the next resume retries the pending install and starts the installer
        // intent.
        controller.pause().resume();
        assertEquals(APK, started().getType());
    }

    private void turnTo(int orientation) {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        // configurationChange delivers the new orientation to the activity the way a device
        // rotation would.
        controller.configurationChange(config);
    }

    @Test
    public void orientationSetByGameOrFollowedWhenFree() {
        // ChangeOrt 2 locks portrait, 1 locks landscape, and 3 frees the screen to follow the
        // device.
        GameActivity.ChangeOrt(2);
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        GameActivity.ChangeOrt(1);
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // This turn happens while landscape is locked, so it reports nothing to the game.
        turnTo(Configuration.ORIENTATION_LANDSCAPE);
        GameActivity.ChangeOrt(3);
        assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        turnTo(Configuration.ORIENTATION_PORTRAIT);
        turnTo(Configuration.ORIENTATION_LANDSCAPE);
        idle();
        // Only the two turns made after ChangeOrt(3) are reported: portrait as "2", then landscape
        // as "1".
        assertEquals(Arrays.asList("2", "1"), events("onOrientationAutoChanged"));
    }

    /** Robolectric's ImageDecoder lacks SDK 35's file nCreate: this hands it to the older one. */
    @Implements(ImageDecoder.class)
    public static class ShadowFileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated,
                ImageDecoder.Source src) throws IOException {
            // Wraps the descriptor in a stream with an 8192-byte buffer so the stream-based
            // decoder does the work.
            return nCreate(new FileInputStream(fd), new byte[8192], animated, src);
        }
    }

    @Test
    @Config(shadows = ShadowFileImageDecoder.class)
    public void imageCopiedToGalleryAndScanned() throws Exception {
        File shot = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A small real PNG is written so the copy can be compared byte for byte.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] png = Files.readAllBytes(shot.toPath());
        // A missing source file sends no media-scan broadcast.
        GameActivity.PutImageToPhoto(shot.getParent() + "/none.png", "Mango", "score");
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        GameActivity.PutImageToPhoto(shot.getPath(), "Mango", "score");
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "shot.png");
        // The image is copied unchanged into the DCIM folder under its own file name.
        assertArrayEquals(png, Files.readAllBytes(copy.toPath()));
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(copy), scan.getData());
        // The second argument of PutImageToPhoto, here "Mango", becomes the MediaStore display
        // name of the inserted image.
        assertEquals("Mango", shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    @Test
    public void permissionsByGameNames() {
        // Game permission names map to Android permissions; the result is -1 while denied and 0
        // once granted.
        assertEquals(-1, GameActivity.checkPermission("read_phone"));
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        assertEquals(0, GameActivity.checkPermission("read_phone"));
        // Names separated by ';' are requested together in the same order, with the game's request
        // code passed through.
        assertEquals(0, GameActivity.reqPermissions("write_sd;read_phone", 7));
        PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, req.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE}, req.requestedPermissions);
        answerPermissions(-1, 0);
        // A module that owns request 8 takes its result, so the game is told only of requests 10
        // and 7.
        new GameScreenTest.Observer().ownRequest = 8;
        GameActivity.reqPermissions("read_phone", 8);
        answerPermissions(0);
        // Each result lists its request code and, per permission under its game name, the answer
        // delivered for it.
        assertEquals(Arrays.asList("{\"reqCode\":10,\"pers\":[{\"permission\":\"write_sd\",\"result\":-1}]}",
                "{\"reqCode\":7,\"pers\":[{\"permission\":\"write_sd\",\"result\":-1},"
                + "{\"permission\":\"read_phone\",\"result\":0}]}"), events("onReqPermissionsResult"));
    }

    @Test
    public void machineCodeFromReaderThenSdkThenTelephony() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setReadPhoneStatePermission(false);
        // Without the phone-state permission the machine code is "".
        assertEquals("", GameActivity.GetMachineCode());
        shadowOf(tm).setReadPhoneStatePermission(true);
        // This host has no wlan0, so the MAC read gives nothing and the Android ID stands in.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "and-77");
        // The Android ID fallback is returned with "DS" in front, so "and-77" gives "DSand-77".
        assertEquals("DSand-77", GameActivity.GetMachineCode());
        YYSDKCenter.setOaid("oaid-5f2c");
        activity.setMachineCodeReader(() -> "");
        // An empty reader result falls to the OAID set on YYSDKCenter, given with an "o_" prefix.
        assertEquals("o_oaid-5f2c", GameActivity.GetMachineCode());
        activity.setMachineCodeReader(() -> "reader-7");
        // A reader returning a non-empty value wins over every other source.
        assertEquals("reader-7", GameActivity.GetMachineCode());
    }

    @Test
    public void networkStateByTransport() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(cm);
        Network net = cm.getActiveNetwork();
        int[] transports = {NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR,
                NetworkCapabilities.TRANSPORT_ETHERNET};
        for (int i = 0; i < 3; i++) {
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(transports[i]);
            shadow.setNetworkCapabilities(net, caps);
            // The transport decides the state: Wi-Fi gives 3, cellular 2 and Ethernet 1, matching
            // 3 - i for i = 0, 1, 2.
            assertEquals(3 - i, activity.GetNetworkState());
        }
        shadow.setActiveNetworkInfo(null);
        // With no active network the state is 0.
        assertEquals(0, activity.GetNetworkState());
    }

    @Test
    public void appParamFromLaunchUri() {
        // Without launch data there is no app parameter, giving "".
        assertEquals("", activity.GetAppParam());
        GameScreenTest.relaunch(this, new Intent(Intent.ACTION_VIEW, Uri.parse("mango://open?args=room%3D7")));
        // The "args" query value is URL-decoded, so "room%3D7" becomes "room=7".
        assertEquals("room=7", activity.GetAppParam());
    }

    /** Android refuses a call without the CALL_PHONE permission granted; Robolectric does not. */
    @Implements(Instrumentation.class)
    public static class PermissionCheckingInstrumentation extends ShadowInstrumentation {
        @Implementation
        protected ActivityResult execStartActivity(Context who, IBinder thread, IBinder token,
                Activity target, Intent intent, int requestCode, Bundle options) {
            // Only call intents are checked, so every other intent starts as Robolectric normally
            // allows.
            if (Intent.ACTION_CALL.equals(intent.getAction()) && who.checkSelfPermission(CALL_PHONE) != 0) {
                throw new SecurityException(intent.toString());
            }
            return super.execStartActivity(who, thread, token, target, intent, requestCode, options);
        }
    }

    @Test
    @Config(shadows = PermissionCheckingInstrumentation.class)
    public void phoneCallAndUriOrToastWhenNothingCanOpenThem() {
        activity.PhoneCall("10086");
        // The refused call shows a toast instead of crashing the game.
        assertEquals("您的设备暂时无法使用该功能", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(CALL_PHONE);
        activity.PhoneCall("10086");
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        assertTrue(activity.runUri("https://mango.example/news"));
        // runUri starts a single intent, whose action the test expects to be ACTION_MAIN, and no
        // second one.
        assertEquals(Intent.ACTION_MAIN, started().getAction());
        assertNull(started());
        // checkActivities makes Robolectric fail to start any intent no installed activity
        // handles, as a device without a handler would.
        shadowOf(app).checkActivities(true);
        activity.PhoneCall("10086");
        // The call that now cannot be handled shows the same toast a second time, and runUri
        // reports false.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.runUri("https://mango.example/news"));
    }

    @Test
    public void metaDataInIntAndStringForms() {
        // The AID getter reads the manifest value in its int form, yet the generic getter gives ""
        // for the same key because it is not stored as a string.
        assertEquals("1001", activity.GetAIDFromMetaData());
        assertEquals("google", activity.GetSIDFromMetaData());
        assertEquals("google", activity.GetValueFromMeatData("sid"));
        assertEquals("", activity.GetValueFromMeatData("aid"));
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo("nb.ok.mango").applicationInfo.metaData;
        meta.putString("aid", "A7");
        meta.putInt("sid", 42);
        assertEquals("A7", activity.GetAIDFromMetaData());
        // A value stored as an int comes back as its decimal text, so 42 gives "42".
        assertEquals("42", activity.GetSIDFromMetaData());
        meta.clear();
        // With no metadata left, both getters return "" rather than failing.
        assertEquals("", activity.GetAIDFromMetaData());
        assertEquals("", activity.GetSIDFromMetaData());
    }

    @Test
    public void shakePhoneVibratesForTheGivenTime() {
        activity.shakePhone(300);
        // The vibrator shadow records the length asked for, in milliseconds.
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))
                .getMilliseconds());
    }

    @Test
    public void hideGlViewThenSplashEndShowTheGameWithStats() {
        GameScreenTest.Observer module = new GameScreenTest.Observer();
        activity.hideGLView();
        // hideGLView hides the game view by making it transparent rather than removing it.
        assertEquals(0f, activity.getGLSurfaceView().getAlpha(), 0f);
        activity.onSplashEnd();
        assertEquals(1f, activity.getGLSurfaceView().getAlpha(), 0f);
        // Ending the splash also drops the window background that stood behind the hidden view.
        assertNull(activity.getWindow().getDecorView().getBackground());
        // Showing the game sends three stats operations to every module through callFunction, in
        // this order.
        assertEquals(Arrays.asList(
                "StsOP {\"stsType\":\"levelStart\",\"args\":{\"levelName\":\"showGame\"}}",
                "StsOP {\"stsType\":\"levelSuc\",\"args\":{\"levelName\":\"showGame\"}}",
                "StsOP {\"stsType\":\"onEvent\",\"args\":{\"eventName\":\"showGame\"}}"), module.calls);
    }
}
