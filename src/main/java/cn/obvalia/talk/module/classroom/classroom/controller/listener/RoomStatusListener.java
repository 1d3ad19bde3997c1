package cn.obvalia.talk.module.classroom.classroom.controller.listener;

import cn.obvalia.talk.module.classroom.classroom.controller.ClassRoomController;
import cn.obvalia.talk.module.classroom.model.NetworkStatus;

/** The room's status (users, videos, microphones, pens) and the network's quality. */
public interface RoomStatusListener {
    void onClassRoomStatus(ClassRoomController roomStatus);

    void onNetworkStatusChanged(NetworkStatus status);
}
