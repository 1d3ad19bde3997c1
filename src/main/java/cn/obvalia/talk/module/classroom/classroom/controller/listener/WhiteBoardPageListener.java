package cn.obvalia.talk.module.classroom.classroom.controller.listener;

import cn.obvalia.talk.module.classroom.classroom.controller.ClassRoomController;

/** The whiteboard page that the room shows changed. */
public interface WhiteBoardPageListener {
    void onWhiteBoardPageChanged(ClassRoomController roomStatus, int currentPage, String herfUrl);
}
