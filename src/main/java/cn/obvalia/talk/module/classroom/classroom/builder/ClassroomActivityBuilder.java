package cn.obvalia.talk.module.classroom.classroom.builder;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the classroom of a lesson: the classroom engine's 1v1 classroom (the ARouter path that
 * the classroom test launcher and the classroom service open), with the lesson id and the course
 * type's value.
 */
public class ClassroomActivityBuilder {
    private final Activity activity;
    private final ClassRoomOption option;

    public ClassroomActivityBuilder(Activity activity, ClassRoomOption option) {
        this.activity = activity;
        this.option = option;
    }

    public void launch() {
        ARouter.getInstance().build("/onlineclass/classroom/1v1")
                .withLong("lessonid", option.lessonId())
                .withInt("coursetype", option.courseType().value())
                .navigation(activity);
    }
}
