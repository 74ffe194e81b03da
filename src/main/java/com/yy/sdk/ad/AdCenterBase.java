/*
 * Routes script calls for one ad SDK to its ad slots. callFunction handles ADOP by parsing the
 * JSON arguments, finding the slot with findAd and mapping opName to setJsShow, preload, setCode,
 * setAdData or setAdRect, while ADCenterOP hands ADConfigs arrays to applyConfigs. Destroy and
 * pause or resume callbacks are forwarded to every slot in ads, and getSDKInfo lists the types
 * that fillAdTypes writes.
 */
package com.yy.sdk.ad;

import com.yy.sdk.ICommonSDK;
import com.yy.sdk.YYSDKCenter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public abstract class AdCenterBase extends ICommonSDK {
    protected ArrayList<AdBase> ads = new ArrayList<AdBase>();
    public abstract AdBase findAd(String adType);

    public void fillAdTypes(JSONArray json) {
    }

    public String getDefaultAdCode() {
        return null;
    }

    public AdVideoBase getOpenScreenAd() {
        return null;
    }

    public void applyConfigs(JSONArray json) {
    }

    /**
     * Only ADConfigs with an array argument reaches applyConfigs; other op names or argument types
     * are dropped without a log.
     */
    private final void onConfigOp(String opName, Object args) {
        if (opName.compareTo("ADConfigs") == 0 && args instanceof JSONArray) {
            this.applyConfigs((JSONArray) args);
        }
    }

    @Override
    public boolean callFunction(String opName, String argsText) {
        // Once ADOP matches, the result is true even for an unknown ad type, an unknown opName or
        // bad JSON, which is only printed.
        if (opName.compareTo("ADOP") == 0) {
            YYSDKCenter.adLogD("ADCenterBase", this.getSDKName() + "." + opName + ":" + argsText);
            try {
                JSONObject json = new JSONObject(argsText);
                String adType = json.getString("adType");
                AdBase ad = this.findAd(adType);
                if (ad == null) {
                    YYSDKCenter.adLogE("ADCenterBase", "ad type not support:" + adType);
                    return true;
                }
                String adOpName = json.getString("opName");
                // create does nothing beyond the findAd lookup.
                if (adOpName.compareTo("create") == 0) {
                    return true;
                } else if (adOpName.compareTo("show") == 0) {
                    ad.setJsShow(true);
                } else if (adOpName.compareTo("preload") == 0) {
                    ad.preload();
                } else if (adOpName.compareTo("hide") == 0) {
                    ad.setJsShow(false);
                } else if (adOpName.compareTo("setcode") == 0) {
                    ad.setCode(json.getString("args"));
                } else if (adOpName.compareTo("setaddata") == 0) {
                    ad.setAdData(json.getString("args"));
                } else if (adOpName.compareTo("setADRect") == 0) {
                    // The rect arrives as a JSON string inside args and is parsed a second time;
                    // alignFlags defaults to 0 when absent. Args text with left 0, top 1000, width
                    // 720 and height 200 gives a rect from y 1000 to 1200.
                    JSONObject args = new JSONObject(json.getString("args"));
                    ad.setAdRect(args.getInt("left"), args.getInt("top"),
                            args.getInt("width"), args.getInt("height"),
                            args.has("alignFlags") ? args.getInt("alignFlags") : 0);
                } else {
                    YYSDKCenter.adLogE("ADCenterBase", "callFunction: opName not support:" + adOpName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }

        // ADCenterOP is handled but still falls through to return false, as does any other opName.
        if (opName.compareTo("ADCenterOP") == 0) {
            YYSDKCenter.logD("ADCenterBase", "ADCenterOP:" + argsText);
            try {
                JSONObject json = new JSONObject(argsText);
                this.onConfigOp(json.getString("opName"),
                        json.has("args") ? json.get("args") : null);
            } catch (JSONException e) {
                YYSDKCenter.logE("ADCenterBase", e.getMessage());
            }
        }
        return false;
    }

    @Override
    public void getSDKInfo(JSONObject json) {
        try {
            JSONArray jsonArray = new JSONArray();
            this.fillAdTypes(jsonArray);
            json.put("supportADTypes", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Forwards to each slot in list order.
        for (int i = 0; i < ads.size(); i++) {
            ads.get(i).onDestroy();
        }
    }

    @Override
    public void onGameActivityPauseOrResume(boolean pause) {
        for (int i = 0; i < ads.size(); i++) {
            ads.get(i).onPauseOrResume(pause);
        }
    }
}
