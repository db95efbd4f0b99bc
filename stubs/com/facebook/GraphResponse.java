// Stand-in for the Facebook SDK's com.facebook.GraphResponse: the JSON object a Graph request answered.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: " + jsonObject + "}";
    }
}
