package cn.obvalia.talk.module.course.model.query;

import com.obvalia.talk.baseui.utils.list.QueryList;
import com.obvalia.talk.profile.profile.ServicerProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The teachers who teach an official course, page by page (items are {@link ServicerProfile}):
 * request type 0 lists them all, 1 only those that the user follows. No file names its path: the
 * server stand-in answers "/kidapi/appointment/official/teacher/list".
 */
public class OfficialTeacherListQuery extends QueryList {
    private final long courseId;
    private long requestType;

    public OfficialTeacherListQuery(long courseId) {
        this.courseId = courseId;
    }

    public long getRequestType() {
        return requestType;
    }

    public void setRequestType(long requestType) {
        this.requestType = requestType;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/kidapi/appointment/official/teacher/list";
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("kid", courseId);
        body.put("type", requestType);
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        return new ServicerProfile().parse(jsonObject);
    }
}
