/*
 * Holds an id and a string map, and serializes only the map into a flat JSON object; the id is not
 * included. setParams must be called before toJsonString, which iterates the map directly.
 */
package com.netease.newsfeedshybrid.feeds.base;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams {
    private String id;
    private HashMap<String, String> params;

    public void setId(String id) {
        this.id = id;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public String getId() {
        return id;
    }

    public String toJsonString() {
        JSONObject job = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                // Each entry becomes one string property; a put that throws is printed and
                // skipped, and the other entries are kept.
                job.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return job.toString();
    }
}
