package com.obvalia.talk.baseui.utils.whiteboard.model;

import org.json.JSONObject;

/**
 * The part of the board's picture that is shown (its viewport), as fractions of the picture:
 * left, top, right and bottom between 0 and 1. The whole picture is 0, 0, 1, 1.
 */
public class ControlInfo {
    private float left;
    private float top;
    private float right = 1;
    private float bottom = 1;

    public ControlInfo(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** A copy of another viewport; null gives the whole picture. */
    public ControlInfo(ControlInfo other) {
        if (other != null) {
            left = other.left;
            top = other.top;
            right = other.right;
            bottom = other.bottom;
        }
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getWidth() {
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }

    public float getCenterX() {
        return (left + right) / 2;
    }

    public float getCenterY() {
        return (top + bottom) / 2;
    }

    /** The form that is sent to the other side of the board: {"l", "t", "r", "b"}. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("l", left).put("t", top).put("r", right).put("b", bottom);
        } catch (org.json.JSONException ignored) {
            // Numbers always fit.
        }
        return json;
    }

    /** The viewport that {@link #toJson()} wrote; missing values give the whole picture's. */
    public static ControlInfo fromJson(JSONObject json) {
        if (json == null) {
            return new ControlInfo((ControlInfo) null);
        }
        return new ControlInfo((float) json.optDouble("l", 0), (float) json.optDouble("t", 0),
                (float) json.optDouble("r", 1), (float) json.optDouble("b", 1));
    }
}
