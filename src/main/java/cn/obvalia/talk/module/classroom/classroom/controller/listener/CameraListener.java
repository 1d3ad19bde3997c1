package cn.obvalia.talk.module.classroom.classroom.controller.listener;


/** The room asks the screen to start its camera and to open its own video and microphone. */
public interface CameraListener {
    void startVideoCapture();

    void initSelfVideoAndAudio();
}
