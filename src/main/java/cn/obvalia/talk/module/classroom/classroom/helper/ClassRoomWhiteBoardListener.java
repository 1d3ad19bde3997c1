/*
 * Connects the whiteboard service's sender interface to the room: each JSON message the whiteboard
 * sends goes, unchanged, to the controller's sendWhiteBoardMessage.
 */
package cn.obvalia.talk.module.classroom.classroom.helper;

import com.obvalia.talk.baseui.utils.WhiteBoardService;

import cn.obvalia.talk.module.classroom.classroom.controller.ClassRoomController;

/**
 * Passes the classroom whiteboard's messages to the room.
 */
public class ClassRoomWhiteBoardListener implements WhiteBoardService.WhiteBoardSender {
    /**
     * Set once at construction; every send goes through this one controller.
     */
    private final ClassRoomController controller;

    public ClassRoomWhiteBoardListener(ClassRoomController controller) {
        this.controller = controller;
    }

    @Override
    public void send(String json) {
        controller.sendWhiteBoardMessage(json);
    }
}
