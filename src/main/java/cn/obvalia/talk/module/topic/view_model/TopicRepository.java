/*
 * Fetches one topic by id and hands it to a Callback. The body carries the id as "topicid". On
 * success the topic is parsed from data.ent.info; otherwise onFailure gets the server's error
 * message.
 */
package cn.obvalia.talk.module.topic.view_model;

import cn.obvalia.talk.module.topic.model.Topic;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one topic from the server ("/ugc/topic/get", its "ent" the topic's "info").
 */
public class TopicRepository {

    public interface Callback {
        void onSuccess(Topic topic);

        void onFailure(String msg);
    }

    public static void loadTopic(long topicId, Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("topicid", topicId);
        } catch (JSONException ignored) {
        }
        BaseServerHelper.getInstance().sendRequest("/ugc/topic/get", body, task -> {
            if (task.response.success) {
                // Topic.parse leaves fields missing from info at 0 or empty text.
                callback.onSuccess(new Topic().parse(task.response.data.optJSONObject("ent").optJSONObject("info")));
            } else {
                callback.onFailure(task.response.errorMessage());
            }
        });
    }
}
