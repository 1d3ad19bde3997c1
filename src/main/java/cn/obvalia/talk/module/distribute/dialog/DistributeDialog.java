package cn.obvalia.talk.module.distribute.dialog;

import android.app.Activity;

import cn.htjyb.ui.widget.WidgetUtils;
import cn.obvalia.talk.module.distribute.model.EmergencyAppointment;

/**
 * Offers the teacher a booking that needs a teacher at once: take it or not.
 */
public class DistributeDialog {

    public interface Listener {
        void onResult(boolean take);
    }

    public static void show(Activity activity, EmergencyAppointment books, boolean cancelable, Listener listener) {
        WidgetUtils.showAlert(books.getText(), activity, listener::onResult).setCancelable(cancelable);
    }
}
