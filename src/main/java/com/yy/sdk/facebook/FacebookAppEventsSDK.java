/*
 * Forwards purchase events from the SDK hub to the Facebook App Events logger. The singleton
 * registers itself with YYSDKCenter when it is constructed. onGameActivityCreate must run before
 * callFunction, because it creates the logger that the "onPurchaseSuc" branch uses. Other function
 * names are ignored, and callFunction returns false in every case.
 */
package com.yy.sdk.facebook;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAppEventsSDK extends ICommonSDK {

    AppEventsLogger logger;
    private static FacebookAppEventsSDK instance = null;
    //module name
    @Override
    public String getSDKName(){
        return "FBAppEvents";
    }

    FacebookAppEventsSDK(){
        YYSDKCenter.onAddCommonSDK(this);
    }

    /**
     * Guards against a second construction, which would register a second module with YYSDKCenter.
     */
    public static void initialize(){
        if(instance == null){
            instance = new FacebookAppEventsSDK();
        }
    }

    @Override
    public void onGameActivityCreate() {

        if(YYSDKCenter.bEnableLog) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            YYSDKCenter.logD("FBAppEventsSDK", "Debug enabled.");
        }

        logger = AppEventsLogger.newLogger(GameActivity.sGameActivity);
    }

    @Override
    public void onVersionCheckComplete() {

    }

    @Override
    public boolean callFunction(String name, String msg){

        // Expects msg as JSON such as {"amount":4.99,"currency":"USD"}. Bad JSON or a missing key
        // is logged and skipped rather than thrown.
        if(name.compareTo("onPurchaseSuc") == 0)
        {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                double fAmount = jsonObject.getDouble("amount");
                String currency = jsonObject.getString("currency");

                // The currency string must be an ISO 4217 code such as "USD"; Currency.getInstance
                // rejects other strings with an IllegalArgumentException.
                logger.logPurchase(new BigDecimal(fAmount), Currency.getInstance(currency));

                YYSDKCenter.logD("FBAppEventsSDK","purchase event log.");
            } catch (JSONException e) {
                YYSDKCenter.logE("FBAppEventsSDK","onPurchaseCompleted error:" + e.getMessage());
            }
        }

        // The return value does not report whether an event was logged.
        return false;
    }
}
