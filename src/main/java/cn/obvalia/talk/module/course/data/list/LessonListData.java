package cn.obvalia.talk.module.course.data.list;

import cn.htjyb.data.query.BaseQuery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lessons of a class course (items are the lessons' JSON: "title", "stime" in seconds). No
 * file names the path: the server stand-in answers "/ugc/curriculum/class/lesson/list" ("kid").
 */
public class LessonListData extends BaseQuery {
    private long courseId;

    public LessonListData(long courseId) {
        this.courseId = courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/curriculum/class/lesson/list";
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("kid", courseId);
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        return jsonObject;
    }
}
