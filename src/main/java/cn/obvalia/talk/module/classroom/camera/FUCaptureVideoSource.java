package cn.obvalia.talk.module.classroom.camera;

import android.content.Context;

import com.faceunity.render.FURenderer;

import io.agora.rtc.mediaio.CaptureParameters;

/**
 * The camera source with the beauty filter for newer devices: the capture parameters, the app
 * type (1 junior, 2 others) and whether this device model captures through the listed path.
 */
public class FUCaptureVideoSource extends CameraVideoSource {
    private final int type;
    private final boolean listedModel;
    private boolean useFaceUnity;

    public FUCaptureVideoSource(Context context, CaptureParameters parameters, FURenderer renderer,
                                int type, boolean listedModel) {
        super(context, parameters.width, parameters.height, renderer);
        this.type = type;
        this.listedModel = listedModel;
    }

    public void setUseFaceUnity(boolean useFaceUnity) {
        this.useFaceUnity = useFaceUnity;
    }
}
