package com.obvalia.talk.baseui.utils.whiteboard.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One freehand line on the board: who drew it, its colour and its points. The points are kept as
 * fractions of the picture, so that the line stays on the same spot of the picture at any zoom
 * and on any screen; they are read back in view pixels against the current draw position.
 */
public class DrawLine {
    private final long userId;
    private final int cate;
    private int color;
    private DrawPosition drawPosition;
    private final ArrayList<float[]> points = new ArrayList<>();

    /** A new line of the user (with his app category); its colour is the user's pen colour. */
    public DrawLine(long userId, int cate) {
        this.userId = userId;
        this.cate = cate;
        this.color = PaintColorManager.getInstance().getPaintColor(userId, cate);
    }

    public long getUserId() {
        return userId;
    }

    public int getCate() {
        return cate;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawPosition(DrawPosition drawPosition) {
        this.drawPosition = drawPosition;
    }

    /** Adds a point given in view pixels; without a draw position the pixels are kept as they are. */
    public void addPoint(float x, float y) {
        if (drawPosition == null || drawPosition.getWidth() == 0 || drawPosition.getHeight() == 0) {
            points.add(new float[]{x, y});
        } else {
            points.add(new float[]{(x - drawPosition.getLeft()) / drawPosition.getWidth(),
                    (y - drawPosition.getTop()) / drawPosition.getHeight()});
        }
    }

    public int getPointCount() {
        return points.size();
    }

    /** The point at the index, in view pixels of the current draw position. */
    public Point2 getPoint(int index) {
        float[] p = points.get(index);
        if (drawPosition == null || drawPosition.getWidth() == 0 || drawPosition.getHeight() == 0) {
            return new Point2(p[0], p[1]);
        }
        return new Point2(drawPosition.getLeft() + p[0] * drawPosition.getWidth(),
                drawPosition.getTop() + p[1] * drawPosition.getHeight());
    }

    /**
     * The form that is sent to the other side of the board: {"uid", "cate", "color", "points":
     * [x0, y0, x1, y1, ...]} with the points as fractions of the picture.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (float[] p : points) {
                array.put((double) p[0]).put((double) p[1]);
            }
            json.put("uid", userId).put("cate", cate).put("color", color).put("points", array);
        } catch (JSONException ignored) {
            // Numbers always fit.
        }
        return json;
    }

    /** The line that {@link #toJson()} wrote. */
    public static DrawLine fromJson(JSONObject json) {
        DrawLine line = new DrawLine(json.optLong("uid"), json.optInt("cate"));
        line.color = json.optInt("color", line.color);
        JSONArray array = json.optJSONArray("points");
        for (int i = 0; array != null && i + 1 < array.length(); i += 2) {
            line.points.add(new float[]{(float) array.optDouble(i), (float) array.optDouble(i + 1)});
        }
        return line;
    }
}
