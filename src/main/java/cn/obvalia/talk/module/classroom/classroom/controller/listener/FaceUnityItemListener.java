package cn.obvalia.talk.module.classroom.classroom.controller.listener;


/** A beauty-filter item that the teacher sent (JSON). */
public interface FaceUnityItemListener {
    void applyFaceUnityItem(String data);
}
