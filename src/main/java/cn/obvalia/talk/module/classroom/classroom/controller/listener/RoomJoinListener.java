package cn.obvalia.talk.module.classroom.classroom.controller.listener;


/** The room's answer to entering it. */
public interface RoomJoinListener {
    void onJoinSuccess();
}
