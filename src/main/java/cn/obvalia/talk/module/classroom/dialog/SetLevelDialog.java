/*
 * Implements the same decor-view level panel as a plain FrameLayout, binding its child views in
 * onFinishInflate and using the classroom module's resources. show reuses the panel found by the
 * id viewCourseLevelSet or inflates and attaches one, then sets age, name and listener. dismiss,
 * hide and updateLevel find the panel the same way. updateLevel is the only path that stores the
 * level later reported to the listener on confirm or on a tap of the level row.
 */
package cn.obvalia.talk.module.classroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.obvalia.talk.module.classroom.classroom.R;
import cn.obvalia.talk.module.course.model.CourseLevelInfo;

public class SetLevelDialog extends FrameLayout implements View.OnClickListener {

    private TextView ageView;
    private TextView levelView;
    private TextView studentView;
    private CourseLevelActionListener listener;
    private CourseLevelInfo level;

    public SetLevelDialog(Context context) {
        this(context, null);
    }

    public SetLevelDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetLevelDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A reused panel keeps its earlier level; only name, age and listener are replaced.
     */
    public static SetLevelDialog show(Activity activity, String name, int studentAge, CourseLevelActionListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        SetLevelDialog setLevelDialog = decorView.findViewById(R.id.viewCourseLevelSet);
        if (setLevelDialog == null) {
            // attachToRoot false plus the explicit addView attaches the panel exactly once, and
            // the layout's root element must be SetLevelDialog for the cast to succeed.
            setLevelDialog = (SetLevelDialog) inflater.inflate(R.layout.online_class_dialog_set_level, decorView, false);
            decorView.addView(setLevelDialog);
        }
        setLevelDialog.setAge(studentAge);
        setLevelDialog.setName(name);
        setLevelDialog.setOnButtonClickListener(listener);
        return setLevelDialog;
    }

    /**
     * Runs once inflation of the layout finishes, so the views are bound before show calls setAge
     * and setName.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ageView = findViewById(R.id.tvAge);
        levelView = findViewById(R.id.tvLevel);
        studentView = findViewById(R.id.tvStudent);

        findViewById(R.id.btnConfirm).setOnClickListener(this);
        findViewById(R.id.vgLevel).setOnClickListener(this);
    }

    /**
     * Returns true whenever a panel was found, even when removeFromParent leaves it attached
     * because it is not VISIBLE.
     */
    public static boolean dismiss(Activity activity) {
        boolean result = false;
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        SetLevelDialog setLevelDialog = decorView.findViewById(R.id.viewCourseLevelSet);
        if (setLevelDialog != null) {
            setLevelDialog.removeFromParent();
            result = true;
        }
        return result;
    }

    /**
     * Does the same lookup and removal as dismiss but does not report whether a panel was found.
     */
    public static void hide(Activity activity) {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        SetLevelDialog setLevelDialog = decorView.findViewById(R.id.viewCourseLevelSet);
        if (setLevelDialog != null) {
            setLevelDialog.removeFromParent();
        }
    }


    public static void updateLevel(Activity activity, CourseLevelInfo level) {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        SetLevelDialog setLevelDialog = decorView.findViewById(R.id.viewCourseLevelSet);
        if (setLevelDialog != null) {
            setLevelDialog.setLevel(level);
        }
    }

    /**
     * Stores the level for later listener calls; null clears the label text.
     */
    private void setLevel(CourseLevelInfo level) {
        this.level = level;
        if (this.level != null) {
            levelView.setText(this.level.getName());
        } else {
            levelView.setText("");
        }
    }

    /**
     * Only a VISIBLE panel that has a parent is detached; otherwise nothing changes.
     */
    private void removeFromParent() {
        if (getVisibility() != VISIBLE) {
            return;
        }

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    private void setName(String name) {
        studentView.setText("Student: " + name);
    }

    /**
     * Clamps the shown age to at least one: 0 reads "Age: 1 year old", and 6 reads "Age: 6 years
     * old".
     */
    private void setAge(int age) {
        if (age > 1) {
            ageView.setText("Age: " + age + " years old");
        } else {
            ageView.setText("Age: 1 year old");
        }
    }

    public void setOnButtonClickListener(CourseLevelActionListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the stored level, which stays null until updateLevel supplies one, to whichever
     * callback matches the tapped view.
     */
    @Override
    @AutoClick
    public void onClick(View view) {
        AutoClickHelper.trackClick(view);
        int id = view.getId();
        if (R.id.btnConfirm == id) {
            if (listener != null) {
                listener.onConfirm(level);
            }
        } else if (R.id.vgLevel == id) {
            if (listener != null) {
                listener.onLevelClick(level);
            }
        }
    }

    public interface CourseLevelActionListener {
        void onLevelClick(CourseLevelInfo level);
        void onConfirm(CourseLevelInfo level);
    }

}
