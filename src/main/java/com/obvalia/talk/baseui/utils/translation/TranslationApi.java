package com.obvalia.talk.baseui.utils.translation;

import android.content.Context;

import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's translation service: the languages it offers ("lans") and the translation of a
 * message's content ("rs"). The listener reads the service's answer (the server's "ent") as the task's data.
 */
public class TranslationApi {

    public static HttpTask getLanguages(Context context, HttpTask.Listener listener) {
        return send("/base/translate/languages", new JSONObject(), listener);
    }

    public static HttpTask translate(Context context, Language to, JSONObject content, HttpTask.Listener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("to", to.getCode()).put("content", content);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return send("/base/translate", params, listener);
    }

    private static HttpTask send(String path, JSONObject params, HttpTask.Listener listener) {
        return new HttpTaskBuilder(path).setParams(params).setListener(task -> {
            if (task.result.success) {
                JSONObject ent = task.result.data.optJSONObject("ent");
                task.result.data = ent == null ? new JSONObject() : ent;
            }
            listener.onTaskFinish(task);
        }).execute();
    }
}
