package cn.obvalia.talk.module.classroom.classroom.controller.listener;


/** Floating videos on the board: a user's video moved (fractions of the board) or all are closed. */
public interface FloatingVideoListener {
    void onFloatingVideoPosition(long userId, float xPercent, float yPercent);

    void onCloseAllFloatingVideo();
}
