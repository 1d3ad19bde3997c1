package cn.obvalia.talk.module.note.api;

import android.app.Activity;

import com.obvalia.network.Request;
import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a note to the server: a new one, or a change of one that it holds. The answer's "ent"
 * holds the note ("info"), its "ext" the author ("users").
 */
public class NoteApi {

    public static void createNote(Activity activity, String title, String content, JSONArray photos,
                                  Request.ResponseCallback callback) {
        send("/ugc/note/create", 0, title, content, photos, callback);
    }

    public static void updateNote(Activity activity, long noteId, String title, String content, JSONArray photos,
                                  Request.ResponseCallback callback) {
        send("/ugc/note/update", noteId, title, content, photos, callback);
    }

    private static void send(String path, long noteId, String title, String content, JSONArray photos,
                             Request.ResponseCallback callback) {
        JSONObject body = new JSONObject();
        try {
            if (noteId != 0) {
                body.put("id", noteId);
            }
            body.put("title", title).put("content", content).put("photos", photos == null ? new JSONArray() : photos);
        } catch (JSONException ignored) {
        }
        BaseServerHelper.getInstance().sendRequest(path, body, callback);
    }
}
