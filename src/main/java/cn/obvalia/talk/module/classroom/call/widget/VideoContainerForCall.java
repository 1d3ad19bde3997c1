package cn.obvalia.talk.module.classroom.call.widget;

/**
 * The video area of a connected call (the RTC engine's views, which do not run here). Its
 * listener hears what the call screen's nav button is to show.
 */
public class VideoContainerForCall {

    public interface VideoContainerListener {
        /** The whiteboard shows course pictures. */
        void onShowCourseImage();

        /** The student's profile is shown. */
        void onShowCustomerProfile();
    }
}
