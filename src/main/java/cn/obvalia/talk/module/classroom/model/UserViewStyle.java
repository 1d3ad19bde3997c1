package cn.obvalia.talk.module.classroom.model;

/**
 * The frame of a user tile: border colour and width, corner size (px).
 */
public class UserViewStyle {
    public final int borderColor;
    public final int borderSize;
    public final int cornerSize;

    public UserViewStyle(int borderColor, int borderSize, int cornerSize) {
        this.borderColor = borderColor;
        this.borderSize = borderSize;
        this.cornerSize = cornerSize;
    }
}
