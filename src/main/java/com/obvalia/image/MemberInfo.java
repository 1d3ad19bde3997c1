package com.obvalia.image;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A user as a chat shows them: id, name and avatar.
 */
public class MemberInfo implements Serializable {
    private long id;
    private String name;
    private String avatar;

    /** Reads a "userinfo" object; it must carry the "id". */
    public void parse(JSONObject info) throws JSONException {
        id = info.getLong("id");
        name = info.optString("name");
        avatar = info.optString("avatar");
    }

    public long id() {
        return id;
    }

    public String name() {
        return name;
    }

    public MemberInfo() {
    }

    public MemberInfo(long id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    public String avatar() {
        return avatar;
    }
}
