package cn.obvalia.talk.module.classroom.classroom.controller.listener;


/** The teacher has a next lesson soon (duration in seconds). */
public interface NextLessonListener {
    void onNextLessonNotice(String info, long duration);
}
