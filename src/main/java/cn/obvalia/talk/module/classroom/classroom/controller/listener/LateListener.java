package cn.obvalia.talk.module.classroom.classroom.controller.listener;


/** The teacher is late by some minutes. */
public interface LateListener {
    void showLateDialog(int minute);
}
