/*
 * Builds a batched call's body by copying the caller's post data and adding a "reqs" array with
 * one {"uri", "param"} object per Param. The result is then posted as an ordinary JSON request.
 */
package com.obvalia.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * Several API calls in one: the body carries "reqs", a list of {"uri", "param"}, beside the
 * other post data.
 */
public class ListRequest extends JsonRequest {

    public ListRequest(String uri, Map<String, String> headers, Collection<NetworkManager.Param> reqList,
                       JSONObject postData, ResponseCallback callback) {
        super(uri, headers, withList(postData, reqList), callback);
    }

    private static JSONObject withList(JSONObject postData, Collection<NetworkManager.Param> reqList) {
        JSONObject body = new JSONObject();
        try {
            if (postData != null) {
                // Copying through a string leaves the caller's object untouched when "reqs" is
                // added. A "reqs" key already in the post data is replaced.
                body = new JSONObject(postData.toString());
            }
            JSONArray reqs = new JSONArray();
            for (NetworkManager.Param param : reqList) {
                reqs.put(new JSONObject().put("uri", param.uri).put("param", param.param));
            }
            body.put("reqs", reqs);
        } catch (JSONException e) {
            // A JSON error becomes unchecked so the body can be built inline inside the super
            // call.
            throw new IllegalArgumentException(e);
        }
        return body;
    }
}
