/*
 * Bridges a Cocos2d-x game to Android: static entry points taking and returning strings or ints
 * forward to the one live activity kept in sGameActivity, and events go the other way through
 * onGPEvent, which hands them to the native side on the GL thread. Permission requests, permission
 * results and orientation changes all come back as such events, with permission names swapped
 * between short game names and Android names. Lifecycle callbacks are also passed to YYSDKCenter.
 * An APK install that lacks install-source permission stores its path in _lastApkFile, opens the
 * settings page and is retried from onResume.
 */
package com.yy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.yy.sdk.DeviceUtils;
import com.yy.sdk.YYSDKCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Cocos2dxActivity {

    /**
     * Assigned in onCreate; the static wrappers below dereference it directly, and only onGPEvent
     * checks it for null first.
     */
    public static GameActivity sGameActivity;
    /**
     * Static, so the write-storage check in onCreate runs once per process even if the activity is
     * recreated.
     */
    private static Boolean isPermissonChecked = false;
    private static final int NATIVEVERSION = 2;


    private static int INSTALL_APK_SETTING = 5656;
    /**
     * Set only when install permission is missing; cleared by retryInstallApk before each retry,
     * so a non-empty value means an install is pending.
     */
    private String _lastApkFile;     //等待安装来源授权后再安装的APK路径

    public static String TAG = "GameActivity";

    private static final String SDCARD_FOLDER_NAME = "nb.ok.mango";


    //机器码读取器
    protected StringProvider mMachineCodeReader;

    /**
     * Each static wrapper like this one forwards to the same-named instance method on
     * sGameActivity.
     */
    static String GetDownloadSavePath() {
        return sGameActivity._getDownLoadSavePath();
    }

    static void InstallAPK(String fileName) {
        sGameActivity.installApkWithPermissionCheck(fileName, false);
    }

    public static void ChangeOrt(int rotate) {
        sGameActivity.changedActivityOrientation(rotate);
    }

    public static void CopyToClipboard(String aText) {
        sGameActivity.copyToClipboard(aText);
    }

    public static String GetPackageName() {
        return sGameActivity._getPackageName();
    }

    public static void PutImageToPhoto(String path, String title, String desc) {
        sGameActivity._putImageToPhoto(path, title, desc);
    }

    //请求权限
    public static int reqPermissions(String perListString, int reqCode){
        // A semicolon-separated list such as "write_sd;read_phone" becomes two Android permission
        // names; unknown entries pass through unchanged.
        String[] perList = perListString.split(";");
        String[] gperList = new String[perList.length];
        for (int i = 0; i < perList.length; ++i){
            gperList[i] = translatePermission(perList[i], true);
        }
        return sGameActivity._reqPermission(gperList, reqCode);
    }

    //检查权限
    public static int checkPermission(String ps){
        return sGameActivity._checkPermission(translatePermission(ps, true));
    }

    //从剪切板读取文本
    public static String GetTextFromClipboard()
    {
        // Runs on the caller's thread and reads only the first clip item; a missing service, empty
        // clipboard or non-text item yields "".
        ClipboardManager clipboard = (ClipboardManager) sGameActivity.getSystemService(CLIPBOARD_SERVICE);
        if (clipboard == null)
            return "";
        ClipData cd = clipboard.getPrimaryClip();
        if (cd == null) {
            return "";
        }
        CharSequence rc = cd.getItemAt(0).getText();
        if (rc != null)
            return rc.toString();
        return "";
    }


    //调用引擎上的事件
    public static void onGPEvent(String event, String data)
    {
        // Events sent before any activity exists are only logged and then dropped.
        if (sGameActivity != null)
            sGameActivity.callOnGPEvent(event, data);
        else
            Log.e(TAG, "onGPEvent: sGameActivity is nulll");
    }

    //权限名转换
    protected static String translatePermission(String ps, boolean toAndroid) {
        // Only two short names are mapped in each direction; any other string, including a full
        // Android name, is returned as is, so both forms can be passed in.
        if(toAndroid){
            if(ps.compareTo("write_sd") == 0)
                return "android.permission.WRITE_EXTERNAL_STORAGE";
            if(ps.compareTo("read_phone") == 0)
                return "android.permission.READ_PHONE_STATE";
        } else {
            if("android.permission.WRITE_EXTERNAL_STORAGE".equals(ps))
                return "write_sd";
            if("android.permission.READ_PHONE_STATE".equals(ps))
                return "read_phone";
        }
        return ps;
    }

    public static int getNativeVersion()
    {
        return NATIVEVERSION;
    }

    //获得系统版本和厂商
    public static String readSysInfo (){
        // Produces a JSON string like {"sysSdkInt":29,"brand":"..."}, or "" if building the JSON
        // fails.
        try {
            JSONObject jo = new JSONObject();
            jo.put("sysSdkInt", android.os.Build.VERSION.SDK_INT);
            jo.put("brand", android.os.Build.BRAND);
            return jo.toString();
        }catch (JSONException e){
            e.printStackTrace();
            return "";
        }
    }

    //打开网页
    public boolean runUri(String uri) {
        // Tries an ACTION_MAIN intent carrying the URI first; if starting it throws, falls back to
        // ACTION_VIEW, and returns false only when no activity can view it either.
        try{
            Intent intent = new Intent("android.intent.action.MAIN");
            Uri cUri = Uri.parse(uri);
            intent.setData(cUri);
            startActivity(intent);
            return true;
        }
        catch(Exception e){
            // 没找到谁可以打开
            Log.i("runURI", "Use Main failed,try view.");
        }
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    //获取外部存储路径
    public String _getDownLoadSavePath() {
        // Returns the external storage root plus SDCARD_FOLDER_NAME and creates that folder if
        // needed; returns "" when storage is not mounted or any step throws.
        try{
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED))
            {  //判断sdcard是否挂载
                String root = Environment.getExternalStorageDirectory() + "/";
                String savePath = root + SDCARD_FOLDER_NAME;
                File file = new File(savePath);
                if (!file.exists()) {
                    //如果文件夹不存在，则创建新的文件夹
                    file.mkdirs();
                }
                return savePath;
            }
        }
        catch (Exception e){
        }
        return "";

    }

    //获取包名
    public String _getPackageName()
    {
        try{
            return this.getPackageName();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    //复制图片到相册 保存成功后也在文件夹下，需要复制一份到相册 ，要不然其他地方看不到
    public void _putImageToPhoto(String path, String title, String desc)
    {
        // A missing source file returns silently, before anything is copied or inserted.
        File file = new File(path);
        if(!file.exists())
            return;
        // 首先保存图片
        String sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        //小米手机要到Screenshots文件夹下面才显示
        if(Build.BRAND.equals("Xiaomi")){
            sdCard += File.separator + "Screenshots";
        }
        //需要拷贝一份文件到相应的文件夹
        copyFile(path , sdCard + File.separator + file.getName());
        //拷贝完成后再判断一次
        File destFile1 = new File(sdCard + File.separator + file.getName());
        // copyFile reports no result, but it deletes the target on error, so the file's existence
        // is the success test here.
        if(!destFile1.exists())
        {
            Log.e("xx","_putImageToPhoto: copy failed!");
            return;
        }

        try {
            MediaStore.Images.Media.insertImage(this.getContentResolver(),
                    sdCard + File.separator + file.getName(), title, desc);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库刷新
        this.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .fromFile(destFile1)));
    }
    //拷贝文件
    public void copyFile( String oldPath,  String newPath) {
        // The target is created before the source is checked, so a missing source leaves an empty
        // target file.
        File newfile=new File(newPath);
        try {
            // 如果不存在，创建一个文件
            if (newfile.exists() == false)
                newfile.createNewFile();

            File oldfile = new File(oldPath);
            if (oldfile.exists()) {
                //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    // Copies in 2048-byte chunks; try-with-resources closes both streams even when
                    // a read or write throws.
                    byte[] buffer = new byte[2048];
                    int length;
                    while ( (length = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, length);
                    }
                }
            }
        }catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
            // 不留下不完整的文件，调用方据此判断复制失败
            newfile.delete();
        }
    }


    //请求权限
    protected int _reqPermission(String[] ps, int requestCode){
        // Returns 0 when a request was issued and the answer will arrive in
        // onRequestPermissionsResult; returns 1 below API 23, where install-time permissions
        // already apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(ps, requestCode);
            return 0;
        }
        return 1; /*这个不用请求，就是允许的*/
    }

    //检查权限
    protected int _checkPermission(String ps){
        // Returns 0 for granted, -1 for denied and 1 for any other result; below API 23 it always
        // reports granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int op = checkSelfPermission(ps);
            if(op == PackageManager.PERMISSION_GRANTED)
                return 0;
            if(op == PackageManager.PERMISSION_DENIED)
                return -1;
            return 1; /*无效的*/
        }
        return 0;
    }

    //复制到剪切板
    public void copyToClipboard(final String aText) {
        // Posted to the UI thread so it can be called from the GL thread.
        this.runOnUiThread(new Runnable() {
            public void run()
            {
                ClipboardManager clip = (ClipboardManager) getContext().getSystemService(CLIPBOARD_SERVICE);
                ClipData cd = ClipData.newPlainText(null, aText);
                clip.setPrimaryClip(cd);
            }
        });
    }

    //判断网络状态  0无网络 ， 1 其他网络， 2 运营商网络， 3 wifi
    public int GetNetworkState()
    {
        // Codes: 0 none, 1 other, 2 cellular, 3 Wi-Fi. Below API 23 the legacy NetworkInfo type is
        // used, otherwise the active network's capabilities.
        Context ctx = this.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(ctx != null){
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        return 3;
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                        return 2;
                    return 1;//其他网络
                }
            } else {
                Network netWork = connectivityManager.getActiveNetwork();
                if(netWork != null){
                    NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(netWork);
                    if(nc != null){
                        // Wi-Fi is tested first, so a network reporting both Wi-Fi and cellular
                        // transports yields 3.
                        if(nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                            return 3;
                        if(nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                            return 2;
                        return 1;

                    }
                }
            }
        }
        return 0;
    }


    // 读取启动Intent中Uri的args参数
    public String GetAppParam() {
        Intent intent = getIntent();
        if (null == intent) {
            return "";
        }

        Uri data = intent.getData();
        if (null == data) {
            return "";
        }
        return data.getQueryParameter("args");
    }

    public void PhoneCall(String number){
        // ACTION_CALL dials at once; if no activity handles it or the call permission is missing,
        // a toast is shown instead.
        try{
            //用intent启动拨打电话
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            startActivity(intent);
        }
        catch(ActivityNotFoundException | SecurityException e){
            myToast("您的设备暂时无法使用该功能");
            e.printStackTrace();
        }
    }

    public int getVerCode() {
        // -1 signals that the version could not be read.
        int verCode = -1;
        try {
            verCode = this.getPackageManager().
                    getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return verCode;
    }

    public String getVerName() {
        String verName = "";
        try {
            verName = this.getPackageManager().
                    getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return verName;
    }

    public String GetDeviceName() {
        return android.os.Build.MODEL;
    }

    String getMac() {
        return DeviceUtils.getWlanMacFromShell();
    }

    @SuppressLint("MissingPermission")
    public String _GetMachineCode(){
        //首先看配置的机器码读取函数有没有值
        if(mMachineCodeReader != null) {
            // Sources are tried in order: the configured reader, then YYSDKCenter, then device
            // identifiers; the first non-empty value wins.
            String machineCode = mMachineCodeReader.getValue();
            if (machineCode.length() > 0) {
                return machineCode;
            }
        }

        //SDK中的
        String machineCode = YYSDKCenter.getMachineCode();
        // When this branch is passed, machineCode is empty, so a SecurityException below leads to
        // "" being returned.
        if(machineCode.length() > 0){
            return machineCode;
        }

        //根据设备信息生成机器码
        try {
            TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

            // Concatenating with "" turns a null id into "null", which is replaced by a one-letter
            // placeholder so each part stays non-empty.
            String mobileId = "" + tm.getDeviceId();
            if(mobileId.equals("null"))
                mobileId = "D";

            String mobileSIMSerial = "" + tm.getSimSerialNumber();
            if(mobileSIMSerial.equals("null"))
                mobileSIMSerial = "S";


            // When the MAC value is empty or "null", the Android ID is used in its place.
            String mobileMac = "" + getMac();
            if(mobileMac.length() == 0 || mobileMac.equals("null"))
                mobileMac = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            machineCode = mobileId + mobileSIMSerial + mobileMac;
            // Capped at 64 characters; longer combinations keep only their first 64.
            if (machineCode.length() > 64){
                machineCode = machineCode.substring(0, 64);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return machineCode;
    }

    public static String GetMachineCode() {
        return sGameActivity._GetMachineCode();
    }

    public String GetAIDFromMetaData(){
        try {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // An integer "aid" such as 123 gives "123"; a negative or absent integer (getInt
            // returns its default on a missing key or wrong type) falls back to the string value.
            int getInt = bundle.getInt("aid", -1);
            String ret =  "";
            if (getInt < 0 ){
                ret = bundle.getString("aid");
            }else{
                ret = Integer.toString(getInt);
            }
            if(ret == null)
                return "";
            return ret;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ""; /*不存在?*/
    }
    public String GetSIDFromMetaData(){
        try {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String ret = null;
            // Reverse order to GetAIDFromMetaData: the string value is tried first, then a
            // non-negative integer; anything else gives "".
            try {
                ret = bundle.getString("sid");
            }catch (ClassCastException e) {
            }
            if(ret == null) {
                int getInt = bundle.getInt("sid", -1);
                if (getInt >= 0){
                    ret = Integer.toString(getInt);
                }
            }
            if(ret == null)
                return "";
            return ret;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ""; /*不存在?*/
    }

    public String GetValueFromMeatData(String name){
        try {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String ret = null;
            try {
                // Only string values are returned; a missing key or non-string value gives "".
                ret = bundle.getString(name);
            }catch (ClassCastException e) {
            }
            if(ret == null)
                return "";
            return ret;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ""; /*不存在?*/
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so that static wrappers called from then on reach this
        // instance.
        sGameActivity = this;
        if(this.getGLSurfaceView() != null)
            this.setKeepScreenOn(true);
        if(!isPermissonChecked){
            isPermissonChecked = true;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Passes the full Android name, which translatePermission leaves unchanged, and
                // requests only when it is explicitly denied.
                if ( _checkPermission("android.permission.WRITE_EXTERNAL_STORAGE") == -1 )
                    reqPermissions("android.permission.WRITE_EXTERNAL_STORAGE", 10);
            }
        }
        // Attaching must follow super.onCreate; the resizer does nothing unless the content view
        // already has a child.
        SoftKeyboardResizer.attach(this);
        YYSDKCenter.onGameActivityCreate();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView(){
        Cocos2dxGLSurfaceView gl = new Cocos2dxGLSurfaceView(this);
        // Arguments are red, green, blue, alpha, depth and stencil bit sizes for the EGL surface.
        gl.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return gl;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only while orientation is unspecified (idx 3 in changedActivityOrientation) does the
        // game hear about rotation, as 1 for landscape and 2 otherwise, the same codes it uses to
        // request an orientation.
        if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            onGPEvent("onOrientationAutoChanged",  "" + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 2));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YYSDKCenter.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YYSDKCenter.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        YYSDKCenter.onActivityResult(requestCode,resultCode,data);

    }

    @Override
    protected void onPause() {
        super.onPause();
        YYSDKCenter.onGameActivityPauseOrResume(true);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        YYSDKCenter.onGameActivityPauseOrResume(false);
        // Returning from the install-source settings page resumes the activity, which is when a
        // pending install is retried.
        String localApkFile = _lastApkFile;
        if (localApkFile != null && !localApkFile.isEmpty())
        {
            retryInstallApk();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        YYSDKCenter.onWindowFocusChanged(hasFocus);
    }
    public void onSplashEnd()
    {
        // 清空启动背景图片。
        Window wnd = this.getWindow();
        // Removing the window background clears the splash image; the GL view is then shown by
        // restoring its alpha.
        wnd.setBackgroundDrawable(null);
        // 开始显示游戏
        View v = this.getGLSurfaceView();
        if(v != null){
            v.setAlpha(1);
            YYSDKCenter.levelSuc("showGame");
            YYSDKCenter.onStsEvent("showGame", null);
        }
    }

    public void hideGLView() {
        GLSurfaceView v = this.getGLSurfaceView();
        if(v != null) {
            // Hiding and showing are paired through the "showGame" key: levelStart here, levelSuc
            // in onSplashEnd.
            v.setAlpha(0);
            YYSDKCenter.levelStart("showGame");
        }
    }

    public RelativeLayout getFrameLayout() {
        return mFrameLayout;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Results the SDK reports as its own are not forwarded; the rest reach the game as JSON
        // like {"reqCode":10,"pers":[{"permission":"write_sd","result":0}]}.
        if(!YYSDKCenter.onRequestPermissionsResult(requestCode, permissions, grantResults))
        {
            try{
                JSONObject jo = new JSONObject();
                jo.put("reqCode", requestCode);
                JSONArray ja = new JSONArray();
                for (int i = 0; i < permissions.length; ++i)
                {
                    JSONObject pr = new JSONObject();
                    pr.put("permission", translatePermission(permissions[i], false));
                    // result is the platform code: 0 granted, -1 denied.
                    pr.put("result", grantResults[i]);
                    ja.put(pr);
                }
                jo.put("pers", ja);
                onGPEvent("onReqPermissionsResult", jo.toString());
            }catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        return;
    }

    public void shakePhone(long duration)
    {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Duration is in milliseconds.
        vibrator.vibrate(duration);
    }

    public void changedActivityOrientation(int idx)
    {
        Log.e("GameActivity", "changedActivityOrientation:");
        int TryOrt = -1000;
        int curOrt = this.getRequestedOrientation();
        // 1 landscape, 2 portrait, 3 unspecified, which lets the sensor decide.
        switch (idx)
        {
            case 1:
                TryOrt = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case 2:
                TryOrt = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 3:
                TryOrt = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
        }

        // Returns when the requested orientation is already in effect, so repeat calls cause no
        // configuration change.
        if (curOrt == TryOrt){
            return;
        }

        this.setRequestedOrientation(TryOrt);
    }


    private static native void nativeOnGPEvent(String event, String data);

    private void callOnGPEvent(final String event, final String data) {
        // The native call is queued onto the GL thread, where the engine runs; without a GL view
        // the event is logged and lost.
        if(getGLSurfaceView() != null) {
            this.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    GameActivity.nativeOnGPEvent(event, data);
                }
            });
        }
        else {
            Log.e(TAG, "callOnGPEvent:" + event + ",glview not ready!");
        }
    }

    // 显示myToast
    public void myToast(final String msg) {
        // Posted to the UI thread because toasts must be created there, while callers may be on
        // the GL thread.
        sGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void installApk(String fileName)
    {
        File apkF = new File(fileName);
        if(!apkF.exists()) return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        { // 适配 7.0及以上
            // From API 24 a file URI cannot be passed to another app, so a FileProvider URI with a
            // temporary read grant is used; the authority must match the provider declared for
            // this package.
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkF);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 赋予临时权限
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        else{
            intent.setDataAndType(Uri.fromFile(apkF), "application/vnd.android.package-archive");
        }
        this.startActivity(intent);
    }

    //检查为8.0的安装权限
    public void installApkWithPermissionCheck(String fileName, boolean alert)
    {
        // From API 26 installing needs the per-app install-source permission; without it the path
        // is stored and the settings page opened, with an explanatory dialog first when alert is
        // true.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canReq = this.getPackageManager().canRequestPackageInstalls();
            if(!canReq) {
                //失败了记住信息，等用户确认了回到原先的地方
               _lastApkFile = fileName;
               if (alert) {
                   new AlertDialog.Builder(this)
                           .setTitle("提示")
                           .setMessage("安装新版本的游戏，需要您允许安装来源。")
                           .setCancelable(false)
                           .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   dialog.dismiss();
                                   // Uses the static instance because the listener runs later,
                                   // from the dialog.
                                   GameActivity.sGameActivity.callAppSetting();
                               }
                           }).show();
               }
               else {
                   this.callAppSetting();
               }
               return;
            }
        }
        installApk(fileName);
    }

    // 打开允许安装未知来源应用的设置页
    protected void callAppSetting(){
        // Opens this app's own entry on the install-source settings page; the user's return
        // triggers onResume.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected void retryInstallApk(){
        // The field is cleared before the check so that it is set again only if permission is
        // still missing; retries always show the dialog.
        String temp = _lastApkFile;
        _lastApkFile = null;
        installApkWithPermissionCheck(temp, true);
    }

    /**
     * A reader set here takes priority over every other machine-code source.
     */
    public void setMachineCodeReader(StringProvider reader){
        mMachineCodeReader = reader;
    }
}
