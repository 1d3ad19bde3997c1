/*
 * Checks AdvertisePopUpDlg and OperationView, which show an advertisement image and open its route
 * when tapped. Before each test a 400 by 200 bitmap is put into PictureManager under POSTER, so
 * the image is ready at once and both views size it from its 2:1 shape. Taps are checked through
 * LostRoutes and through the click callback, which records true when the ad was followed and false
 * when it was dismissed.
 */
package com.obvalia.talk.baseui.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obvalia.picture.PictureManager;
import com.obvalia.talk.baseui.R;
import com.obvalia.talk.baseui.advertise.model.Advertisement;
import com.obvalia.utils.DisplayUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.AppRun;
import host.LostRoutes;

@RunWith(RobolectricTestRunner.class)
public class AdvertisePopUpDlgTest {
    /**
     * Key under which setUp places the bitmap in PictureManager.
     */
    private static final String POSTER = "http://127.0.0.1:1/poster.png";
    private Activity screen;
    /**
     * Each value the dialog passes to its click callback, in order.
     */
    private final List<Boolean> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        LostRoutes.clear();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        PictureManager.instance().put(POSTER, Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void thePosterIsSizedAndItsTapOpensTheRoute() {
        AdvertisePopUpDlg dlg = AdvertisePopUpDlg.show(screen, new Advertisement(POSTER, "/note/12"), clicks::add);
        AppRun.runFor(200);
        View image = dlg.findViewById(R.id.img_advertise);
        // The popup image is 250 dp wide and, for the 400 by 200 bitmap, half as high; a delta of
        // 1 allows for rounding.
        int width = DisplayUtils.dpToPx(screen, 250);
        assertEquals(width, image.getLayoutParams().width, 1);
        assertEquals(width / 2, image.getLayoutParams().height, 1);
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.imgClose).getVisibility());
        // Showing again on the same screen while the dialog is open returns the same dialog.
        assertTrue("a second show reuses the overlay",
                dlg == AdvertisePopUpDlg.show(screen, new Advertisement(POSTER, "/note/12"), clicks::add));

        image.performClick();
        // The ad's /note/12 route opens as the note detail route, the callback gets true, and the
        // dialog leaves the view tree.
        assertEquals("/note/activity/detail", LostRoutes.all().get(0).getPath());
        assertEquals("[true]", clicks.toString());
        assertNull(dlg.getParent());
    }

    @Test
    public void closeAndAnOutsideTapOnlyDismiss() {
        AdvertisePopUpDlg.show(screen, new Advertisement(POSTER, "/note/12"), clicks::add)
                .findViewById(R.id.imgClose).performClick();
        // An ad with an empty image and route still shows, so a tap on the dialog view itself can
        // be checked.
        AdvertisePopUpDlg dlg = AdvertisePopUpDlg.show(screen, new Advertisement("", ""), clicks::add);
        dlg.performClick();
        assertFalse(dlg.isShowing());
        // Close and the outside tap each report false and open no route.
        assertEquals("[false, false]", clicks.toString());
        assertTrue(LostRoutes.all().isEmpty());
    }

    @Test
    public void theOperationBannerFillsTheWidthAndOpensTheRoute() {
        OperationView view = new OperationView(screen);
        // Called by hand because the view is created with new rather than inflated from a layout.
        view.onFinishInflate();
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(view);
        view.setAdvertise(new Advertisement(POSTER, "/note/7"));
        AppRun.runFor(200);
        View image = view.findViewById(R.id.image_operation_bg);
        // The banner spans the screen width less 15 dp on each side, and is half as high for the
        // 2:1 bitmap.
        int width = DisplayUtils.getScreenWidth(screen) - 2 * DisplayUtils.dpToPx(screen, 15);
        assertEquals(width, image.getLayoutParams().width, 1);
        assertEquals(width / 2, image.getLayoutParams().height, 1);
        image.performClick();
        // The /note/7 route arrives as a long note_id extra of 7.
        assertEquals(7, LostRoutes.all().get(0).getExtras().getLong("note_id"));
    }
}
