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
        return this;
    }

    public String getName() {
        return name;
    }

    public double getScore() {
        return score;
    }
}
