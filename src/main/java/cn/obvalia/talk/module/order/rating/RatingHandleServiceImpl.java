package cn.obvalia.talk.module.order.rating;

import android.content.Context;

import cn.obvalia.talk.module.course.model.CourseType;
import cn.obvalia.talk.module.order.model.entity.Order;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvalia.talk.baseservice.service.RatingHandleService;
import com.obvalia.talk.baseui.base.BaseApp;

import org.json.JSONObject;

/**
 * The rating provider ("/rating/service/start"): once a call has ended, its order (the server's
 * order info) opens the rating screen. The order itself tells the price, length and course, so the
 * purchase's facts that the callers add are not needed here.
 */
@Route(path = "/rating/service/start")
public class RatingHandleServiceImpl implements RatingHandleService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void showCallerRating(JSONObject order, boolean hasPurchase, long classLength, CourseType courseType, String courseTitle) {
        RatingActivity.open(BaseApp.instance(), orderOf(order), "caller");
    }

    @Override
    public void showCallRating(JSONObject order, boolean hasPurchase, long classLength, CourseType courseType, String courseTitle) {
        RatingActivity.open(BaseApp.instance(), orderOf(order), "call");
    }

    /** The order of the server's answer ("ent"), or the order itself. */
    private static Order orderOf(JSONObject answer) {
        JSONObject ent = answer.optJSONObject("ent");
        return new Order().parse(ent != null ? ent : answer);
    }

    @Override
    public void showRating(JSONObject order, boolean hasPurchase, long courseId, CourseType courseType, String courseTitle,
                           long lessonId, int classType) {
        RatingActivity.open(BaseApp.instance(), orderOf(order), "class");
    }
}
