/*
 * Holds one lesson-preparation reminder read from a JSON object; every field is final and set only
 * by the constructor, so an instance does not change after parsing and the getters hand back the
 * parsed values.
 */
package cn.obvalia.talk.module.homepage.teacher.model;

import org.json.JSONObject;

/**
 * The reminder to prepare a lesson: whether to show it, its texts, and the preparation class to
 * enter (kid, section, train status, room).
 */
public class PrepareLessonRemind {
    private final boolean isshowremind;
    private final String remindtitle;
    private final String remindcontent;
    private final long kid;
    private final long secid;
    private final int trainstatus;
    private final long roomid;

    /**
     * Every key is read with an opt call, so a missing key leaves a default instead of throwing:
     * false for the flag, an empty string for the texts, and 0 for the ids and the train status.
     */
    public PrepareLessonRemind(JSONObject json) {
        isshowremind = json.optBoolean("isshowremind");
        remindtitle = json.optString("remindtitle");
        remindcontent = json.optString("remindcontent");
        kid = json.optLong("kid");
        secid = json.optLong("secid");
        trainstatus = json.optInt("trainstatus");
        roomid = json.optLong("roomid");
    }

    public boolean getIsshowremind() {
        return isshowremind;
    }

    public String getRemindtitle() {
        return remindtitle;
    }

    public String getRemindcontent() {
        return remindcontent;
    }

    public long getKid() {
        return kid;
    }

    public long getSecid() {
        return secid;
    }

    public int getTrainstatus() {
        return trainstatus;
    }

    public long getRoomid() {
        return roomid;
    }
}
