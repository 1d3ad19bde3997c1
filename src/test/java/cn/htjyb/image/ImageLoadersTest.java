/*
 * Checks that a picture shown from memory is not replaced when a network load started earlier for
 * the same view finishes.
 */
package cn.htjyb.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obvalia.picture.PictureManager;
import com.obvalia.talk.baseui.base.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;

/** Pictures put into image views, from the network or from memory. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadersTest {
    /**
     * Two distinct addresses: LOADED comes over the network, and CACHED is put in memory first.
     */
    private static final String LOADED = "https://test.server.example/pictures/loaders/a.png";
    private static final String CACHED = "https://test.server.example/pictures/loaders/b.png";

    /** A view given a picture from memory keeps it when a load asked earlier for the view ends. */
    @Test
    public void anEarlierLoadDoesNotReplaceACachedPicture() {
        Bitmap cached = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        PictureManager.instance().put(CACHED, cached);
        ImageView view = new ImageView(BaseApp.instance());
        // One-element arrays let the callback lambda record its results, because captured locals
        // must be effectively final.
        Bitmap[] loaded = new Bitmap[1];
        boolean[] ended = new boolean[1];
        ImageLoaders.instance().display(LOADED, view, (success, bitmap, message) -> {
            loaded[0] = bitmap;
            ended[0] = true;
        });
        ImageLoaders.instance().display(CACHED, view);
        // Runs the app's work until the first load's callback has fired.
        AppRun.runUntil(() -> ended[0]);
        assertNotNull("the earlier load brought its picture", loaded[0]);
        // An identity check: the view must still hold the very bitmap from memory, not the one the
        // later load brought.
        assertSame(cached, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
