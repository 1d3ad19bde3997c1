package com.obvalia.talk.baseui.utils.list;

import cn.htjyb.data.list.MomentFilter;

import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.utils.toast.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A list that the server gives page by page: each query posts the subclass's body with "offset"
 * and "limit" to its path; the answer's "ent" holds "items", "more" and the next "offset", its
 * "ext" what the items refer to (parseExtension, before the items). A failed query is shown.
 */
public abstract class QueryList {
    private static final int K_LIMIT = 20;
    protected final ArrayList<Object> mItems = new ArrayList<>();
    private final ArrayList<MomentFilter.OnListUpdateListener> listeners = new ArrayList<>();
    private long offset;
    private boolean more = true;
    private boolean querying;
    private int limit = K_LIMIT;
    private boolean notifyListUpdateWhenError;

    protected abstract String getQueryUrlSuffix();

    protected abstract Object parseItem(JSONObject jsonObject);

    protected void fillQueryBody(JSONObject body) throws JSONException {
        body.put("offset", offset);
        body.put("limit", limit);
    }

    protected void parseExtension(JSONObject extension) {
    }

    public int itemCount() {
        return mItems.size();
    }

    /** The item at index, or null outside the list. */
    public Object itemAt(int index) {
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    public boolean hasMore() {
        return more;
    }

    /** The items a page. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** Whether the list update listeners hear a query that failed too. */
    public void setNotifyListUpdateWhenError(boolean notify) {
        notifyListUpdateWhenError = notify;
    }

    /** Loads the first page again. */
    public void refresh() {
        offset = 0;
        query(true);
    }

    public void queryMore() {
        if (more) {
            query(false);
        }
    }

    private void query(boolean fromStart) {
        if (querying) {
            return;
        }
        querying = true;
        JSONObject body = new JSONObject();
        try {
            fillQueryBody(body);
        } catch (JSONException ignored) {
        }
        BaseServerHelper.getInstance().sendRequest(getQueryUrlSuffix(), body, task -> {
            querying = false;
            if (!task.response.success && notifyListUpdateWhenError) notifyListUpdate();
            if (!task.response.success) {
                ToastUtil.show(task.response.errorMessage());
                notifyQueryFinish(false, task.response.errorMessage());
                return;
            }
            JSONObject ext = task.response.data.optJSONObject("ext");
            if (ext != null) {
                parseExtension(ext);
            }
            JSONObject ent = task.response.data.optJSONObject("ent");
            JSONArray items = ent == null ? null : ent.optJSONArray("items");
            if (fromStart) {
                mItems.clear();
            }
            for (int i = 0; items != null && i < items.length(); i++) {
                mItems.add(parseItem(items.optJSONObject(i)));
            }
            more = ent != null && ent.optBoolean("more");
            offset = ent == null ? offset : ent.optLong("offset", offset + (items == null ? 0 : items.length()));
            notifyListUpdate();
            notifyQueryFinish(true, null);
        });
    }

    public void registerOnListUpdateListener(MomentFilter.OnListUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterOnListUpdateListener(MomentFilter.OnListUpdateListener listener) {
        listeners.remove(listener);
    }

    protected void notifyListUpdate() {
        for (MomentFilter.OnListUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onListUpdate();
        }
    }

    /** Hears the end of each query, whether it succeeded or not, and whether the list has no more pages. */
    public interface OnQueryFinishListener {
        void onQueryFinish(boolean success, boolean noMore, String errMsg);
    }

    private final ArrayList<OnQueryFinishListener> finishListeners = new ArrayList<>();

    public void registerOnQueryFinishListener(OnQueryFinishListener listener) {
        finishListeners.add(listener);
    }

    private void notifyQueryFinish(boolean success, String errMsg) {
        for (OnQueryFinishListener listener : new ArrayList<>(finishListeners)) {
            listener.onQueryFinish(success, !more, errMsg);
        }
    }

    public void unregisterOnQueryFinishedListener(OnQueryFinishListener listener) {
        finishListeners.remove(listener);
    }
}
