package cn.obvalia.talk.module.classroom.dialog;

import android.app.Activity;

import com.obvalia.callback.Teacher;

import java.util.ArrayList;

import cn.obvalia.talk.module.course.model.CourseLevel;

/**
 * Opens the choice of a student's level (the level dialog), with the current one selected.
 */
public final class CourseLevelSelector {
    private CourseLevelSelector() {
    }

    public static void open(Teacher student, String teacherName, ArrayList<CourseLevel> levels, CourseLevel current,
                            Activity activity, int requestCode, Object extra) {
        SelectCourseLevelDialog.showDialog(student, levels, current, activity, requestCode);
    }
}
