package com.faceunity.d;

/**
 * Stand-in for FaceUnity's item manager (the beauty filter SDK, not served): {@code a()} is the
 * instance, {@code a(listener)} sets who hears of chosen items, {@code a(item, done)} "downloads"
 * an item (nothing to fetch here) and runs done.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private d_2 listener;

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(d_2 listener) {
        this.listener = listener;
    }

    public void a(com.faceunity.c.a_2 item, Runnable done) {
        done.run();
    }
}
