/*
 * Posts moments and podcasts through one private send that builds the request body, and reports a
 * moment through its own request. The type sent matches Podcast.PodcastType: 1 for a picture-text
 * moment, 2 for audio, 3 for video. Create and update differ only in path and in whether an id is
 * sent, and their answers go straight to the caller's listener.
 */
package cn.obvalia.moments.api;

import android.app.Activity;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends moments to the server: a new picture-text moment or podcast, a change of one, a report.
 * A publish answer's "ent" holds the moment ("info"), its "ext" the author ("users").
 */
public class MomentApi {

    /** Hears how a report went. */
    public interface Callback {
        void onSuccess();

        void onFailure(String tip);
    }

    /**
     * Always type 1, whatever audio or video is passed.
     */
    public static void createMoment(Activity activity, String title, String content, String audio, int duration,
                                    JSONArray pictures, String video, String cover, int isJunior,
                                    HttpTask.Listener listener) {
        send("/ugc/podcast/create", 0, 1, title, content, audio, duration, pictures, video, cover, isJunior, listener);
    }

    public static void editMoment(Activity activity, long id, String title, String content, String audio, int duration,
                                  JSONArray pictures, String video, String cover, HttpTask.Listener listener) {
        // Updates send kid as 0, whatever the moment was created with.
        send("/ugc/podcast/update", id, 1, title, content, audio, duration, pictures, video, cover, 0, listener);
    }

    /** An audio podcast (audio given) or a video podcast (video given). */
    public static void createPodcast(Activity activity, String title, String description, String audio, int duration,
                                     JSONArray pictures, String video, String cover, int isJunior,
                                     HttpTask.Listener listener) {
        // The type follows video alone: a null video gives 2 even when audio is null too, and
        // video "v.mp4" gives 3.
        send("/ugc/podcast/create", 0, video == null ? 2 : 3, title, description, audio, duration, pictures, video,
                cover, isJunior, listener);
    }

    public static void updatePodcast(Activity activity, long id, String title, String description, String audio,
                                     int duration, JSONArray pictures, String video, String cover,
                                     HttpTask.Listener listener) {
        send("/ugc/podcast/update", id, video == null ? 2 : 3, title, description, audio, duration, pictures, video,
                cover, 0, listener);
    }

    public static void reportPodcast(long id, String reason, Callback callback) {
        JSONObject body = new JSONObject();
        // The put calls fail only on a null name or a non-finite number, neither possible here, so
        // the catch does not run.
        try {
            body.put("id", id).put("reason", reason);
        } catch (JSONException ignored) {
        }
        new HttpTaskBuilder("/ugc/podcast/report").setParams(body).setListener(task -> {
            // The callback runs once the request finishes; it is not null-checked, so callers must
            // pass one.
            if (task.result.success) {
                callback.onSuccess();
            } else {
                callback.onFailure(task.result.errorMessage());
            }
        }).execute();
    }

    private static void send(String path, long id, int type, String title, String content, String audio, int duration,
                             JSONArray pictures, String video, String cover, int isJunior, HttpTask.Listener listener) {
        JSONObject body = new JSONObject();
        try {
            // An id of 0 means a new moment, so no id key is sent; create passes 0.
            if (id != 0) {
                body.put("id", id);
            }
            // Null title, audio, video and cover become empty strings, and null pictures an empty
            // array, so the server gets these keys; content is put as given.
            body.put("type", type).put("title", title == null ? "" : title).put("content", content)
                    .put("audio", audio == null ? "" : audio).put("duration", duration)
                    .put("pictures", pictures == null ? new JSONArray() : pictures)
                    .put("video", video == null ? "" : video).put("cover", cover == null ? "" : cover)
                    .put("kid", isJunior);
        } catch (JSONException ignored) {
        }
        new HttpTaskBuilder(path).setParams(body).setListener(listener).execute();
    }
}
