package com.obvalia.model;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A picture of the app: on the server (its url, thumbnail and original) or still on the device (a
 * local path, until it is uploaded). Courseware pages carry an id, a tag, an audio and a lock.
 */
public class Photo implements Serializable {
    private String url;
    private String thumb;
    private String origin;
    private String extraInfo;
    private String id = "";
    private String tag = "";
    private String audio = "";
    private boolean locked;
    private boolean chatImage;
    private double floatingVideoRatio;

    public Photo() {
    }

    /** A picture by its url (or local path) and its thumbnail's. */
    public Photo(String url, String thumb) {
        this.url = url;
        this.thumb = thumb;
    }

    public Photo(String url, String thumb, String extraInfo) {
        this(url, thumb);
        this.extraInfo = extraInfo;
    }

    /** A picture as the server gives one: "url", "thumb", "origin"; "id", "tag", "audio", "locked". */
    public Photo parse(JSONObject json) {
        if (json != null) {
            url = json.optString("url");
            thumb = json.optString("thumb", url);
            origin = json.optString("origin", url);
            id = json.optString("id");
            tag = json.optString("tag");
            audio = json.optString("audio");
            locked = json.optBoolean("locked");
            remarkId = json.optLong("remarkid");
        }
        return this;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("url", url).put("thumb", thumb);
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    public String getOriginStr() {
        return TextUtils.isEmpty(origin) ? url : origin;
    }

    public boolean hasOrigin() {
        return !TextUtils.isEmpty(origin);
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getAudio() {
        return audio;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isChatImage() {
        return chatImage;
    }

    public double getFloatingVideoRatio() {
        return floatingVideoRatio;
    }

    /** Still on the device: its url is a local path. */
    public boolean isLocal() {
        return url != null && !url.startsWith("http");
    }

    /** On the server already (uploaded, or never local). */
    public boolean isUploaded() {
        return !isLocal();
    }

    /** What the picture viewer shows of it. */
    public PhotoInfo toPhotoInfo(Context context) {
        return new PhotoInfo(getOriginStr(), thumb);
    }

    private long remarkId;

    /** The teacher's remark on the page (a courseware page's "remarkid"), or 0. */
    public long getRemarkId() {
        return remarkId;
    }
}
