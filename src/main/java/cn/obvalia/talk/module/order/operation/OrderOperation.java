package cn.obvalia.talk.module.order.operation;

import android.app.Activity;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests about an order.
 */
public class OrderOperation {

    public interface OnSetEnjoySet {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * Sends the satisfaction ("enjoy set") of a lesson's order after class: the teacher's and the
     * courseware's ratings and the reason given.
     */
    public static void setEnjoySet(Activity activity, long lessonId, long orderId, int teacherRating,
                                   int courseWareRating, String reason, OnSetEnjoySet listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("lessonid", lessonId).put("orderid", orderId).put("teacherrating", teacherRating)
                    .put("coursewarerating", courseWareRating).put("reason", reason);
        } catch (JSONException e) {
            listener.onFailure(e.getMessage());
            return;
        }
        BaseServerHelper.getInstance().sendRequest("/kidapi/classroom/enjoyset/set", body, task -> {
            if (task.response.success) {
                listener.onSuccess();
            } else {
                listener.onFailure(task.response.errorMessage());
            }
        });
    }
}
