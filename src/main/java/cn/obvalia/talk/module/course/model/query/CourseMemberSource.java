package cn.obvalia.talk.module.course.model.query;

import cn.obvalia.talk.module.course.model.Course;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseui.utils.list.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The people who bought a course, page by page: each item is the member's purchase
 * ({@link Course}) whose user ({@link Course#getTeacher()}) is the member ("member"). No file
 * names the path: the server stand-in answers "/ugc/curriculum/member/list".
 */
public class CourseMemberSource extends QueryList {
    private final long courseId;

    public CourseMemberSource(long courseId) {
        this.courseId = courseId;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/curriculum/member/list";
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("kid", courseId);
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        Course course = new Course().parse(jsonObject);
        course.setTeacher(new Teacher().parse(jsonObject.optJSONObject("member")));
        return course;
    }
}
