/*
 * Provides a level-setting panel attached directly to the activity's decor view and found again
 * there by the id viewCourseLevelSet. show reuses an attached instance or inflates and attaches a
 * new one, then overwrites age, name and listener. hide, isShowing and updateLevel locate the
 * panel by the same id and do nothing when it is absent. The chosen level is stored only through
 * updateLevel and is handed to the listener on confirm or on a tap of the level row.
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
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.model.CourseLevelInfo;

import com.obvalia.talk.baseui.dialog.BaseDialog;

import org.jetbrains.annotations.Nullable;

public class SetCourseLevelDialog extends BaseDialog implements View.OnClickListener {

    private TextView ageView;
    private TextView levelView;
    private TextView studentView;
    private LevelActionListener listener;
    private CourseLevelInfo level;

    public SetCourseLevelDialog(Context context) {
        this(context, null);
    }

    public SetCourseLevelDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetCourseLevelDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    @Override
    public View getDialogContainer() {
        return null;
    }

    /**
     * Because an attached panel is reused, a second call keeps the level set earlier while
     * replacing name, age and listener.
     */
    public static SetCourseLevelDialog show(Activity activity, String name,int studentAge, LevelActionListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        SetCourseLevelDialog setLevelDialog = decorView.findViewById(R.id.viewCourseLevelSet);
        if (setLevelDialog == null) {
            // Inflating with the decor view as parent but attachToRoot false gives the panel
            // layout params from that parent before the explicit addView; the cast requires the
            // layout's root element to be this class.
            setLevelDialog = (SetCourseLevelDialog) inflater.inflate(R.layout.dlg_course_level_set, decorView, false);
            decorView.addView(setLevelDialog);
        }
        setLevelDialog.setAge(studentAge);
        setLevelDialog.setName(name);
        setLevelDialog.setOnButtonClickListener(listener);
        return setLevelDialog;
    }

    /**
     * setAge, setName and setLevel write into the text views found here, and the two click targets
     * route to onClick.
     */
    @Override
    public void getViews() {
        ageView = findViewById(R.id.tvAge);
        levelView = findViewById(R.id.tvLevel);
        studentView = findViewById(R.id.tvStudent);

        findViewById(R.id.btnConfirm).setOnClickListener(this);
        findViewById(R.id.vgLevel).setOnClickListener(this);
    }

    public static void hide(Activity activity) {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        SetCourseLevelDialog setLevelDialog = decorView.findViewById(R.id.viewCourseLevelSet);
        if (setLevelDialog != null) {
            setLevelDialog.removeFromParent();
        }
    }

    /**
     * Reports attachment, not visibility: any view with the panel id in the decor tree counts as
     * showing.
     */
    public static boolean isShowing(Activity activity) {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        SetCourseLevelDialog setLevelDialog = decorView.findViewById(R.id.viewCourseLevelSet);
        return setLevelDialog != null;
    }

    public static void updateLevel(Activity activity, CourseLevelInfo level) {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        SetCourseLevelDialog setLevelDialog = decorView.findViewById(R.id.viewCourseLevelSet);
        if (setLevelDialog != null) {
            setLevelDialog.setLevel(level);
        }
    }

    /**
     * A null level clears the label and stays null in the field, so the listener then receives
     * null.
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
     * Detaches only while VISIBLE; a panel that is attached but not VISIBLE stays in the decor
     * view, and isShowing keeps returning true.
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
     * Ages of 1 or below, including 0 and negatives, all read as "Age: 1 year old"; 4 becomes
     * "Age: 4 years old".
     */
    private void setAge(int age) {
        if (age > 1) {
            ageView.setText("Age: " + age + " years old");
        } else {
            ageView.setText("Age: 1 year old");
        }
    }

    public void setOnButtonClickListener(LevelActionListener listener) {
        this.listener = listener;
    }

    /**
     * Both targets report the currently stored level, possibly null, and without a listener a tap
     * does nothing beyond tracking.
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

    public interface LevelActionListener {
        void onLevelClick(CourseLevelInfo level);
        void onConfirm(CourseLevelInfo level);
    }

}
