/*
 * Connects AppsFlyer for install attribution and purchase events. onApplicationCreated sets debug
 * logging and initialises the library with the dev key and a conversion listener.
 * onGameActivityCreate then starts tracking with the game activity, so that order of calls is
 * needed. Conversion data with a media_source attribute sets YYSDKCenter's dynamic login sid.
 * callFunction sends "reportPurchase" JSON, in any letter case, to trackPurchase, which logs an
 * af_purchase event.
 */
package com.yy.sdk.appsflyer;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerSDK extends ICommonSDK{

    /**
     * Set only by init; the private constructor keeps other code from building or registering a
     * second copy.
     */
    private static AppsFlyerSDK instance = null;

    private final static String kAppsFlyerDevKey = "YOUR_APPSFLYER_DEV_KEY";

    /**
     * Private constructor; init creates the single instance, which registers itself with
     * YYSDKCenter.
     */
    private AppsFlyerSDK(){
        YYSDKCenter.onAddCommonSDK(this);
    }

    public static void init(){
        if (instance==null){
            instance = new AppsFlyerSDK();
        }
    }

    /**
     * Missing fields fall back: productID to "empty", currency to "unknown" (logged as an error),
     * revenue to 0 and name to productID. For example,
     * {"productID":"gem1","currency":"USD","revenue":"0.99"} logs revenue 0.99 with content type
     * "gem1". Malformed JSON is printed and no event is sent.
     */
    private void trackPurchase(String data){
        try {
            JSONObject json = new JSONObject(data);
            String productID = "empty";
            if (json.has("productID")) {
                productID = json.getString("productID");
            }
            String currency = "unknown";
            if (json.has("currency")) {
                currency = json.getString("currency");
            } else {
                YYSDKCenter.logE("AppsFlyerSDK","reportPurchase: unknown currency");
            }
            double revenue = 0;
            if (json.has("revenue")) {
                // Revenue may arrive as a string, Double, Float or Integer; any other type, such
                // as a Long, leaves it at 0.
                Object revenueVal = json.get("revenue");
                if (revenueVal instanceof String){
                    revenue = Double.parseDouble((String)revenueVal);
                } else if (revenueVal instanceof Double) {
                    revenue = (double)revenueVal;
                } else if (revenueVal instanceof Float) {
                    revenue = (float)revenueVal;
                } else if (revenueVal instanceof Integer) {
                    revenue = (int) revenueVal;
                }
            }
            String productName = productID;
            if (json.has("name")) {
                productName = json.getString("name");
            }

            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", revenue);
            // The product id goes into af_content_id and the name into af_content_type.
            eventValue.put("af_content_type", productName);
            eventValue.put("af_content_id", productID );
            eventValue.put("af_currency", currency);
            AppsFlyerLib.getInstance().logEvent(GameActivity.sGameActivity, "af_purchase", eventValue);

            YYSDKCenter.logD("AppsFlyerSDK","reportPurchase:"+productID+","+currency+":"+revenue);

        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Returning false for any other function tells the caller that this SDK did not handle it.
     */
    public boolean callFunction(String func, String data) {
        if (func.equalsIgnoreCase("reportPurchase")) {
            trackPurchase(data);
            return true;
        }
        return false;
    }

    public void onApplicationCreated(final Context context, boolean isMainProcess){
        super.onApplicationCreated(context, isMainProcess);

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Each attribute is logged; only media_source changes state.
                for (String attrName : conversionData.keySet()) {
                    YYSDKCenter.logD("AppsFlyerSDK","conversionData:attribute: " + attrName + " = " + conversionData.get(attrName));

                    if (attrName.equalsIgnoreCase("media_source")) {
                        String sid = conversionData.get(attrName).toString();
                        YYSDKCenter.logD("AppsFlyerSDK","login sid from media_source:"+sid);
                        // The game activity may not exist yet when conversion data arrives, so the
                        // application context passed to this method is used instead.
                        Context ctx = GameActivity.sGameActivity;
                        if (ctx == null) {
                            ctx = context;
                        }

                        YYSDKCenter.setDynamicLoginSid(ctx, sid);
                    }
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                YYSDKCenter.logD("AppsFlyerSDK", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    YYSDKCenter.logD("AppsFlyerSDK", "Attribution:attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                YYSDKCenter.logD("AppsFlyerSDK", "error onAttributionFailure : " + errorMessage);
            }
        };

        // Debug logging is set before init, so output from initialisation follows the same log
        // flag.
        AppsFlyerLib.getInstance().setDebugLog(YYSDKCenter.bEnableLog);
        AppsFlyerLib.getInstance().init(kAppsFlyerDevKey, conversionListener, context);
    }

    public void onGameActivityCreate(){
        super.onGameActivityCreate();
        // start needs the activity and relies on init having already run in onApplicationCreated.
        AppsFlyerLib.getInstance().start(GameActivity.sGameActivity);
    }

    public String getSDKName() { return "AppsFlyer"; }
}
