/*
 * Builds a dimmed overlay with the earned star count centred in it and attaches it directly to the
 * activity's decor view. A touch anywhere dismisses it and then runs the caller's callback.
 */
package cn.obvalia.talk.module.base.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.obvalia.talk.R;

import com.obvalia.talk.baseui.dialog.BaseDialog;

/**
 * The stars that a lesson earned, over the screen after the classroom; a tap closes it.
 */
public class ClassroomStarDlg extends BaseDialog {
    private final Runnable onDismiss;

    private ClassroomStarDlg(Activity activity, int starCount, Runnable onDismiss) {
        super(activity);
        this.onDismiss = onDismiss;
        setId(R.id.view_classroom_star_dlg);
        setBackgroundResource(R.color.dialog_dim);
        TextView stars = new TextView(activity);
        stars.setId(R.id.tvStarCount);
        stars.setText(activity.getString(R.string.classroom_star_count, starCount));
        addView(stars, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static ClassroomStarDlg show(Activity activity, int starCount, Runnable onDismiss) {
        ClassroomStarDlg dlg = new ClassroomStarDlg(activity, starCount, onDismiss);
        ((FrameLayout) activity.getWindow().getDecorView()).addView(dlg);
        return dlg;
    }

    @Override
    public android.view.View getDialogContainer() {
        return null;
    }

    @Override
    public void getViews() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // onDismiss may be null; when set, it runs after the base class's dismiss.
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        // Every event is consumed, so touches never reach the screen underneath. Only the press
        // itself dismisses the overlay.
        return true;
    }
}
