package cn.obvalia.talk.module.course.api;

import cn.obvalia.talk.module.course.model.CourseRemark;

import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.talk.baseui.utils.whiteboard.model.PhotoEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A courseware's pages as pictures: the posters of its sheets, from the courseware query that the
 * first commit names ("/ugc/curriculum/base/coursewarex/pub/get", by "cid").
 */
public class CourseRemarkApi {

    public interface CourseWareCallback {
        /** The pages; enabled: whether the pictures may be saved. */
        void onSuccess(ArrayList<PhotoEntry> innerContents, boolean enabled);

        void onFailure(String msg);
    }

    public static void requestCourseware(long coursewareId, CourseWareCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("cid", coursewareId);
        } catch (JSONException ignored) {
        }
        BaseServerHelper.getInstance().sendRequest("/ugc/curriculum/base/coursewarex/pub/get", body, task -> {
            JSONObject data = task.response.success ? task.response.data.optJSONObject("ent") : null;
            data = data == null ? null : data.optJSONObject("data");
            if (data == null) {
                callback.onFailure(task.response.errorMessage());
                return;
            }
            ArrayList<PhotoEntry> pages = new ArrayList<>();
            JSONArray sheets = data.optJSONArray("sheets");
            for (int i = 0; sheets != null && i < sheets.length(); i++) {
                try {
                    JSONObject poster = new JSONObject(sheets.getJSONObject(i).optString("extraConfig")).optJSONObject("poster");
                    if (poster != null) {
                        String url = poster.optString("origin");
                        pages.add(PhotoEntry.create(url, url));
                    }
                } catch (JSONException ignored) {
                    // a sheet without a readable poster is no page
                }
            }
            callback.onSuccess(pages, !data.optBoolean("locked"));
        });
    }

    /** Hears the end of a save of a course's photos. */
    public interface CourseUploadCallback {
        void onSuccess();

        void onFailure(String error);
    }

    /**
     * The stored courseware photos of a course's level (level 0: a course without levels), from
     * "lesson" on (0: all). No file names the path: the stand-in's is
     * "/ugc/curriculum/official/level/photo/get" (answer: "photos" [{url, thumb}], "remark").
     */
    public static void getCourseWarePhotos(long courseId, long levelId, long lesson, CourseWareCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("kid", courseId).put("level", levelId).put("lesson", lesson);
        } catch (JSONException ignored) {
        }
        BaseServerHelper.getInstance().sendRequest("/ugc/curriculum/official/level/photo/get", body, task -> {
            if (!task.response.success) {
                callback.onFailure(task.response.errorMessage());
                return;
            }
            JSONObject ent = task.response.data.optJSONObject("ent");
            JSONArray photos = ent == null ? null : ent.optJSONArray("photos");
            ArrayList<PhotoEntry> pages = new ArrayList<>();
            for (int i = 0; photos != null && i < photos.length(); i++) {
                JSONObject photo = photos.optJSONObject(i);
                pages.add(PhotoEntry.create(photo.optString("url"), photo.optString("thumb")));
            }
            callback.onSuccess(pages, ent != null && ent.optBoolean("remark"));
        });
    }

    /**
     * Saves the uploaded photos ([{url, thumb}], in order) as the course level's courseware
     * photos (the stand-in's "/ugc/curriculum/official/level/photo/set").
     */
    public static void uploadCourseWarePhotos(long courseId, long levelId, JSONArray photos, CourseUploadCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("kid", courseId).put("level", levelId).put("photos", photos);
        } catch (JSONException ignored) {
        }
        BaseServerHelper.getInstance().sendRequest("/ugc/curriculum/official/level/photo/set", body, task -> {
            if (task.response.success) {
                callback.onSuccess();
            } else {
                callback.onFailure(task.response.errorMessage());
            }
        });
    }

    public interface RemarkCallback {
        void onSuccess(CourseRemark remark);

        void onFailure(String err);
    }

    /** The remark on a page (no file names its path: the server stand-in's, "remarkid"). */
    public static void getRemark(long remarkId, RemarkCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("remarkid", remarkId);
        } catch (JSONException ignored) {
        }
        BaseServerHelper.getInstance().sendRequest("/ugc/curriculum/courseware/remark/get", body, task -> {
            if (task.response.success) {
                callback.onSuccess(new CourseRemark().parse(task.response.data.optJSONObject("ent")));
            } else {
                callback.onFailure(task.response.errorMessage());
            }
        });
    }

    /** Records the page that the teacher showed in a course call (the stand-in's path, too). */
    public static void recordView(long courseId, String photoId, long courseWareId, long remarkId, int index) {
        JSONObject body = new JSONObject();
        try {
            body.put("kid", courseId).put("pictureid", photoId).put("cid", courseWareId).put("remarkid", remarkId).put("index", index);
        } catch (JSONException ignored) {
        }
        BaseServerHelper.getInstance().sendRequest("/ugc/curriculum/courseware/remark/view", body, task -> {
        });
    }
}
