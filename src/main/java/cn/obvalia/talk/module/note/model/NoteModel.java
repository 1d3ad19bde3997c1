package cn.obvalia.talk.module.note.model;

import com.obvalia.callback.Teacher;
import com.obvalia.image.InnerPhoto;
import com.obvalia.talk.baseui.model.share.ShareInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A note: title, text, photos, its time ("ct", seconds) and author; a local draft (kept in the
 * draft table until sent) or one that the server holds.
 */
public class NoteModel implements Serializable {
    private long id;
    private String title = "";
    private String description = "";
    private long timestamp;
    private boolean draft;
    private ArrayList<InnerPhoto> photos = new ArrayList<>();
    private Teacher author;
    private ShareInfo shareInfo;

    /**
     * A note as the server gives it ({"id", "title", "content", "ct", "photos": [{"url", "thumb"}],
     * "shareinfo"}) or a draft as the draft table gives it ({"note_id", "name", ...}, a draft).
     */
    public NoteModel parse(JSONObject json) {
        draft = json.has("note_id");
        id = draft ? json.optLong("note_id") : json.optLong("id");
        title = draft ? json.optString("name") : json.optString("title");
        description = json.optString("content");
        timestamp = json.optLong("ct");
        photos = new ArrayList<>();
        JSONArray array = json.optJSONArray("photos");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject photo = array.optJSONObject(i);
            photos.add(new InnerPhoto(photo.optString("url"), photo.optString("thumb", photo.optString("url"))));
        }
        JSONObject share = json.optJSONObject("shareinfo");
        shareInfo = share == null ? null : new ShareInfo(share.optString("image"));
        return this;
    }

    public boolean isDraft() {
        return draft;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** In seconds. */
    public long getTimestamp() {
        return timestamp;
    }

    public ArrayList<InnerPhoto> getPhotos() {
        return photos;
    }

    public Teacher getAuthor() {
        return author;
    }

    public void setAuthor(Teacher author) {
        this.author = author;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }
}
