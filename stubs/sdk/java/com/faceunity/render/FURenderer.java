package com.faceunity.render;

import android.content.Context;

/**
 * Stand-in for FaceUnity's renderer (the beauty filter SDK, not served): built by its builder
 * ({@code a_2}), it draws nothing; {@code a()} releases the item, {@code b(item)} applies one.
 */
public class FURenderer {
    public void a() {
    }

    public void b(com.faceunity.c.a_2 item) {
    }

    public static class a_2 {
        public a_2(Context context) {
        }

        public a_2 a(Object listener) {
            return this;
        }

        public a_2 a(com.faceunity.c.a_2 item) {
            return this;
        }

        public a_2 a(boolean useCamera2) {
            return this;
        }

        public FURenderer a() {
            return new FURenderer();
        }
    }
}
