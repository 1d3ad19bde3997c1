/*
 * Fetches one page of a teacher's recent lessons from the given path and tells each registered
 * listener when the request ends. refresh always asks from offset 0 with the current limit. It
 * replaces the held items only when the answer succeeds, and it notifies the listeners in both
 * cases. Read the items through itemCount and itemAt after a finish callback.
 */
package cn.obvalia.talk.module.my.model;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's latest lessons, latest first, from the path given (items with "inclass": the
 * lesson is going on); the listener hears each query's end.
 */
public class LastTalkQuery {

    public interface OnQueryFinishListener {
        void onQueryFinish(boolean success, boolean isLastPage, String msg);
    }

    /** One lesson: whether it is going on. */
    public static class LastTalk {
        private final boolean inClass;

        LastTalk(JSONObject json) {
            inClass = json.optBoolean("inclass");
        }

        public boolean isInClass() {
            return inClass;
        }
    }

    private final String path;
    private final List<LastTalk> items = new ArrayList<>();
    private final List<OnQueryFinishListener> listeners = new ArrayList<>();
    /**
     * Page size sent as "limit"; a change through setLimit takes effect on the next refresh.
     */
    private int limit = 20;

    public LastTalkQuery(String path) {
        this.path = path;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void registerOnQueryFinishListener(OnQueryFinishListener listener) {
        listeners.add(listener);
    }

    public int itemCount() {
        return items.size();
    }

    public LastTalk itemAt(int index) {
        return items.get(index);
    }

    public void refresh() {
        JSONObject body = new JSONObject();
        try {
            body.put("offset", 0).put("limit", limit);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        BaseServerHelper.getInstance().sendRequest(path, body, task -> {
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            JSONArray list = ent == null ? null : ent.optJSONArray("items");
            // On failure the old items are kept, so a failed refresh leaves the previous page
            // readable.
            if (ent != null) {
                items.clear();
                for (int i = 0; list != null && i < list.length(); i++) {
                    items.add(new LastTalk(list.optJSONObject(i)));
                }
            }
            // Iterating over a copy lets a listener register another listener during its callback
            // without a ConcurrentModificationException.
            for (OnQueryFinishListener listener : new ArrayList<>(listeners)) {
                // A failed query reports isLastPage as true; on success the "more" flag decides.
                // For example, a success with more=true gives (true, false, "").
                listener.onQueryFinish(ent != null, ent == null || !ent.optBoolean("more"),
                        task.response.success ? "" : task.response.errorMessage());
            }
        });
    }
}
