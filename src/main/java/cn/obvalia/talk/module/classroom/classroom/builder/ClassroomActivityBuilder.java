package cn.obvalia.talk.module.classroom.classroom.builder;

import android.app.Activity;

import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;

/**
 * Opens the classroom of a lesson: the classroom builder ("/talk/service/classroom/builder", as
 * the kid home enters it), with the lesson id and the course type's value.
 */
public class ClassroomActivityBuilder {
    private final Activity activity;
    private final ClassRoomOption option;

    public ClassroomActivityBuilder(Activity activity, ClassRoomOption option) {
        this.activity = activity;
        this.option = option;
    }

    public void launch() {
        RouterConstants.navigate(activity, "/talk/service/classroom/builder", new Param()
                .put("lessonId", option.lessonId())
                .put("courseType", option.courseType().value()));
    }
}
