/*
 * Pages through comments for one business item and adds commenttype and bussid to each query body.
 * Users listed in a response's extension "users" array are cached by id, and each parsed Comment
 * gets its author and reply target from that cache. Listeners are tracked here as well as in the
 * base class, so onDestroy can detach all of them in one pass.
 */
package cn.obvalia.talk.module.topic.model;

import android.util.LongSparseArray;

import cn.htjyb.data.list.MomentFilter;
import cn.ipalfish.im.comment.Comment;
import cn.obvalia.talk.module.topic.LifecycleInterface;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseui.utils.list.QueryList;
import com.obvalia.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList extends QueryList implements LifecycleInterface {
    private int commentType;
    private long bussId;
    /**
     * Holds users gathered across pages, keyed by id; a later entry with the same id replaces the
     * earlier one.
     */
    private LongSparseArray<Teacher> userMap = new LongSparseArray<>();
    private ArrayList<MomentFilter.OnListUpdateListener> listUpdateListeners;

    public CommentList(Comment.Config config, long bussId) {
        this.commentType = config.getType();
        this.bussId = bussId;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/generalcomment/comment/list";
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        return parseComment(jsonObject);
    }

    protected Comment parseComment(JSONObject jsonObject) {
        Comment comment = new Comment().parse(jsonObject);
        // LongSparseArray.get returns null for ids not yet cached, so a comment parsed before its
        // users arrive gets no user attached.
        comment.setReplyUser(userMap.get(comment.getReplyUserId()));
        comment.setUser(userMap.get(comment.getUserId()));
        return comment;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("commenttype", commentType);
        body.put("bussid", bussId);
    }

    public void addItem(Comment comment) {
        // New comments go to index 0 so they appear first, and then listeners are notified.
        mItems.add(0, comment);
        notifyListUpdate();
    }

    public void removeItem(Comment comment) {
        // Removal matches through Comment.equals, and listeners are notified even when nothing was
        // removed.
        mItems.remove(comment);
        notifyListUpdate();
    }

    @Override
    protected void parseExtension(JSONObject extension) {
        JSONArray array = extension.optJSONArray("users");
        if (array != null && array.length() > 0) {
            for (int index = 0; index < array.length(); index++) {
                Teacher teacher = new Teacher().parse(array.optJSONObject(index));
                userMap.put(teacher.id(), teacher);
            }
        }
    }

    @Override
    public void registerOnListUpdateListener(MomentFilter.OnListUpdateListener listener) {
        super.registerOnListUpdateListener(listener);
        if (listUpdateListeners == null) {
            listUpdateListeners = new ArrayList<>();
        }
        listUpdateListeners.add(listener);
    }

    @Override
    public void unregisterOnListUpdateListener(MomentFilter.OnListUpdateListener listener) {
        super.unregisterOnListUpdateListener(listener);
        if (listUpdateListeners != null) {
            listUpdateListeners.remove(listener);
        }
    }

    @Override
    public void onDestroy() {
        if (listUpdateListeners != null) {
            Logger.log("Lifecycle Destroy: unRegisterListeners");
            // Calls super rather than this class's override, because the override would also
            // remove the listener from listUpdateListeners while that list is being iterated and
            // throw ConcurrentModificationException.
            for (MomentFilter.OnListUpdateListener listener : listUpdateListeners) {
                super.unregisterOnListUpdateListener(listener);
            }
        }
    }
}
