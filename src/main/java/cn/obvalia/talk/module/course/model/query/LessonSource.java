package cn.obvalia.talk.module.course.model.query;

import cn.obvalia.talk.module.course.model.CourseDetail;
import cn.obvalia.talk.module.course.model.CourseGroup;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseui.utils.list.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The courses of a course group, page by page (items are {@link CourseDetail}); each answer also
 * brings the group as the server has it now and its customer-service teacher (none when the group
 * has no one). No file names the path: the server stand-in answers
 * "/ugc/curriculum/group/course/list".
 */
public class LessonSource extends QueryList {
    private CourseGroup group;
    private Teacher teacher;

    public LessonSource(CourseGroup group) {
        this.group = group;
    }

    public CourseGroup getGroup() {
        return group;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/curriculum/group/course/list";
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("groupid", group.getId());
    }

    @Override
    protected void parseExtension(JSONObject extension) {
        if (extension.optJSONObject("group") != null) {
            group = new CourseGroup().parseJson(extension.optJSONObject("group"));
        }
        JSONObject servicer = extension.optJSONObject("servicer");
        teacher = servicer == null ? null : new Teacher().parse(servicer);
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        return new CourseDetail().parse(jsonObject);
    }
}
