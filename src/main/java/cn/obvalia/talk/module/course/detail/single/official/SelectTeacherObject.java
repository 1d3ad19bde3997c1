package cn.obvalia.talk.module.course.detail.single.official;

import com.obvalia.talk.profile.profile.ServicerProfile;

import java.io.Serializable;

/**
 * The teacher picked for a course's booking, as the teacher pickers hand it back.
 */
public class SelectTeacherObject implements Serializable {
    public final ServicerProfile teacher;
    public final long courseId;
    public final long requestNumber;

    public SelectTeacherObject(ServicerProfile teacher, long courseId, long requestNumber) {
        this.teacher = teacher;
        this.courseId = courseId;
        this.requestNumber = requestNumber;
    }
}
