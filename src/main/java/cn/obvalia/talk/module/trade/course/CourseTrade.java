package cn.obvalia.talk.module.trade.course;

import cn.obvalia.talk.module.course.model.CourseLevel;
import cn.obvalia.talk.module.course.model.CourseType;

import com.obvalia.network.Request;
import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Course trades of the call screen: the teacher sets the student's level of a bought official
 * course. No file names the request's path: "/trade/course/level/select" (README).
 */
public class CourseTrade {

    public interface CourseTradeCallback {
        void onTradeCallback(Request result);
    }

    public static void selectLevel(long ownerId, long courseId, int buyType, CourseType courseType, CourseLevel level,
                                   long userId, long teacherId, CourseTradeCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("owner", ownerId).put("kid", courseId).put("buytype", buyType)
                    .put("ctype", courseType.value()).put("levelid", level.getId())
                    .put("uid", userId).put("teaid", teacherId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        BaseServerHelper.getInstance().sendRequest("/trade/course/level/select", body, callback::onTradeCallback);
    }
}
