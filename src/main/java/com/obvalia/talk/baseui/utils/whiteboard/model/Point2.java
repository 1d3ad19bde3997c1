package com.obvalia.talk.baseui.utils.whiteboard.model;

/**
 * A point of a drawn line, in view pixels.
 */
public class Point2 {
    private final float x;
    private final float y;

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
