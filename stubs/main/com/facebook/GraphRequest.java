// Stand-in for the Facebook SDK (GraphRequest): the "me" request answers with the profile a test
// set in meProfileJson (null or unparsable means an unreadable answer).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    // Test hook: the Graph API's answer to a "me" request, as JSON text; null = no readable answer.
    public static String meProfileJson;

    private final GraphJSONObjectCallback callback;

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    /**
     * Ignored: the answer is meProfileJson as set, whatever fields are requested.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        final String raw = meProfileJson;
        JSONObject parsed = null;
        if (raw != null) {
            try {
                parsed = new JSONObject(raw);
            } catch (JSONException e) {
                parsed = null;
            }
        }
        final JSONObject object = parsed;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(object, new GraphResponse(object, raw));
            }
        });
    }
}
