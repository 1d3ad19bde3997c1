package com.obvalia.talk.profile.profile;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A teacher as the server's user info gives it: id, name and avatar.
 */
public class ServicerProfile implements Serializable {
    private long id;
    private String name = "";
    private String avatar = "";

    /** A null object leaves the profile empty. */
    public ServicerProfile parse(JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            name = json.optString("name");
            avatar = json.optString("avatar");
            title = json.optString("title");
            gender = json.optInt("gender");
            price = json.optDouble("price", 0);
            introduction = json.optString("introduction");
        }
        return this;
    }

    private String title = "";
    /** 1 male, 2 female, else not given. */
    private int gender;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public int getGender() {
        return gender;
    }

    /** The call price in yuan a minute. */
    private double price;

    public double getPrice() {
        return price;
    }

    private String introduction = "";

    /** What the teacher wrote about themselves. */
    public String getIntroduction() {
        return introduction;
    }
}
