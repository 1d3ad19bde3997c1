/*
 * Puts a 400 by 600 bitmap into the picture cache under the certificate URL, so the dialog shows
 * it without loading anything. It then checks the image size and both ways the dialog closes. The
 * expected height keeps the bitmap's aspect ratio at the space_190 width: with integer maths,
 * width * 600 / 400 is one and a half times the width, rounded down, so a width of 190 gives 285.
 */
package cn.obvalia.talk.module.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obvalia.picture.PictureManager;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.badge.dialog.CertificationDetailDialog;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;

/** A certificate in its dialog over the screen: fitted to the dialog's width, shared to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class CertificationDetailDialogTest {
    /**
     * Used only as the cache key that the dialog asks PictureManager for, so nothing is fetched
     * over the network.
     */
    private static final String URL = "http://127.0.0.1:1/certificate/1.png";

    @Test
    public void showsTheCertificateAndClosesAfterAShareOrATapOutside() {
        Bitmap certificate = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        PictureManager.instance().put(URL, certificate);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        CertificationDetailDialog dialog = CertificationDetailDialog.show(screen, URL);
        // 100 ms lets the cached bitmap reach the ImageView before it is read.
        AppRun.runFor(100);
        ImageView image = screen.getWindow().getDecorView().findViewById(R.id.img_certification);
        assertSame(certificate, ((BitmapDrawable) image.getDrawable()).getBitmap());
        int width = screen.getResources().getDimensionPixelSize(R.dimen.space_190);
        // The layout width is forced to the space_190 dimension, not the bitmap's 400 pixels.
        assertEquals(width, image.getLayoutParams().width);
        assertEquals(width * 600 / 400, image.getLayoutParams().height);

        // Makes the next WeChat send report success, which is the case in which the dialog closes
        // itself.
        WXAPIFactory.setNextSent(true);
        dialog.findViewById(R.id.img_share_friend).performClick();
        assertNull("closed after the share", dialog.getParent());

        // A new dialog is attached. The earlier reference is detached, so the open one is looked
        // up again by its view id.
        assertNotNull(CertificationDetailDialog.show(screen, URL).getParent());
        dialog = screen.getWindow().getDecorView().findViewById(R.id.view_certification_detail_dialog);
        // A down event at (1, 1), near the top-left corner, which the assertion below treats as a
        // tap outside the certificate.
        dialog.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        // false means no dialog was left to dismiss, so the touch alone closed it.
        assertFalse("a tap outside closes it", CertificationDetailDialog.dismiss(screen));
    }
}
