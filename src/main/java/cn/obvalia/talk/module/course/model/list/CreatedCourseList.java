package cn.obvalia.talk.module.course.model.list;

import cn.obvalia.talk.module.course.model.CourseDetail;

import com.obvalia.talk.baseui.utils.list.QueryList;

import org.json.JSONObject;

/**
 * The courses that the signed-in teacher created, page by page (items are {@link CourseDetail});
 * the app keeps one ({@code AppContext.myCreatedCourseList()}). No file names the path: the server
 * stand-in answers "/ugc/curriculum/created/list".
 */
public class CreatedCourseList extends QueryList {

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/curriculum/created/list";
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        return new CourseDetail().parse(jsonObject);
    }
}
