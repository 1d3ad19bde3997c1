package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for Agora's RTC engine (the SDK is not served and would reach outside hosts): it makes
 * the views that videos are rendered in; no video or audio flows.
 */
public class RtcEngine {
    private final Context context;

    public RtcEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public SurfaceView createRendererView() {
        return new SurfaceView(context);
    }
}
