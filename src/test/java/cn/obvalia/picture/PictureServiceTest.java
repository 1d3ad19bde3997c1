/*
 * Obtains the picture service by its ARouter path and drives it through one cycle. Picked file
 * paths become photos, a mix of local and already remote photos is uploaded, and the local copies
 * are deleted afterwards.
 */
package cn.obvalia.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.model.Photo;
import com.obvalia.talk.baseui.service.PictureService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import host.AppRun;

/** The picture provider, found by its path as the moment screens find it. */
@RunWith(RobolectricTestRunner.class)
public class PictureServiceTest {

    @Test
    public void pickedPhotosAreUploadedAndTheirCopiesDeleted() throws Exception {
        AppRun.signIn("13800002001", "teacher2001");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        File copy = new File(screen.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(copy)) {
            out.write(new byte[]{1, 2, 3});
        }
        // navigation on a service path returns the provider instance, which is cast here to the
        // picture service interface.
        PictureService service = (PictureService) ARouter.getInstance().build("/talk/service/picture").navigation();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(copy.getPath());
        ArrayList<Photo> photos = service.createPictureList(paths);
        // A remote photo is appended after the local one, and it must be sent as is.
        photos.add(new Photo("http://pictures.example/kept.jpg", "http://pictures.example/kept_t.jpg"));
        assertTrue(photos.get(0).isLocal());
        JSONArray[] sent = new JSONArray[1];
        service.uploadPictures(screen, photos, null, json -> {
            sent[0] = json;
            return null;
        });
        AppRun.runUntil(() -> sent[0] != null);
        // List order is kept: entry 0 is the uploaded local file with an http URL, and entry 1 is
        // the kept URL unchanged.
        assertEquals(2, sent[0].length());
        assertTrue(sent[0].getJSONObject(0).getString("url").startsWith("http"));
        assertEquals("http://pictures.example/kept.jpg", sent[0].getJSONObject(1).getString("url"));

        // deletePictures removes the local copy behind the picked photo.
        service.deletePictures(photos);
        assertFalse(copy.exists());
    }
}
