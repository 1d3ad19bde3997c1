package cn.obvalia.talk.module.classroom.classroom.controller.listener;


/** The room's audio of a page started or stopped. */
public interface AudioPlayListener {
    void onPlayStart();

    void onPlayStop();
}
