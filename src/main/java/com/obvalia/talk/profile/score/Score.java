package com.obvalia.talk.profile.score;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A teacher's average score in one rating category (pronunciation, patience...).
 */
public class Score implements Serializable {
    private String name = "";
    private double score;

    public Score parse(JSONObject json) {
        name = json.optString("name");
        score = json.optDouble("score", 0);
        field = json.optString("field", name);
        return this;
    }

    public String getName() {
        return name;
    }

    public double getScore() {
        return score;
    }

    /** The request's key for this category ("field"; the name when none is given). */
    private String field = "";

    public String getField() {
        return field;
    }

    /** The categories of a list (the config's "sepscores"); empty when there is none. */
    public static java.util.ArrayList<Score> parseList(org.json.JSONArray array) {
        java.util.ArrayList<Score> list = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new Score().parse(array.optJSONObject(i)));
        }
        return list;
    }
}
