/*
 * Reads the JSON settings file from the app's assets once, caches it in a static field, and
 * answers lookups from that cached object. Every lookup goes through getConfig, so the first call
 * of any getter triggers the read. Per-SDK getters look up the SDK's nested object and fall back
 * to "" or 0 when it or the key is absent.
 */
package com.yy;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings shipped in assets/sdk_config.json: "devMode", and one object of settings per SDK name.
 */
public class AssetConfig {
    private static final String FILE_NAME = "sdk_config.json";
    private static JSONObject sConfig;

    private static JSONObject getConfig(Context context) {
        // Cached for the life of the process: the file is read at most once, and later edits to it
        // are not seen.
        if (sConfig == null) {
            try (InputStream in = context.getAssets().open(FILE_NAME)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                // Bytes are collected in full before decoding, so a multi-byte UTF-8 character
                // split across two 2048-byte reads still decodes correctly.
                sConfig = new JSONObject(out.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                Log.e("AssetConfig", "can not read " + FILE_NAME + ": " + e);
                // A missing or malformed file leaves an empty object cached, so it is not read
                // again and every getter returns its default.
                sConfig = new JSONObject();
            }
        }
        return sConfig;
    }

    public static boolean isDevMode() {
        return getConfig(GameApplication.instance).optBoolean("devMode", false);
    }

    /**
     * Returns "" when the SDK or the key is missing.
     */
    public static String getConfigString(Context context, String sdkName, String key) {
        // optJSONObject also gives null when the SDK's entry exists but is not an object, which
        // falls to the "" default.
        JSONObject sdk = getConfig(context).optJSONObject(sdkName);
        return sdk != null ? sdk.optString(key, "") : "";
    }

    /**
     * Returns 0 when the SDK or the key is missing.
     */
    public static int getConfigInt(Context context, String sdkName, String key) {
        JSONObject sdk = getConfig(context).optJSONObject(sdkName);
        return sdk != null ? sdk.optInt(key, 0) : 0;
    }
}
