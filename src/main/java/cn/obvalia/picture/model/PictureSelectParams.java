package cn.obvalia.picture.model;

import java.io.Serializable;

/**
 * What the picture picker offers: pictures or videos, and how many may be picked.
 */
public class PictureSelectParams implements Serializable {
    public boolean selectImage = true;
    public int maxCount = 9;
    /** False: the picker takes one picture at a time. */
    public boolean multiSelect = true;
}
