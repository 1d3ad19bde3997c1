package cn.obvalia.talk.module.course.operation;

import com.obvalia.image.InnerPhoto;
import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.xcjk.baselogic.whiteboard.model.InnerContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Courseware queries.
 */
public class CourseWareOperation {

    public interface OnGetOfficialCourseWare {
        void onFailed(String msg);

        /** The pages that have a picture, in order; hasNewCourseWare when a newer version stands. */
        void onSuccess(ArrayList<InnerContent> contents, boolean hasNewCourseWare);
    }

    /**
     * The published courseware's pages ("/ugc/curriculum/base/coursewarex/pub/get", as the TPR
     * screens ask it): each sheet's picture is the "poster" "origin" of its extraConfig (JSON in a
     * string); a sheet without one is left out. "newcourseware" tells whether a newer version stands.
     */
    public static void getOfficialCourseWare(long cid, OnGetOfficialCourseWare listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("cid", cid);
        } catch (JSONException ignored) {
            // A number always fits.
        }
        BaseServerHelper.getInstance().sendRequest("/ugc/curriculum/base/coursewarex/pub/get", params, request -> {
            if (!request.response.success) {
                listener.onFailed(request.response.errorMessage());
                return;
            }
            JSONObject ent = request.response.data.optJSONObject("ent");
            JSONObject data = ent == null ? null : ent.optJSONObject("data");
            JSONArray sheets = data == null ? null : data.optJSONArray("sheets");
            ArrayList<InnerContent> contents = new ArrayList<>();
            for (int i = 0; sheets != null && i < sheets.length(); i++) {
                JSONObject sheet = sheets.optJSONObject(i);
                try {
                    JSONObject poster = new JSONObject(sheet.optString("extraConfig")).optJSONObject("poster");
                    if (poster != null) {
                        String url = poster.optString("origin");
                        contents.add(new InnerContent(new InnerPhoto(url, url)));
                    }
                } catch (JSONException e) {
                    // A sheet whose extraConfig is no JSON has no picture.
                }
            }
            listener.onSuccess(contents, data != null && data.optBoolean("newcourseware"));
        });
    }
}
