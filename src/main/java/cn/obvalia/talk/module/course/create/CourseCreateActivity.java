package cn.obvalia.talk.module.course.create;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseDetail;

/**
 * The screen where a teacher creates a course of a kind, or edits a small-class course (the course
 * given). No file holds its form or names its requests, so it shows only what it is given: the
 * kind as its title and the course's title.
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
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(getString(course != null ? R.string.course_class_edit
                : type == CourseType.kClassCourse ? R.string.course_class_create : R.string.course_create));
        ((TextView) findViewById(R.id.tvCourseTitle)).setText(course == null ? "" : course.getTitle());
    }

    @Override
    protected void registerListeners() {
    }
}
