package cn.obvalia.talk.module.course.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import cn.htjyb.ui.widget.LoadingDialog;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseDetail;
import cn.obvalia.talk.module.course.operation.CourseOperation;

import com.obvalia.utils.toast.ToastUtil;

/**
 * The screen where a teacher creates a course of a kind, or edits a small-class course (the course
 * given): the title and the number of lessons that the created-course list shows. Save sends them
 * to the server and, once kept, finishes with RESULT_OK.
 */
public class CourseCreateActivity extends BaseActivity {

    /** The kind of course to create. */
    public enum CourseType {
        kOrdinaryCourse, kClassCourse
    }

    /** Opens the screen; a request code above 0 brings its result back to the activity. */
    public static void open(Activity activity, CourseDetail course, CourseType type, int requestCode) {
        Intent intent = new Intent(activity, CourseCreateActivity.class);
        intent.putExtra("course", course);
        intent.putExtra("type", type);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    private CourseDetail course;
    private CourseType type;
    private EditText titleEdit;
    private EditText lessonCountEdit;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_create;
    }

    @Override
    protected boolean initData() {
        course = (CourseDetail) getIntent().getSerializableExtra("course");
        type = (CourseType) getIntent().getSerializableExtra("type");
        return type != null;
    }

    @Override
    protected void getViews() {
        titleEdit = (EditText) findViewById(R.id.etCourseTitle);
        lessonCountEdit = (EditText) findViewById(R.id.etLessonCount);
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(course != null ? R.string.course_class_edit
                : type == CourseType.kClassCourse ? R.string.course_class_create : R.string.course_create));
        getMNavBar().setRightText(getString(R.string.save));
        if (course != null) {
            titleEdit.setText(course.getTitle());
            lessonCountEdit.setText(String.valueOf(course.getLessonCount()));
        }
    }

    @Override
    protected void registerListeners() {
    }

    /** An empty title is refused before anything is sent; an empty lesson count is 0. */
    @Override
    protected void onNavBarRightViewClick() {
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show(R.string.course_create_title_empty);
            return;
        }
        String lessons = lessonCountEdit.getText().toString();
        // An edited course keeps its kind; a new one is the teacher's own, ordinary or small class.
        cn.obvalia.talk.module.course.model.CourseType courseType = course != null ? course.getType()
                : type == CourseType.kClassCourse ? cn.obvalia.talk.module.course.model.CourseType.kOrdinaryClass
                : cn.obvalia.talk.module.course.model.CourseType.kOrdinary;
        LoadingDialog.show(this);
        CourseOperation.saveCourse(course == null ? 0 : course.getCourseId(), title, courseType.value(),
                TextUtils.isEmpty(lessons) ? 0 : Integer.parseInt(lessons), task -> {
                    LoadingDialog.dismiss(this);
                    if (task.response.success) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.show(task.response.errorMessage());
                    }
                });
    }
}
