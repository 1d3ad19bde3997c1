/*
 * Shows a full-screen overlay on the host activity's rootView container with a student's avatar,
 * name, age and currently chosen course level. showDialog resolves the host activity and detaches
 * any earlier instance found by the fixed view id view_select_course_level_dlg. It then builds and
 * attaches a new one, so this entry point keeps a single instance attached. Tapping the name opens
 * a chat with the student, and tapping the level opens the level-selection activity with the level
 * list and course id. The confirm button or a touch outside the frame only dismisses. Visibility
 * doubles as the attached flag: show adds the view only from GONE, and dismiss removes it only
 * from VISIBLE.
 */
package cn.obvalia.talk.module.classroom.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.utils.DisplayUtils;
import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.RootViewHelper;
import cn.htjyb.ui.drawable.ColorTintHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.course.detail.single.official.OfficialCourseLevelSelectActivity;
import cn.obvalia.talk.module.course.model.CourseLevel;
import cn.obvalia.talk.utils.launcher.TeacherChatLauncher;

import com.obvalia.callback.Teacher;
import com.obvalia.utils.Logger;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class SelectCourseLevelDialog extends FrameLayout implements View.OnClickListener {
    private Teacher student;
    private Activity activity;
    private ArrayList<CourseLevel> levels;
    private CourseLevel selectedLevel;
    private int courseId;

    private ViewGroup rootView;
    private View dialogFrame;
    private ImageView avatarView;
    private TextView nameView;
    private TextView ageView;
    private TextView levelView;
    private Button confirmButton;

    /**
     * Returns null, after logging, when the host activity has no root view, so callers must handle
     * a null result.
     */
    public static SelectCourseLevelDialog showDialog(Teacher student, ArrayList<CourseLevel> levels,
                                            CourseLevel selectedLevel, Activity activity, int courseId) {
        Activity rootActivity = RootViewHelper.getHostActivity(activity);
        if (RootViewHelper.getRootView(rootActivity) == null) {
            Logger.log("getRootView failed: " + rootActivity.getLocalClassName());
            return null;
        }

        // An earlier instance is found by the shared view id and detached first, so repeated calls
        // do not stack dialogs.
        SelectCourseLevelDialog dlg = SelectCourseLevelDialog.findDialog(rootActivity);
        if (dlg != null) {
            dlg.dismiss();
        }
        dlg = new SelectCourseLevelDialog(student, levels, selectedLevel, rootActivity, courseId);
        dlg.show();
        return dlg;
    }

    /**
     * Colours the inflated alertDlgRoot child rather than this outer frame, which works only once
     * the constructor has inflated the layout.
     */
    @Override
    public void setBackgroundColor(int color) {
        View rootView = findViewById(R.id.alertDlgRoot);
        rootView.setBackgroundColor(color);
    }

    public SelectCourseLevelDialog(Teacher student, ArrayList<CourseLevel> levels, CourseLevel selectedLevel, Activity activity, int courseId) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.view_select_course_level_dlg, this);
        setId(R.id.view_select_course_level_dlg);
        // Starting GONE is what lets show attach the view; show ignores calls while the view is
        // already VISIBLE.
        setVisibility(GONE);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.student = student;
        this.levels = levels;
        this.selectedLevel = selectedLevel;
        this.courseId = courseId;

        // show and dismiss add this view to, and remove it from, the container found here: the
        // rootView of the activity passed in, which showDialog has already resolved to the host
        // activity.
        rootView = findRootView(activity);
        dialogFrame = findViewById(R.id.alertDlgFrame);
        avatarView = (ImageView) findViewById(R.id.img_avatar);
        nameView = (TextView) findViewById(R.id.text_name);
        ageView = (TextView) findViewById(R.id.text_age);
        levelView = (TextView) findViewById(R.id.text_level);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        AppContext.getImageLoader().loadImage(this.student.getAvatarUrl(), avatarView, R.mipmap.default_avatar);
        nameView.setText(this.student.getDisplayName());
        nameView.setTextColor(DisplayUtils.getColor(activity, R.color.text_color_clickable));
        // The birthday is multiplied by 1000 to turn seconds into milliseconds, and the shown age
        // is at least 1: a computed age of 0 displays as 1, and a computed 7 as 7.
        int age = cn.htjyb.util.TimeUtil.getAge(student.getBirthday() * 1000L);
        ageView.setText(activity.getString(R.string.age, age <= 1 ? 1 : age));
        if (this.selectedLevel != null) {
            levelView.setText(this.selectedLevel.getName());
        } else {
            levelView.setText("Select level");
        }
        // mutate keeps the tint from reaching other users of the same drawable, and OR-ing
        // 0xff000000 forces the yellow to full opacity before it tints the right-hand arrow.
        Drawable rightArrow = getResources().getDrawable(R.mipmap.change_page);
        levelView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ColorTintHelper.tint(rightArrow.mutate(), (0xff000000 | activity.getResources().getColor(R.color.main_yellow))), null);

        nameView.setOnClickListener(this);
        levelView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private static SelectCourseLevelDialog findDialog(Activity activity) {
        ViewGroup rootView = findRootView(RootViewHelper.getHostActivity(activity));
        if (rootView == null) {
            return null;
        }
        return (SelectCourseLevelDialog) rootView.findViewById(R.id.view_select_course_level_dlg);
    }

    private static ViewGroup findRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.rootView);
    }

    public void show() {
        if (GONE == getVisibility()) {
            setVisibility(VISIBLE);
            rootView.addView(this);
        }
    }

    public void dismiss() {
        if (getVisibility() != VISIBLE) {
            return;
        }

        setVisibility(GONE);
        EventBus.getDefault().unregister(this);
        rootView.removeView(this);
    }

    /**
     * Compares the raw screen position of a press with the frame's on-screen rectangle and
     * dismisses when the press falls outside it; returning true for every event keeps touches from
     * reaching views behind the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect frameRect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            dialogFrame.getGlobalVisibleRect(frameRect);
            if (!frameRect.contains(x, y)) {
                dismiss();
            }
        }
        return true;
    }

    @AutoClick
    @Override
    public void onClick(View view) {
        AutoClickHelper.trackClick(view);
        int id = view.getId();
        // Every branch ends by dismissing; the level branch hands the current selection, the full
        // level list and the course id to the selection activity, so the new choice is made there,
        // not here.
        if (R.id.text_name == id) {
            TeacherChatLauncher.launch(getContext(), student);
            dismiss();
        } else if (R.id.text_level == id) {
            OfficialCourseLevelSelectActivity.start(activity, selectedLevel, levels, courseId);
            dismiss();
        } else if (R.id.btn_confirm == id) {
            dismiss();
        }
    }

}
