package cn.obvalia.moments.model;

import com.obvalia.callback.Teacher;
import com.obvalia.model.Photo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A moment of the moments feed: a picture-text article, an audio podcast (title, text, recorded
 * audio, photos) or a video podcast (video and its cover), with its author.
 */
public class Podcast implements Serializable {

    /** The kinds of moment, by the value that the server keeps. */
    public enum PodcastType {
        kArticle(1), kAudio(2), kVideo(3);

        private final int value;

        PodcastType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static PodcastType defaultType() {
            return kAudio;
        }

        public static PodcastType fromValue(int value) {
            for (PodcastType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return defaultType();
        }
    }

    private long id;
    private PodcastType type = PodcastType.kArticle;
    private String title = "";
    private String content = "";
    private final ArrayList<Photo> pictures = new ArrayList<>();
    private String audioUrl = "";
    private int audioDuration;
    private String videoUrl = "";
    private String videoCoverUrl = "";
    private int likeCount;
    private Teacher author;

    /** A moment as the server gives one ("id", "type", "title", "content", "pictures", ...). */
    public Podcast parse(JSONObject json) {
        if (json == null) {
            return this;
        }
        id = json.optLong("id");
        type = PodcastType.fromValue(json.optInt("type", PodcastType.kArticle.getValue()));
        title = json.optString("title");
        content = json.optString("content");
        pictures.clear();
        JSONArray array = json.optJSONArray("pictures");
        for (int i = 0; array != null && i < array.length(); i++) {
            pictures.add(new Photo().parse(array.optJSONObject(i)));
        }
        audioUrl = json.optString("audio");
        audioDuration = json.optInt("duration");
        videoUrl = json.optString("video");
        videoCoverUrl = json.optString("cover");
        likeCount = json.optInt("likes");
        return this;
    }

    public long getId() {
        return id;
    }

    public long id() {
        return id;
    }

    public PodcastType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    /** The text of a picture-text moment. */
    public String getContent() {
        return content;
    }

    /** The text of an audio or video podcast (the same field as a moment's). */
    public String getDescription() {
        return content;
    }

    public ArrayList<Photo> getPhotos() {
        return pictures;
    }

    public ArrayList<Photo> getPictures() {
        return pictures;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public Teacher getAuthor() {
        return author;
    }

    public void setAuthor(Teacher author) {
        this.author = author;
    }

    public void setTeacher(Teacher author) {
        this.author = author;
    }
}
