package cn.obvalia.talk.module.order.operation;

import android.app.Activity;

import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

/**
 * Requests about a lesson's order. No file names the path of the after-class satisfaction
 * ("enjoy set") answer, so the server stand-in answers it at "/kidapi/afterclass/enjoyset/set".
 */
public class OrderOperation {

    /** The answer to a satisfaction submit. */
    public interface OnSetEnjoySet {
        void onSuccess();

        void onFailure(String msg);
    }

    /** Sends the kid's ratings of the teacher and the courseware for a lesson, with the reason. */
    public static void setEnjoySet(Activity activity, long lessonId, long orderId, int teacherRating,
                                   int courseWareRating, String reason, OnSetEnjoySet listener) {
        new HttpTaskBuilder("/kidapi/afterclass/enjoyset/set").put("lessonid", lessonId)
                .put("orderid", orderId).put("teacherrating", teacherRating)
                .put("coursewarerating", courseWareRating).put("reason", reason == null ? "" : reason)
                .setTag(activity).setListener(task -> {
                    if (listener == null) {
                        return;
                    }
                    if (task.result.success) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure(task.result.errorMessage());
                    }
                }).execute();
    }
}
