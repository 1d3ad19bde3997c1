package cn.obvalia.picture.upload;

import android.app.Activity;

import cn.htjyb.ui.widget.XCProgressHUD;
import cn.obvalia.talk.common.AppContext;

import com.obvalia.image.InnerPhoto;
import com.obvalia.network.upload.UploadResult;
import com.obvalia.network.upload.Uploader;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.model.picture.ChatImageMessage;
import com.obvalia.utils.toast.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a screen's photos to the app's upload service: a photo still on the device (its url a
 * local path) is uploaded, one on the server is kept; the callback gets them all, in order, as
 * [{"url", "thumb"}]. A failed upload is shown and ends the screen's progress.
 */
public class PictureUploader {

    public interface UploadCallback {
        void onUploaded(JSONArray photos);
    }

    /** The owner is the item that the photos belong to (its earlier photos are on the server). */
    public static void upload(Activity activity, List<InnerPhoto> photos, Object owner, UploadCallback callback) {
        InnerPhoto[] done = new InnerPhoto[photos.size()];
        int[] left = {photos.size()};
        boolean[] failed = {false};
        if (photos.isEmpty()) {
            callback.onUploaded(new JSONArray());
            return;
        }
        for (int i = 0; i < photos.size(); i++) {
            InnerPhoto photo = photos.get(i);
            int index = i;
            if (photo.getUrl().startsWith("http")) {
                done[index] = photo;
                finishOne(done, left, callback);
                continue;
            }
            AppContext.getUploader().upload(photo.getUrl(), ChatImageMessage.K_IMAGE, new Uploader.UploadListener() {
                @Override
                public void onSuccess(UploadResult result) {
                    done[index] = new InnerPhoto(result.getUrl(), result.getUrl());
                    finishOne(done, left, callback);
                }

                @Override
                public void onFailure(Exception e) {
                    if (!failed[0]) {
                        failed[0] = true;
                        XCProgressHUD.dismiss(activity);
                        ToastUtil.show(e.getMessage());
                    }
                }

                @Override
                public void onProgress(int currentSize, int totalSize) {
                }
            });
        }
    }

    private static void finishOne(InnerPhoto[] done, int[] left, UploadCallback callback) {
        if (--left[0] > 0) {
            return;
        }
        JSONArray json = new JSONArray();
        try {
            for (InnerPhoto photo : done) {
                if (photo == null) {
                    return;
                }
                json.put(photo.toJson());
            }
        } catch (JSONException ignored) {
        }
        callback.onUploaded(json);
    }

    /** Deletes the temporary copies (in the app's cache) of the photos sent. */
    public static void clear(List<InnerPhoto> photos) {
        String cache = BaseApp.instance().getCacheDir().getAbsolutePath();
        for (InnerPhoto photo : photos) {
            if (photo.getUrl().startsWith(cache)) {
                new File(photo.getUrl()).delete();
            }
        }
    }

    /** The picker's pictures (their paths) as photos still on the device. */
    public static ArrayList<InnerPhoto> toPhotoList(ArrayList<?> pictures) {
        ArrayList<InnerPhoto> photos = new ArrayList<>();
        for (Object picture : pictures) {
            String path = (String) picture;
            photos.add(new InnerPhoto(path, path));
        }
        return photos;
    }
}
