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
        }
        return this;
    }
}
