package cn.ipalfish.im.comment;

import com.obvalia.callback.Teacher;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A comment on an item (a topic...): its author and the user it replies to, a text or a voice
 * (its address and length), its time ("ct", seconds).
 */
public class Comment implements Serializable {

    /** What kind of item a comment list is about. */
    public interface Config {
        int getType();
    }

    /** The kinds of commented items, by the number that the server uses. */
    public enum CommentType implements Config {
        kTopic(2);

        private final int type;

        CommentType(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }

    private long id;
    private long userId;
    private long replyUserId;
    private String text = "";
    private String voiceUrl = "";
    private int durationSecs;
    private long createTime;
    private Teacher user;
    private Teacher replyUser;

    public Comment parse(JSONObject json) {
        id = json.optLong("id");
        userId = json.optLong("uid");
        replyUserId = json.optLong("ruid");
        text = json.optString("text");
        voiceUrl = json.optString("voice");
        durationSecs = json.optInt("duration");
        createTime = json.optLong("ct");
        return this;
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public long getReplyUserId() {
        return replyUserId;
    }

    public String getText() {
        return text;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public int getDurationSecs() {
        return durationSecs;
    }

    public void setUser(Teacher user) {
        this.user = user;
    }

    public void setReplyUser(Teacher replyUser) {
        this.replyUser = replyUser;
    }

    /** The author; a user of no name when the server sent none. */
    public Teacher getAuthor() {
        return user == null ? new Teacher() : user;
    }

    public Teacher getReplyUser() {
        return replyUser;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Comment && ((Comment) other).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
