package cn.obvalia.talk.module.classroom.classroom.controller.listener;


/** The class is over: the teacher is to be rated. */
public interface RatingListener {
    void showRatingDialog(long teacherId);
}
