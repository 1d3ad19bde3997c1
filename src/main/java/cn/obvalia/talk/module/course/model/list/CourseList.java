package cn.obvalia.talk.module.course.model.list;

import cn.obvalia.talk.module.course.model.Course;

import com.obvalia.talk.baseui.utils.list.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The courses that a member has bought, page by page (items are {@link Course}); the kind
 * (0: all, 1: official) narrows them, and "active only" leaves out the expired, refunded and
 * closed ones. No file names its path: the server stand-in answers "/ugc/curriculum/buy/list".
 */
public class CourseList extends QueryList {
    private final long memberId;
    private final int kind;
    private boolean activeOnly;

    public CourseList(long memberId) {
        this(memberId, 0);
    }

    public CourseList(long memberId, int kind) {
        this.memberId = memberId;
        this.kind = kind;
    }

    public void setActiveOnly(boolean activeOnly) {
        this.activeOnly = activeOnly;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/curriculum/buy/list";
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("uid", memberId);
        body.put("kind", kind);
        body.put("active", activeOnly);
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        return new Course().parse(jsonObject);
    }
}
