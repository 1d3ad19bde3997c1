package cn.obvalia.talk.module.order.model.query;

import com.obvalia.talk.baseui.utils.list.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages of the comments that students left on a teacher's lessons (their rating comments), newest
 * first, or those on one course; each item is the comment's JSON (name, content, score, lessontitle).
 */
public class CommentQuery extends QueryList {
    private final long userId;
    private long lessonId;

    public CommentQuery(long userId) {
        this.userId = userId;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/comment/list";
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("owner", userId);
        if (lessonId != 0) {
            body.put("kid", lessonId);
        }
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        return jsonObject;
    }

    /** Narrows the comments to those on one course ("kid"); 0 leaves them all. */
    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }
}
