package com.faceunity.ar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for FaceUnity's effect picker (the beauty filter SDK, not served): an empty panel;
 * {@code a()} prepares it, {@code b()} shows or hides it.
 */
public class ARControlView extends FrameLayout {
    public ARControlView(Context context) {
        super(context);
    }

    public ARControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFaceUnityControlListener(Object renderer) {
    }

    public void a() {
    }

    public void b() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
