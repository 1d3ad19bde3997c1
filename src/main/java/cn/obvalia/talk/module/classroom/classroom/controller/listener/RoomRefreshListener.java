package cn.obvalia.talk.module.classroom.classroom.controller.listener;


/** The room asks for a refresh of its status. */
public interface RoomRefreshListener {
    void onRefreshStatus();
}
