package cn.obvalia.talk.module.classroom.classroom.controller.listener;


/** A notice that the room passes on (JSON). */
public interface NoticeListener {
    void onReceiveNotice(String json);
}
