package cn.ipalfish.share.content;

import android.graphics.Bitmap;

/**
 * What a share sends: a picture's address and its bitmap.
 */
public class ShareContent {
    private final String url;
    private final Bitmap bitmap;

    public ShareContent(String url, Bitmap bitmap) {
        this.url = url;
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
