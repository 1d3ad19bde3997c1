package cn.htjyb.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Writes the JSON to the log, indented when {@code pretty}.
     */
    public static void print(JSONObject json, boolean pretty) {
        if (json == null) {
            return;
        }
        try {
            Log.d("json", pretty ? json.toString(2) : json.toString());
        } catch (JSONException e) {
            Log.d("json", json.toString());
        }
    }
}
