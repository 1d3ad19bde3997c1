package cn.obvalia.talk.module.order.model.query;

import com.obvalia.talk.baseui.utils.list.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages of the comments that students left on a teacher's lessons (their rating comments), newest
 * first; each item is the comment's JSON (name, content, score).
 */
public class CommentQuery extends QueryList {
    private final long userId;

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
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        return jsonObject;
    }
}
