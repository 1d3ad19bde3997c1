package com.obvalia.callback;

/**
 * A photo as the picture viewer and the share provider take it. Its members come with the
 * screens that build one (the course photos, the classroom pictures).
 */
public class PhotoInfo implements java.io.Serializable {
}
