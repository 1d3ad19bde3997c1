package cn.obvalia.talk.module.appointment.model;

import com.obvalia.talk.profile.profile.ServicerProfile;

/**
 * The booking in hand: its course, how many lessons it asks for and the teacher chosen so far.
 */
public class AppointmentRequest {
    public ServicerProfile currentTeacher;
    public long courseId;
    public int requestNumber;

    public AppointmentRequest(ServicerProfile currentTeacher) {
        this.currentTeacher = currentTeacher;
    }

    /** The purchase that the booking spends, its course's type and the kid who books. */
    public long purchaseId;
    public cn.obvalia.talk.module.course.model.CourseType courseType;
    public long userId;
}
