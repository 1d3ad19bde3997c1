package cn.obvalia.talk.module.classroom.classroom.controller.listener;


/** The room closes the screen with a message. */
public interface ExitListener {
    void onExitWithMessage(String info);
}
