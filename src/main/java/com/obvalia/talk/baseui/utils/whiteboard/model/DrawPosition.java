package com.obvalia.talk.baseui.utils.whiteboard.model;

/**
 * Where the board's picture stands in its view: left, top, width and height in view pixels.
 */
public class DrawPosition {
    private final float left;
    private final float top;
    private final float width;
    private final float height;

    public DrawPosition(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
