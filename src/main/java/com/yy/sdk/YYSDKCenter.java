/*
 * Static hub that connects the game layer to a list of pluggable SDK objects kept in sCommonSDKs.
 * Lifecycle callbacks (application and activity creation, pause and resume, focus, intents,
 * activity and permission results, destroy) go to every registered SDK in registration order.
 * Login, pay, share and generic function calls are routed to one SDK, chosen by name or as the
 * first one that accepts the call. Results go back to the game as named events through
 * GameActivity.onGPEvent. Shared static state includes the OAID under the class lock, the user id,
 * a cached first-run answer, and version-check and game-ready flags that hold events in a queue or
 * in preferences until the game can take them.
 */
package com.yy.sdk;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.yy.AssetConfig;
import com.yy.GameActivity;
import com.yy.Md5Utils;
import com.yy.SpUtils;
import com.yy.sdk.ad.ADSDKManager;
import com.yy.sdk.ad.admob.GoogleAdsSDK;
import com.yy.sdk.ad.unity.UnityAdsSDK;
import com.yy.sdk.appsflyer.AppsFlyerSDK;
import com.yy.sdk.facebook.FacebookAppEventsSDK;
import com.yy.sdk.facebook.FacebookSDK;
import com.yy.sdk.googleplay.GooglePlaySDK;
import com.yy.sdk.modulei.SdkIInitializer;
import com.yy.sdk.modulej.SdkJInitializer;
import com.yy.sdk.wechat.WeChatSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYSDKCenter {
    public static String TAG = "YYSDKCenter";
    private static Context mAppContext;
    /**
     * Filled through onAddCommonSDK. Its order decides which SDK wins in callFunction, findSDK,
     * getLoginSDK, getPaySDK, getShareSDK and onRequestPermissionsResult, since each of them stops
     * at the first match.
     */
    public static Vector<ICommonSDK> sCommonSDKs = new Vector<ICommonSDK>();
    /**
     * Gates logD, logE, adLogD, adLogE and the device-info dump; onApplicationCreated overwrites
     * it with AssetConfig.isDevMode().
     */
    public static boolean bEnableLog = true;
    private static int mFirstRunState = 0; //0: unknown,1: first run,2: not first run
    /**
     * Until onVersionCheckComplete sets this, onGPEvent calls that allow a delay are parked in
     * mWaitGPList.
     */
    private static boolean mIsVersionCheckComplete = false;
    /**
     * Set by onGamePublicReady; before that, setDynamicSid and setDynamicLoginSid only store the
     * sid and do not forward it to the game.
     */
    private static boolean mIsGamePublicReady = false;
    private static int mEnableADPreload = 0;
    /**
     * setOaid replaces null with "", and setOaid, getDeviceInfo and getMachineCode access it under
     * the class lock.
     */
    private static String mOaid = "";
    /**
     * Queue of delayed game events, where AdCandidate.sdk holds the event id and
     * AdCandidate.weight holds its parameter.
     */
    public static ArrayList<AdCandidate> mWaitGPList = new ArrayList<AdCandidate>();
    /**
     * Last userid parsed by setUserInfo; it stays 0 until one is received.
     */
    private static int mUserID = 0;

    /**
     * The log tag becomes TAG + "-AD:" + tag, e.g. "YYSDKCenter-AD:banner", so ad logs can be
     * filtered apart from the "-" tags of logD.
     */
    public static void adLogD(String tag,String log)
    {
        if(bEnableLog)
            Log.d(TAG+"-AD:"+tag,log);
    }

    public static void adLogE(String tag,String log)
    {
        if(bEnableLog)
            Log.e(TAG+"-AD:"+tag,log);
    }

    /**
     * The name "setKey" is handled here: param must be JSON such as {"key":"volume","value":5},
     * which is stored in preferences, and the method returns true even when parsing fails or "key"
     * is absent. Any other name is offered to each registered SDK in order. The first SDK whose
     * callFunction returns true ends the loop, and false means no SDK claimed the call.
     */
    public static boolean callFunction(String name, String param)
    {

        Log.d("TAG",name);
        if(name.compareTo("setKey")==0)
        {
            try{
                JSONObject obj = new JSONObject(param);
                if(obj.has("key"))
                {
                    // obj.get throws JSONException when "value" is missing, and the catch below
                    // swallows it, so nothing is stored.
                    YYSDKCenter.setKey(obj.getString("key"),obj.get("value"));
                }
                else
                {
                    logD(TAG,"no key!!");
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        for(int i=0;i<sCommonSDKs.size();i++)
        {
            ICommonSDK sdk = sCommonSDKs.get(i);
            if(sdk.callFunction(name,param))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" when no SDK has that name, so callers cannot tell that case from an SDK that
     * returned an empty string.
     */
    public static String callSDKFunWithRet(String sdkName,String funcName, String param)
    {
        ICommonSDK sdk = findSDK(sdkName);
        if(sdk!=null)
        {
            return sdk.callFunctionWithRet(funcName,param);
        }
        Log.e(TAG,"Can not find sdk name:"+sdkName+ "for "+funcName);
        return "";
    }

    /**
     * True means only that the SDK was found; the result of the SDK's own callFunction is
     * discarded.
     */
    public static boolean callSDKFunction(String sdkName,String funcName, String param)
    {
        ICommonSDK sdk = findSDK(sdkName);
        if(sdk!=null)
        {
            sdk.callFunction(funcName,param);
            return true;
        }
        Log.e(TAG,"Can not find sdk name:"+sdkName+ "for "+funcName);
        return false;
    }

    /**
     * Exact, case-sensitive match on getSDKName(). The first registered SDK with that name wins,
     * and the result is null if none matches.
     */
    public static ICommonSDK findSDK(String sdkName)
    {
        ICommonSDK ret = null;
        for(int i=0;i<sCommonSDKs.size();i++)
        {
            ICommonSDK sdk = sCommonSDKs.get(i);
            if(sdkName.compareTo(sdk.getSDKName())==0)
            {
                ret = sdk;
                break;
            }
        }

        return ret;
    }

    /**
     * Builds a JSON array with one {"SDKName":..., "info":{...}} entry per SDK, and each SDK fills
     * its own info object. On a JSON error the result is "" rather than a partial array.
     */
    public static String getAllSDKInfo()
    {
        try {
            JSONArray root = new JSONArray();
            for (int i = 0; i < sCommonSDKs.size(); i++) {
                ICommonSDK sdk = sCommonSDKs.get(i);
                JSONObject sdkObj = new JSONObject();
                sdkObj.put("SDKName", sdk.getSDKName());
                JSONObject infoObj = new JSONObject();
                sdk.getSDKInfo(infoObj);
                sdkObj.put("info", infoObj);
                root.put(sdkObj);
            }
            return root.toString();
        }catch (JSONException e) {
        e.printStackTrace();
    }
        return "";
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * level sets how much is collected. Every successful call gives brand, sysModel, androidID and
     * oaid; above 5 adds mac when it is non-empty, above 9 adds imei, and above 99 adds location.
     * For level 10 the object has brand, sysModel, androidID, oaid, mac if known and imei, but no
     * location. Null values become "", so those keys are always present.
     */
    public static String getDeviceInfo(int level)
    {

        JSONObject info = new JSONObject();
        try {
            // Falls back to the Cocos2dx context when the game activity is not set.
            Context context = GameActivity.sGameActivity;
            if(context==null)
            {
                context = Cocos2dxActivity.getContext();
            }
            String brand = DeviceUtils.getBrand();
            if(brand==null)
                brand = "";
            info.put("brand",brand);
            String model = DeviceUtils.getModel();
            if(model==null)
                model = "";
            info.put("sysModel",model);
            String androidID = DeviceUtils.getAndroidId(context);
            if(androidID==null)
                androidID = "";
            info.put("androidID",androidID);
            // Uses the same lock as setOaid, so the value read is never the brief null that
            // setOaid replaces.
            synchronized (YYSDKCenter.class) {
                info.put("oaid", YYSDKCenter.mOaid);
            }
            if(level>5)
            {
                String mac = DeviceUtils.getMacAddress(GameActivity.sGameActivity);
                if(mac!=null && mac.length()>0)
                {
                    info.put("mac",mac);
                }
            }
            if(level>9) {
                String imei = DeviceUtils.getImei(context);
                if(imei==null)
                    imei = "";
                info.put("imei", imei);
            }
            if(level>99) {
                JSONObject locationObj = getLocationJson(context);
                if(locationObj!=null) {
                    info.put("location", locationObj);
                }
            }

            // toString(4) indents by four spaces; the dump is built only when logging is on.
            if(YYSDKCenter.bEnableLog)
            {
                logD(TAG,"getDeviceInfo:"+level+","+info.toString(4));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSON failure happens partway through, the keys put before it are still returned.
        return info.toString();
    }

    /**
     * Reads from the activity's shared preferences. With no game activity the default comes back
     * unchanged, so callers cannot tell a missing key from a missing activity.
     */
    public static Object getKey(String key,Object defObj)
    {
        if(GameActivity.sGameActivity!=null) {
            return SpUtils.getSharedValue(GameActivity.sGameActivity, key,defObj);
        }
        return defObj;
    }

    /**
     * Uses the same context fallback as getDeviceInfo and returns the JSON text from
     * getLocationJson, including its state field.
     */
    public static String getLocation()
    {
        Context context = GameActivity.sGameActivity;
        if(context==null)
        {
            context = Cocos2dxActivity.getContext();
        }

        JSONObject obj = getLocationJson(context);
        if(obj!=null)
            return obj.toString();
        else
            return "";
    }

    /**
     * GPS is preferred over network, then passive. The result always carries "state" ("ok",
     * "noLocation", "noProvider", "noLocationManager" or "noPermission"), plus latitude and
     * longitude only when the state is "ok".
     */
    protected static JSONObject getLocationJson(Context context)
    {
        JSONObject ret = new JSONObject();
        String errText = null;
        try {
            LocationManager locManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            if (locManager != null) {
                String locationProvider = null;
                // getProviders(true) lists only enabled providers.
                List<String> providers = locManager.getProviders(true);
                if (providers != null) {
                    if (providers.contains(LocationManager.GPS_PROVIDER)) {
                        locationProvider = LocationManager.GPS_PROVIDER;
                    } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                        locationProvider = LocationManager.NETWORK_PROVIDER;
                    } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                        locationProvider = LocationManager.PASSIVE_PROVIDER;
                    }
                }

                if (locationProvider != null) {
                    // Only the cached last fix is read and no new location request is made, so an
                    // enabled provider with no fix gives "noLocation".
                    Location location = locManager
                            .getLastKnownLocation(locationProvider);
                    if (location == null) {
                        errText = "noLocation";
                    } else {
                        try {
                            errText = "ok";
                            ret.put("latitude", location.getLatitude());
                            ret.put("longitude", location.getLongitude());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    errText = "noProvider";
                }
            } else {
                errText = "noLocationManager";
            }
        } catch (SecurityException e) {
            errText = "noPermission";
        }

        if (errText != null) {
            try {
                ret.put("state", errText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Types 5, 6 and 7 each map to one SDK name to match. Any other type takes the first
     * registered SDK that implements LoginSDK. Returns null when nothing matches.
     */
    private static LoginSDK getLoginSDK(int type)
    {
        LoginSDK ret = null;
        String targetName = null;
        if(type==5)
        {
            targetName = "ManHuaRen";
        }
        else if(type==6)
        {
            targetName = "FaceBook";
        }
        else if(type==7)
        {
            targetName = "YiXun";
        }
        for(int i=0;i<sCommonSDKs.size();i++)
        {
            ICommonSDK sdk = sCommonSDKs.get(i);
            if(targetName!=null)
            {
                if(sdk.getSDKName().compareTo(targetName)==0)
                {
                    ret = (LoginSDK) sdk;
                    break;
                }
            }
            else  if(sdk instanceof LoginSDK)
            {
                ret = (LoginSDK) sdk;
                break;
            }
        }

        return ret;

    }

    /**
     * Builds a device code from the first non-empty source in the order oaid, imei, androidID,
     * tagged "o", "i" or "a". Codes shorter than 5 characters give "". Codes longer than 56
     * characters are replaced by their MD5, and the tag gains "m". E.g. an androidID of
     * "9f3c2a1b7d" with no oaid or imei yields "a_9f3c2a1b7d", and a 64-character oaid yields
     * "om_" followed by its hash.
     */
    public static String getMachineCode()
    {
        String androidID  = DeviceUtils.getAndroidId(GameActivity.sGameActivity);
        if(androidID==null)
            androidID="";
        String oaid;
        synchronized (YYSDKCenter.class) {
            oaid = YYSDKCenter.mOaid;
            if(oaid==null)
                oaid = "";
        }
        String imei = DeviceUtils.getImei(GameActivity.sGameActivity);
        if(imei==null)
            imei ="";
        String code = "";
        String tag = "";
        if(oaid.length()>0)
        {
            code = oaid;
            tag="o";
        }
        else if(imei.length()>0)
        {
            code = imei;
            tag = "i";
        }
        else if(androidID.length()>0) {
            code = androidID;
            tag = "a";
        }

        // This also covers the case where all three sources are empty, because code then stays "".
        if(code.length()<5)
            return "";

        if(code.length()>56)
        {
            code = Md5Utils.md5(code);
            tag+="m";
        }
        return tag+"_"+code;
    }

    /**
     * Assumes the game activity exists, and passes GetNetworkState's value through as it is.
     */
    public static int getNetState() {
        return GameActivity.sGameActivity.GetNetworkState();
    }

    /**
     * Only types 3, 6, 8, 9 and 11 are supported; any other type returns null before the scan. A
     * match needs both PaySDK and the mapped name, so an SDK with that name that is not a PaySDK
     * is skipped.
     */
    private static PaySDK getPaySDK(int type)
    {
        PaySDK ret = null;
        String targetName = null;
        if(type==3)
        {
            targetName = "WxSDK";
        }
        else if(type==6)
        {
            targetName = "ManHuaRen";
        }
        else if(type==8)
        {
            targetName = "YiXun";
        }
        else if(type==9)
        {
            targetName = "GooglePlay";
        }
        else if(type==11)
        {
            targetName = "TranssionGame";
        }
        else {
            return null;
        }

        for(int i=0;i<sCommonSDKs.size();i++)
        {
            ICommonSDK sdk = sCommonSDKs.get(i);
            if(sdk instanceof PaySDK)
            {
                if(sdk.getSDKName().compareTo(targetName)==0)
                {
                    ret = (PaySDK) sdk;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * The first registered ShareSDK wins; there is no per-type choice here, unlike login and pay.
     */
    public static ShareSDK getShareSDK() {
        ShareSDK ret = null;
        for(int i=0;i<sCommonSDKs.size();i++)
        {
            ICommonSDK sdk = sCommonSDKs.get(i);
            if(sdk instanceof ShareSDK)
            {
                ret = (ShareSDK) sdk;
                break;
            }
        }
        return ret;
    }

    public static int getUserID() {
        return mUserID;
    }

    public static int getVersion()
    {
        return 2;
    }

    /**
     * Always reports false.
     */
    public static boolean isEnableADPreload() {
        return false;
    }

    /**
     * The answer is computed once per process and cached in mFirstRunState. The first check reads
     * the "FirstRun" preference: empty means first run, and the method then writes "false" so a
     * later process start sees a non-first run. Later calls in the same process keep returning the
     * cached answer. With no game activity, getKey returns "" and setKey does nothing, so it
     * reports a first run that is not recorded.
     */
    public static boolean isFirstRun() {
        if(YYSDKCenter.mFirstRunState==0)
        {
            String first = (String)getKey("FirstRun","");
            boolean isFirst = first.length()==0;
            if(isFirst)
                YYSDKCenter.mFirstRunState = 1;
            else
                YYSDKCenter.mFirstRunState = 2;


            if(isFirst)
            {
                YYSDKCenter.setKey("FirstRun","false");
            }
        }
        if(YYSDKCenter.mFirstRunState==1)
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    public static boolean isVersionCheckComplete() {
        return mIsVersionCheckComplete;
    }

    /**
     * levelStart, levelSuc and levelFail send {"levelName":...}, plus "reason" for failures,
     * through sts. E.g. levelFail("1-2","timeout") becomes
     * {"stsType":"levelFail","args":{"levelName":"1-2","reason":"timeout"}}.
     */
    public static void levelFail(String levelName,String reason)
    {
        try {
            JSONObject obj = new JSONObject();
            obj.put("levelName", levelName);
            obj.put("reason", reason);
            sts("levelFail", obj);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void levelStart(String levelName)
    {
        try {
            JSONObject obj = new JSONObject();
            obj.put("levelName", levelName);
            sts("levelStart", obj);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void levelSuc(String levelName)
    {
        try {
            JSONObject obj = new JSONObject();
            obj.put("levelName", levelName);
            sts("levelSuc", obj);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logD(String tag,String log)
    {
        if(bEnableLog)
            Log.d(TAG+"-"+tag,log);

    }
    public static void logE(String tag,String log)
    {
        if(bEnableLog)
            Log.e(TAG+"-"+tag,log);
    }

    /**
     * Every SDK receives the result, whatever its requestCode.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for(int i=0;i<sCommonSDKs.size();i++)
        {
            ICommonSDK sdk = sCommonSDKs.get(i);
            sdk.onActivityResult(requestCode,resultCode,data);

        }
    }

    /**
     * There is no duplicate check, so adding the same SDK twice makes it receive every broadcast
     * twice.
     */
    public static void onAddCommonSDK(ICommonSDK sdk) {
        sCommonSDKs.add(sdk);
    }

    /**
     * The log flag is set first so that later logD calls obey it. The bundled SDK classes are
     * initialised before the loop, so any that register through onAddCommonSDK during init also
     * receive onApplicationCreated in this pass. mAppContext is kept for getAppContext.
     */
    public static void onApplicationCreated(Context context, boolean isMainProcess)
    {
        bEnableLog = AssetConfig.isDevMode();
        YYSDKCenter.logD(TAG,"onApplicationCreated");

        mAppContext = context;
        WeChatSDK.init();
        SdkIInitializer.init();
        SdkJInitializer.init();
        GoogleAdsSDK.init();

        UnityAdsSDK.init();

        ADSDKManager.init();

        FacebookSDK.initialize();
        ImagePicker.getInstance();
        GooglePlaySDK.initialize();
        AppsFlyerSDK.init();
        FacebookAppEventsSDK.initialize();
        for(int i=0;i<sCommonSDKs.size();i++)
        {
            ICommonSDK sdk = sCommonSDKs.get(i);
            sdk.onApplicationCreated(context,isMainProcess);
        }
    }

    public static void onDestroy() {

        for(int i=0;i<sCommonSDKs.size();i++)
        {
            ICommonSDK sdk = sCommonSDKs.get(i);
            sdk.onDestroy();

        }
    }

    /**
     * If allowDelayWhenVersionCheck is set and the check is not yet done, the event is queued and
     * later replayed in arrival order by onVersionCheckComplete; otherwise it goes to the game at
     * once.
     */
    public static void onGPEvent(String id,String param,boolean allowDelayWhenVersionCheck)
    {
        if(allowDelayWhenVersionCheck &&!mIsVersionCheckComplete)
        {
            AdCandidate candidate = new AdCandidate();
            candidate.sdk = id;
            candidate.weight = param;
            mWaitGPList.add(candidate);

        }
        else
        {
            GameActivity.onGPEvent(id,param);
        }
    }

    /**
     * The game learns the log setting before any SDK reacts to activity creation.
     */
    public static void onGameActivityCreate() {
        GameActivity.onGPEvent("enableLog",bEnableLog?"true":"false");
        for(int i=0;i<sCommonSDKs.size();i++)
        {
            ICommonSDK sdk = sCommonSDKs.get(i);
            sdk.onGameActivityCreate();

        }
    }

    public static void onGameActivityPauseOrResume(boolean isPause) {
        for(int i=0;i<sCommonSDKs.size();i++)
        {
            ICommonSDK sdk = sCommonSDKs.get(i);
            sdk.onGameActivityPauseOrResume(isPause);

        }

    }

    /**
     * The ready flag is set before the replay so that setDynamicSid and setDynamicLoginSid forward
     * the stored sids to the game. Passing a null context stops them writing the same values back
     * to preferences. SDKs are notified after the sids are sent.
     */
    public static void onGamePublicReady() {

        YYSDKCenter.mIsGamePublicReady = true;
        String lastDynamicSid = (String) SpUtils.getSharedValue(GameActivity.sGameActivity,"DynamicSid","");
        if(lastDynamicSid!=null && lastDynamicSid.length()>0)
        {
            YYSDKCenter.setDynamicSid(null,lastDynamicSid);
        }
        lastDynamicSid = (String) SpUtils.getSharedValue(GameActivity.sGameActivity,"DynamicLoginSid","");
        if(lastDynamicSid!=null && lastDynamicSid.length()>0)
        {
            YYSDKCenter.setDynamicLoginSid(null,lastDynamicSid);
        }

        for(int i=0;i<sCommonSDKs.size();i++)
        {
            ICommonSDK sdk = sCommonSDKs.get(i);
            sdk.onGamePublicReady();
        }
    }

    /**
     * The JSON is passed on unchanged as the onYYSDKLoginResult event.
     */
    public static void onLoginResult(String json)
    {
        GameActivity.onGPEvent("onYYSDKLoginResult",json);
    }

    public static void onNewIntent(Intent intent) {
        for(int i=0;i<sCommonSDKs.size();i++)
        {
            ICommonSDK sdk = sCommonSDKs.get(i);
            sdk.onNewIntent(intent);

        }

    }

    /**
     * The game receives {"sdkName":..., "args":payInfo} as onYYSDKPayResult. Any exception,
     * including one from a null sdk, is only logged.
     */
    public static void onPayResult(ICommonSDK sdk,JSONObject payInfo)
    {
        try
        {
            JSONObject obj = new JSONObject();
            obj.put("sdkName", sdk.getSDKName());
            obj.put("args", payInfo);
            GameActivity.onGPEvent("onYYSDKPayResult", obj.toString());
            Log.d(TAG, "onPayResult notify complete");
        }
        catch(Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Stops at the first SDK that reports it handled the request, and returns true so the caller
     * knows one did.
     */
    public static boolean onRequestPermissionsResult(int requestCode,
                                                     String permissions[], int[] grantResults) {
        for(int i=0;i<sCommonSDKs.size();i++)
        {
            ICommonSDK sdk = sCommonSDKs.get(i);
            if(sdk.onRequestPermissionsResult(requestCode,permissions,grantResults))
                return true;
        }
        return false;
    }

    /**
     * label is left out of the event when it is null, and onStsEventMap does the same for map.
     * Both go through sts with stsType "onEvent".
     */
    public static void onStsEvent(String eventName,String label)
    {
        JSONObject obj = new JSONObject();
        try {
            obj.put("eventName",eventName);
            if(label!=null)
                obj.put("label", label);
            YYSDKCenter.sts("onEvent", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void onStsEventMap(String eventName,JSONObject map)
    {
        JSONObject obj = new JSONObject();
        try {
            obj.put("eventName",eventName);
            if(map!=null)
                obj.put("map", map);
            YYSDKCenter.sts("onEvent", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is set first, so any event that arrives during the replay goes straight out instead
     * of into the list being cleared. Queued events are sent before SDKs are notified.
     */
    public static void onVersionCheckComplete() {
        mIsVersionCheckComplete = true;
        for(int i=0;i<mWaitGPList.size();i++)
        {
            AdCandidate candidate = mWaitGPList.get(i);
            GameActivity.onGPEvent(candidate.sdk,candidate.weight);
        }
        // Clearing after the loop means each queued event is sent once.
        mWaitGPList.clear();
        for(int i=0;i<sCommonSDKs.size();i++)
        {
            ICommonSDK sdk = sCommonSDKs.get(i);
            sdk.onVersionCheckComplete();
        }

    }

    public static void onWindowFocusChanged(boolean hasFocus) {

        for(int i=0;i<sCommonSDKs.size();i++)
        {
            ICommonSDK sdk = sCommonSDKs.get(i);
            sdk.onWindowFocusChanged(hasFocus);

        }

    }

    /**
     * Unlike callFunction, every SDK gets "reportPurchase", and return values are ignored.
     */
    public static void reportPurchase(String param) {
        YYSDKCenter.logD(TAG,"reportPurchase:"+param);
        for(int i=0;i<sCommonSDKs.size();i++)
        {
            ICommonSDK sdk = sCommonSDKs.get(i);
            sdk.callFunction("reportPurchase",param);
        }
    }

    /**
     * type goes through getLoginSDK. When no SDK is found this is only logged, and the game gets
     * no result event.
     */
    public static void reqLogin(int type)
    {
        LoginSDK sdk = getLoginSDK(type);
        Log.i(TAG,"reqLogin");
        if(sdk!=null) {
            sdk.login();
        }
        else
        {
            Log.e(TAG,"reqLogin: Can not find sdk for "+type);
        }
    }

    /**
     * param must be a non-empty JSON object. Empty text or a parse failure is only logged, and pay
     * is not called.
     */
    public static void reqPay(int type, String param)
    {
        Log.i(TAG,"reqPay");
        PaySDK sdk = getPaySDK(type);
        if(sdk!=null) {
            if(param.length()>0){
                try {
                    JSONObject payInfo = new JSONObject(param);
                    sdk.pay(payInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                Log.e(TAG,"reqShare: param Is empty!");
            }
        }
        else
        {
            Log.e(TAG,"reqPay: SDK Is empty!"+type);
        }
    }

    /**
     * reqInfo needs "mediaType" and "toScene", then per type: text needs "text"; image needs
     * "imagePath" and an integer "thumbSize"; webpage needs "title", "desc", "url" and
     * "imagePath", the last used as the thumbnail. mediaType is compared ignoring case. A missing
     * key throws JSONException, which is caught, so nothing is shared.
     */
    public static void reqShare(String reqInfo) {
        Log.i(TAG,"reqShare");
        ShareSDK sdk = getShareSDK();
        if(sdk!=null) {
            if(reqInfo.length()>0){
                try {
                    JSONObject shareInfo = new JSONObject(reqInfo);
                    String type = shareInfo.getString("mediaType");
                    String toScene = shareInfo.getString("toScene");
                    if(type.equalsIgnoreCase("text")) {
                        String text = shareInfo.getString("text");
                        sdk.shareText(text,toScene);
                    }
                    else if(type.equalsIgnoreCase("image"))
                    {
                        String path = shareInfo.getString("imagePath");
                        int thumbSize = shareInfo.getInt("thumbSize");
                        sdk.shareImage(path,thumbSize,toScene);
                    }
                    else if(type.equalsIgnoreCase("webpage"))
                    {
                        String title = shareInfo.getString("title");
                        String desc = shareInfo.getString("desc");
                        String url = shareInfo.getString("url");
                        String thumbImagePath = shareInfo.getString("imagePath");
                        sdk.shareWebpage(title,desc,url,thumbImagePath,toScene);
                    }
                    else
                    {
                        Log.e(TAG,"Unsupported media type:"+type);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                Log.e(TAG,"reqShare: param Is empty!");
            }
        }
        else
        {
            Log.e(TAG,"reqShare: SDK Is empty!");
        }
    }

    /**
     * A null or empty sid is ignored. A non-null context stores the sid under "DynamicLoginSid" so
     * that onGamePublicReady can resend it. The game is told at once only when it is already
     * ready.
     */
    public static void setDynamicLoginSid(Context context,String sid)
    {
        if(sid==null || sid.length()==0){
            logD(TAG,"setDynamicLoginSid: empty!");
            return;
        }
        logD(TAG,"setDynamicLoginSid:"+sid);
        if(context!=null) {
            SpUtils.putSharedValue(context,"DynamicLoginSid",sid);

        }
        if(YYSDKCenter.mIsGamePublicReady)
        {
            logD(TAG,"DynamicLoginSid: tell game");
            GameActivity.onGPEvent("setDynamicLoginSid",sid);
        }
    }

    /**
     * Same flow as setDynamicLoginSid, using the preference key "DynamicSid" and the event
     * "setDynamicSid".
     */
    public static void setDynamicSid(Context context,String sid)
    {
        if(sid==null || sid.length()==0){
            logD(TAG,"setDynamicSid: empty!");
            return;
        }
        logD(TAG,"setDynamicSid:"+sid);
        if(context!=null) {
            SpUtils.putSharedValue(context,"DynamicSid",sid);

        }
        if(YYSDKCenter.mIsGamePublicReady)
        {
            logD(TAG,"setDynamicSid: tell game");
            GameActivity.onGPEvent("setDynamicSid",sid);
        }
    }

    /**
     * Returns false and stores nothing when the game activity is not yet set.
     */
    public static boolean setKey(String key,Object value)
    {
        if(GameActivity.sGameActivity!=null) {
            SpUtils.putSharedValue(GameActivity.sGameActivity, key, value);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Null is normalised to "" so readers never see null.
     */
    public static void setOaid(String oaid) {
        // The lock keeps getDeviceInfo and getMachineCode from reading the brief null before it
        // becomes "".
        synchronized (YYSDKCenter.class) {
            YYSDKCenter.mOaid = oaid;
            if (YYSDKCenter.mOaid == null)
                YYSDKCenter.mOaid = "";
        }
        YYSDKCenter.logD(TAG,"OAID: "+YYSDKCenter.mOaid);
    }

    /**
     * Wraps a channel's product list as {"channelName":..., "products":[...]} for the game's
     * onSetPayChannelProductsInfo event.
     */
    public static void setPayChannelProductsInfo(ICommonSDK sdk,JSONArray products)
    {
        try
        {
            JSONObject obj = new JSONObject();
            obj.put("channelName", sdk.getSDKName());
            obj.put("products", products);
            GameActivity.onGPEvent("onSetPayChannelProductsInfo", obj.toString());
            Log.d(TAG, "onSetPayChannelProductsInfo notify complete");
        }
        catch(Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * The text is parsed once, and the same JSONArray object goes to every PaySDK, so changes one
     * SDK makes to it are seen by the others. Invalid JSON reaches no SDK.
     */
    public static void setPayProducts(String products)
    {
        Log.i(TAG,"setPayProducts:"+products);
        try {
            JSONArray array = new JSONArray(products);
            for(int i=0;i<sCommonSDKs.size();i++)
            {
                ICommonSDK sdk = sCommonSDKs.get(i);
                if(sdk instanceof PaySDK)
                {
                    ((PaySDK) sdk).setProducts(array);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "userid" is read. If it is absent or cannot be read as an int, mUserID keeps its
     * previous value.
     */
    public static void setUserInfo(String infoJson)
    {
        if(infoJson!=null)
        {
            try {
                JSONObject obj = new JSONObject(infoJson);
                if(obj.has("userid"))
                {
                    mUserID = obj.getInt("userid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Analytics events are wrapped as {"stsType":..., "args":{...}} and sent through callFunction
     * as "StsOP", so the first SDK that claims that name handles them. If none claims it, the
     * event is dropped without a log.
     */
    private static void sts(String stsType,JSONObject args)
    {
        if(args==null)
            args=new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            obj.put("stsType",stsType);
            obj.put("args",args);
            YYSDKCenter.callFunction("StsOP",obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
