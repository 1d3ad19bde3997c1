package cn.obvalia.talk.module.course.model.list;

import cn.obvalia.talk.module.course.model.CourseDetail;

import com.obvalia.talk.baseui.utils.list.QueryList;

import org.json.JSONObject;

/**
 * The small-class courses at the path that its caller names, page by page (items are
 * {@link CourseDetail}), with the banner picture that the answer's "ext" gives ("banner").
 */
public class ClassListModel extends QueryList {
    private final String path;
    private String bannerUrl;

    public ClassListModel(String path) {
        this.path = path;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return path;
    }

    @Override
    protected void parseExtension(JSONObject extension) {
        bannerUrl = extension.optString("banner");
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        return new CourseDetail().parse(jsonObject);
    }
}
