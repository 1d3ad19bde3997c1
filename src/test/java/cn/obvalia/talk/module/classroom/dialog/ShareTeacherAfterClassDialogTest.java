/*
 * Drives the after-class share dialog on a plain activity and checks what its listener hears and
 * what the server records. showDialog first writes a small PNG to the file that ImageLoaderImpl
 * maps the picture URL to. It then opens the dialog with a listener that appends each callback to
 * heard in order, and returns the host activity. Each test counts the server's afterClassShares
 * before clicking the Moments row, so a report shows up as growth past that count.
 */
package cn.obvalia.talk.module.classroom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.htjyb.webimage.ImageLoaderImpl;
import cn.obvalia.talk.R;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import host.AppRun;
import standin.server.ServerStandIn;

/** The after-class share: the picture shared to WeChat Moments from the dialog, which closes with the share's result. */
@RunWith(RobolectricTestRunner.class)
public class ShareTeacherAfterClassDialogTest {
    private static final String PICTURE = "https://pictures.example/after-class/61.png";
    /**
     * Callback log shared by showDialog's listener and the assertions. JUnit makes a fresh
     * instance for each test, so each test's log starts empty.
     */
    private final List<String> heard = new ArrayList<>();

    private Activity showDialog() throws Exception {
        File cached = new File(ImageLoaderImpl.getInstance().getCachePath(PICTURE));
        // The cache path's folder may not exist yet, and without mkdirs the FileOutputStream below
        // would throw.
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // A 20×30 bitmap is enough for the dialog's ImageView to end up with a drawable.
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareTeacherAfterClassDialog.Companion.show(host, PICTURE, new ShareTeacherAfterClassDialog.OnShareTeacherAfterClassDismissed() {
            @Override
            public void onDismissed(boolean success, String imageUrl) {
                heard.add("dismissed " + success + " " + imageUrl);
            }

            @Override
            public void onShare(String imageUrl) {
                heard.add("shared " + imageUrl);
            }
        });
        assertTrue(ShareTeacherAfterClassDialog.Companion.isShowing(host));
        return host;
    }

    /** The after-class shares that the server holds. */
    private static int shares() {
        org.json.JSONArray all = ServerStandIn.running().store().optJSONArray("afterClassShares");
        // optJSONArray gives null before any share has been stored, and that case counts as zero.
        return all == null ? 0 : all.length();
    }

    @Test
    public void sharedPictureIsReportedAndClosesTheDialog() throws Exception {
        AppRun.signIn("13800003001", "student3001");
        Activity host = showDialog();
        int before = shares();
        // Waits until the picture is shown before sharing, so the click acts on a loaded image.
        AppRun.runUntil(() -> ((ImageView) host.findViewById(R.id.imvShareTeacherPicture)).getDrawable() != null);
        // With this set, the click ends in dismissed true. The second test leaves it unset and
        // gets false.
        WXAPIFactory.setNextSent(true);
        host.findViewById(R.id.llShareTeacherMoments).performClick();
        AppRun.runUntil(() -> heard.size() == 2);

        // The dismissal is heard before the share, and both carry the picture URL.
        assertEquals("[dismissed true " + PICTURE + ", shared " + PICTURE + "]", heard.toString());
        assertFalse(ShareTeacherAfterClassDialog.Companion.isShowing(host));
        AppRun.runUntil(() -> shares() > before);
        // The new entry sits at index before, the first index past the earlier count, and names
        // the signed-in student 3001.
        assertEquals(3001, ServerStandIn.running().store().getJSONArray("afterClassShares").getJSONObject(before).getLong("stu"));
    }

    @Test
    public void shareWithoutWeChatClosesTheDialogUnreported() throws Exception {
        AppRun.signIn("13800003001", "student3001");
        Activity host = showDialog();
        int before = shares();
        host.findViewById(R.id.llShareTeacherMoments).performClick();
        AppRun.runUntil(() -> !heard.isEmpty());

        assertEquals("[dismissed false " + PICTURE + "]", heard.toString());
        assertFalse(ShareTeacherAfterClassDialog.Companion.isShowing(host));
        // Gives a late report 300 ms to arrive, so an unchanged count means none was sent.
        AppRun.runFor(300);
        assertEquals(before, shares());
    }
}
