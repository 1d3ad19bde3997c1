package cn.obvalia.talk.module.classroom.classroom.controller.listener;


/** The microphones of the room were opened or closed. */
public interface MicStatusListener {
    void onMicStatusChanged(boolean isEntered);
}
