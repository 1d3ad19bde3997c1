/*
 * Shows a full-screen overlay listing a course's lessons inside the activity's rootView, and
 * reports through ClassDetailListener whether the user confirmed. show() reuses an instance
 * already in the root, only switching its course id; otherwise it builds one and attaches it.
 * attachToRoot() starts the lesson load, and each list update resizes dialogFrame to the number of
 * lessons. The close icon, the confirm button, an outside touch and dismissCurrent() each detach
 * the view before the listener is told.
 */
package cn.obvalia.talk.module.course.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.ActivityUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.data.list.LessonListData;
import cn.obvalia.talk.module.course.detail.multiple.ordinary.LessonListAdapter;

import com.obvalia.talk.baseui.dialog.BaseDialog;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.Logger;

import org.jetbrains.annotations.Nullable;

public class CourseClassDetailDialog extends BaseDialog implements View.OnClickListener {
    private ViewGroup rootContainer;
    private View dialogFrame;
    private ClassDetailListener listener;
    private ListView lessonListView;
    private LessonListData lessonData;
    private LessonListAdapter lessonAdapter;

    /**
     * Private, so instances come only from show(). The adapter and the resize listener both read
     * lessonData, which attachToRoot() loads.
     */
    private CourseClassDetailDialog(final Activity activity, long courseId, ClassDetailListener listener) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_course_class_dialog, this);
        this.setId(R.id.view_course_class_dialog);
        this.setVisibility(View.GONE);
        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootContainer = findRootView(activity);
        dialogFrame = findViewById(R.id.alertDlgFrame);
        lessonListView = (ListView) findViewById(R.id.lvLesson);
        findViewById(R.id.imvClose).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        lessonData = new LessonListData(courseId);
        lessonAdapter = new LessonListAdapter(activity, lessonData);
        lessonListView.setAdapter(lessonAdapter);
        lessonData.registerOnListUpdateListener(() -> {
            // Falls back to a 260dp-wide, wrap-content frame when the frame has no layout params
            // yet.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogFrame.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(260,activity), FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            // With five or fewer lessons the frame wraps its content. From six on it is fixed at
            // 290dp, so the list scrolls inside it.
            if (lessonData.itemCount() <= 5) {
                layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = DisplayUtils.dpToPx(290,activity);
            }
            dialogFrame.setLayoutParams(layoutParams);
        });
        this.listener = listener;
    }

    /**
     * Returns null when the activity has no root view. An existing dialog only gets its course id
     * changed: it is not refreshed or re-attached here, and it keeps its original listener.
     */
    public static CourseClassDetailDialog show(Activity activity, long courseId, ClassDetailListener listener) {
        activity = ActivityUtils.resolveActivity(activity);
        if (null == ActivityUtils.getRootView(activity)) {
            Logger.error("getRootView failed: " + activity.getLocalClassName());
            return null;
        }
        CourseClassDetailDialog dialog = CourseClassDetailDialog.findExisting(activity);
        if (null != dialog) {
            dialog.setCourseId(courseId);
            return dialog;
        }
        dialog = new CourseClassDetailDialog(activity, courseId, listener);
        dialog.attachToRoot();
        return dialog;
    }

    private static CourseClassDetailDialog findExisting(Activity activity) {
        CourseClassDetailDialog dialog = null;
        activity = ActivityUtils.resolveActivity(activity);
        ViewGroup rootViewGroup = findRootView(activity);
        if (null != rootViewGroup) {
            dialog = (CourseClassDetailDialog) rootViewGroup.findViewById(R.id.view_course_class_dialog);
        }
        return dialog;
    }

    private static ViewGroup findRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.rootView);
    }

    /**
     * Closes a visible dialog as a non-confirm and returns true; returns false when none is found
     * or it is hidden.
     */
    public static boolean dismissCurrent(Activity activity) {
        boolean dismissed = false;
        activity = ActivityUtils.resolveActivity(activity);
        CourseClassDetailDialog dialog = findExisting(activity);
        if (null != dialog && dialog.isShowing()) {
            dialog.detachFromRoot();
            if (null != dialog.listener) {
                dialog.listener.onClassDetailResult(false);
            }
            dismissed = true;
        }
        return dismissed;
    }


    @Override
    @Nullable
    public View getDialogContainer() {
        return null;
    }

    @Override
    public void getViews() {

    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        findViewById(R.id.alertDlgRoot).setBackgroundColor(backgroundColor);
    }

    public boolean isShowing() {
        return View.VISIBLE == this.getVisibility();
    }

    /**
     * Refreshes and adds the view only on the move from GONE to VISIBLE, so a repeated call
     * neither reloads nor adds the view twice.
     */
    public void attachToRoot() {
        if (View.GONE == this.getVisibility()) {
            this.setVisibility(View.VISIBLE);

            lessonData.refresh();

            rootContainer.addView(this);
        }
    }

    /**
     * Changes the id used by the lesson list without calling refresh().
     */
    private void setCourseId(long courseId) {
        lessonData.setCourseId(courseId);
    }

    /**
     * Acts only while VISIBLE, so a second call does nothing.
     */
    public void detachFromRoot() {
        if (this.getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);
            rootContainer.removeView(this);
        }
    }

    /**
     * Every click detaches first. The close icon reports false, the confirm button reports true,
     * and any other id reports nothing.
     */
    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int vId = v.getId();


        detachFromRoot();
        if (null != listener) {
            if (R.id.imvClose == vId) {
                listener.onClassDetailResult(false);
            } else if (R.id.btnConfirm == vId) {
                listener.onClassDetailResult(true);
            }
        }
    }

    /**
     * Returning true makes the overlay consume all touches. A press outside dialogFrame's
     * on-screen rectangle closes it as a non-confirm.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            dialogFrame.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                    detachFromRoot();
                    if (null != listener) {
                        listener.onClassDetailResult(false);
                    }
            }
        }
        return true;
    }

    /**
     * confirm is true only when the confirm button was tapped.
     */
    public interface ClassDetailListener {
        void onClassDetailResult(boolean confirm);
    }

}
