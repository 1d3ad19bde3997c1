package cn.obvalia.talk.module.course.model.query;

import cn.obvalia.talk.module.course.model.CourseDetail;

import com.obvalia.talk.baseui.utils.list.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of courses ({@link CourseDetail}) at the path that its caller names, page by page: those
 * of a course ("kid", as a small-class course's classes), an owner and a category, of one kind
 * ("type"; 2: the classes that have ended).
 */
public class CourseListQuery extends QueryList {
    private final String path;
    private final long courseId;
    private final long ownerId;
    private final long categoryId;
    private int queryType;

    public CourseListQuery(String path, long courseId, long ownerId, long categoryId) {
        this.path = path;
        this.courseId = courseId;
        this.ownerId = ownerId;
        this.categoryId = categoryId;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return path;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("kid", courseId);
        body.put("owner", ownerId);
        body.put("cid", categoryId);
        body.put("type", queryType);
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        return new CourseDetail().parse(jsonObject);
    }
}
