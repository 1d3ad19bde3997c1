package cn.obvalia.talk.module.classroom.camera;

import android.content.Context;

import com.faceunity.render.FURenderer;

import io.agora.rtc.mediaio.IVideoSource;

/**
 * The local video of the classroom from the device camera at a size, passed through the beauty
 * filter's renderer. The camera is a host device: here the source only keeps its settings.
 */
public class CameraVideoSource implements IVideoSource {
    protected final Context context;
    protected final FURenderer renderer;
    protected final int width;
    protected final int height;
    protected CameraErrorListener errorListener;

    public CameraVideoSource(Context context, int width, int height, FURenderer renderer) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.renderer = renderer;
    }

    public void setErrorListener(CameraErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
