package cn.obvalia.talk.module.classroom.camera;

/**
 * The camera could not be opened (the error may be null).
 */
public interface CameraErrorListener {
    void onError(Throwable error);
}
