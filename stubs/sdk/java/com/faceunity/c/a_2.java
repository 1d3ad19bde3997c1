package com.faceunity.c;

import org.json.JSONObject;

/**
 * Stand-in for FaceUnity's effect item (the beauty filter SDK, not served; minified names as the
 * callers use them): an item's name ({@code a()}) and its JSON ({@code f()}); {@code g()} is the
 * empty item, {@code a(json)} reads one.
 */
public class a_2 {
    private final JSONObject json;

    private a_2(JSONObject json) {
        this.json = json;
    }

    public static a_2 a(JSONObject json) {
        return new a_2(json);
    }

    public static a_2 g() {
        return new a_2(new JSONObject());
    }

    public String a() {
        return json.optString("name");
    }

    public JSONObject f() {
        return json;
    }
}
