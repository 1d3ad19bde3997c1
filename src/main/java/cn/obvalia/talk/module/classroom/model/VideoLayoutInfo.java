package cn.obvalia.talk.module.classroom.model;

/**
 * Where the videos may float: the area's left, top, width and height (px).
 */
public class VideoLayoutInfo {
    public int left;
    public int top;
    public int width;
    public int height;
}
