package cn.obvalia.talk.module.course.model.query;

import cn.obvalia.talk.module.course.model.CourseGroup;

import com.obvalia.talk.baseui.utils.list.QueryList;

import org.json.JSONObject;

/**
 * All course groups, page by page (items are {@link CourseGroup}). No file names the path: the
 * server stand-in answers "/ugc/curriculum/group/list".
 */
public class LessonGroupSource extends QueryList {
    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/curriculum/group/list";
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        return new CourseGroup().parseJson(jsonObject);
    }
}
