package cn.obvalia.talk.module.classroom.classroom.rating;

import android.app.Activity;

import cn.htjyb.ui.widget.WidgetUtils;
import cn.obvalia.talk.R;

/**
 * The end of a class: the student is asked to rate the teacher; from a classroom, the screen
 * closes after the answer.
 */
public class RatingDialog {
    private final Activity activity;
    private final RatingParam param;

    public RatingDialog(Activity activity, RatingParam param) {
        this.activity = activity;
        this.param = param;
    }

    public void show() {
        WidgetUtils.showAlert(activity.getString(R.string.class_room_rating), activity, isConfirm -> {
            if (param.isFromClassRoom()) {
                activity.finish();
            }
        }).setCancelable(false);
    }
}
