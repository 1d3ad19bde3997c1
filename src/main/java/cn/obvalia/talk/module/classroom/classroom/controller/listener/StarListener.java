package cn.obvalia.talk.module.classroom.classroom.controller.listener;


/** Stars given in the room. */
public interface StarListener {
    void playStarMusic();

    void showStarAnimation(long uid, int starCount, boolean fromSelf);
}
