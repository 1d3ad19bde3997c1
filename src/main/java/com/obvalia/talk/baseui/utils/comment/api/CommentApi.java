/*
 * Builds a JSON body from the comment config's type and the item id, posts it through
 * BaseServerHelper, and reports the answer to a callback. An add hands on a parsed Comment with
 * its author and reply target, and a delete hands on nothing. A failed answer gives onFailure the
 * server's error message.
 */
package com.obvalia.talk.baseui.utils.comment.api;

import cn.ipalfish.im.comment.Comment;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts and deletes comments on an item ("/ugc/generalcomment/comment/add" and ".../del"); a
 * posted comment comes back with its author in the answer's "ext" users.
 */
public class CommentApi {

    public interface SubmitCallback {
        void onSuccess(Comment comment);

        void onFailure(String msg);
    }

    public interface DeleteCallback {
        void onSuccess();

        void onFailure(String msg);
    }

    /** A text, or a voice (its uploaded address and length), answering replyTo when not null. */
    public static void addComment(Comment.Config config, long bussId, Comment replyTo, String voiceUrl,
                                  int durationSecs, String text, SubmitCallback callback) {
        JSONObject body = new JSONObject();
        try {
            // A null text or voice becomes an empty string, and no reply target becomes ruid 0, so
            // the body carries every field. Should a put fail, the body keeps only the fields put
            // before it.
            body.put("commenttype", config.getType()).put("bussid", bussId)
                    .put("ruid", replyTo == null ? 0 : replyTo.getUserId())
                    .put("text", text == null ? "" : text).put("voice", voiceUrl == null ? "" : voiceUrl)
                    .put("duration", durationSecs);
        } catch (JSONException ignored) {
        }
        // The callback runs when the request finishes; only success builds a comment.
        BaseServerHelper.getInstance().sendRequest("/ugc/generalcomment/comment/add", body, task -> {
            if (!task.response.success) {
                callback.onFailure(task.response.errorMessage());
                return;
            }
            // The new comment is parsed from the answer's "ent".
            Comment comment = new Comment().parse(task.response.data.optJSONObject("ent"));
            JSONObject ext = task.response.data.optJSONObject("ext");
            JSONArray users = ext == null ? null : ext.optJSONArray("users");
            // Looks for the author among the "ext" users by user id. If several match, the last
            // one wins. A missing list or no match leaves setUser uncalled.
            for (int i = 0; users != null && i < users.length(); i++) {
                Teacher user = new Teacher().parse(users.optJSONObject(i));
                if (user.id() == comment.getUserId()) {
                    comment.setUser(user);
                }
            }
            // The reply target is taken from the local replyTo, not from the answer.
            if (replyTo != null) {
                comment.setReplyUser(replyTo.getAuthor());
            }
            callback.onSuccess(comment);
        });
    }

    public static void deleteComment(Comment.Config config, long bussId, long commentId, DeleteCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("commenttype", config.getType()).put("bussid", bussId).put("commentid", commentId);
        } catch (JSONException ignored) {
        }
        // Only the success flag is read; the answer's data is ignored.
        BaseServerHelper.getInstance().sendRequest("/ugc/generalcomment/comment/del", body, task -> {
            if (task.response.success) {
                callback.onSuccess();
            } else {
                callback.onFailure(task.response.errorMessage());
            }
        });
    }
}
