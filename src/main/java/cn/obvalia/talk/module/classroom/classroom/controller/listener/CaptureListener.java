package cn.obvalia.talk.module.classroom.classroom.controller.listener;


/** The size of the local camera's frames, once they come. */
public interface CaptureListener {
    void onVideoSizeChanged(int width, int height);
}
