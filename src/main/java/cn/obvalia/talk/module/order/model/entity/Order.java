package cn.obvalia.talk.module.order.model.entity;

import cn.obvalia.talk.module.course.model.CourseType;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.profile.score.Score;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A finished call or lesson as the server's order info gives it: its teacher, length, prices in
 * cents, course, the scores the user already gave and whether the teacher is recommended.
 */
public class Order implements Serializable {
    private long orderId;
    private long kid;
    private int duration;
    private int totalPrice;
    private int paymentPrice;
    private CourseType courseType = CourseType.kOrdinary;
    private boolean recommended;
    private boolean checkInShare;
    private Teacher teacher = new Teacher();
    private final ArrayList<Score> scores = new ArrayList<>();

    public Order parse(JSONObject json) {
        orderId = json.optLong("orderid");
        kid = json.optLong("kid");
        duration = json.optInt("duration");
        totalPrice = json.optInt("totalprice");
        paymentPrice = json.optInt("payprice");
        courseType = CourseType.fromValue(json.optInt("ctype"));
        recommended = json.optBoolean("recommended");
        checkInShare = json.optBoolean("checkinshare");
        teacher = new Teacher().parse(json.optJSONObject("teacher"));
        JSONArray given = json.optJSONArray("scores");
        for (int i = 0; given != null && i < given.length(); i++) {
            scores.add(new Score().parse(given.optJSONObject(i)));
        }
        return this;
    }

    public long getOrderId() {
        return orderId;
    }

    public long getKid() {
        return kid;
    }

    /** Seconds of the call or lesson. */
    public int getDuration() {
        return duration;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public int getPaymentPrice() {
        return paymentPrice;
    }

    /** Nothing was paid for it (a bought course's lesson or a free call). */
    public boolean isFree() {
        return paymentPrice == 0;
    }

    public CourseType getCourseType() {
        return courseType;
    }

    public boolean isRecommended() {
        return recommended;
    }

    /** The rating leads on to the check-in share table. */
    public boolean needsCheckInShare() {
        return checkInShare;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public String getTeacherName() {
        return teacher.getName();
    }

    /** The score already given in the category of the same field; null when none. */
    public Score findScore(Score category) {
        for (Score score : scores) {
            if (score.getField().equals(category.getField())) {
                return score;
            }
        }
        return null;
    }
}
