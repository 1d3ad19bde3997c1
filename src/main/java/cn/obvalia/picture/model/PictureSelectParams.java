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
    /** How picked pictures come back (kDefault: as they are). */
    public SelectMode selectMode = SelectMode.kDefault;
    public boolean needCrop;
    /** Whether the picker offers the camera as its first entry. */
    public boolean showCamera = true;

    public enum SelectMode {
        kDefault
    }
}
