// Stand-in for the Facebook SDK (GraphResponse): the profile JSON of a Graph request, or null when
// the answer could not be read.
package com.facebook;

import org.json.JSONObject;

/**
 * No getError, unlike the real class.
 */
public class GraphResponse {
    private final JSONObject jsonObject;
    private final String rawResponse;

    GraphResponse(JSONObject jsonObject, String rawResponse) {
        this.jsonObject = jsonObject;
        this.rawResponse = rawResponse;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: " + rawResponse + "}";
    }
}
