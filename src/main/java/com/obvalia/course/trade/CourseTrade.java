/*
 * Fetches a teacher's unfinished purchased courses and the free talk price, then hands both to the
 * listener from the request's callback. getUnFinishedCourse builds the body and sends it. On
 * success, each item becomes a purchase; on failure, only onFailure runs.
 */
package com.obvalia.course.trade;

import android.app.Activity;

import cn.obvalia.talk.module.course.model.Course;

import com.obvalia.course.base.CoursePurchase;
import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The user's bought courses with a teacher that still have lessons left, and the teacher's free
 * talk price, before a call. No file names the request's path:
 * "/trade/course/unfinished/list" (README).
 */
public class CourseTrade {

    public interface OnGetUnFinishedCourse {
        void onGetUnFinishedCourse(ArrayList<CoursePurchase> purchases, long freeTalkPrice);

        void onFailure(String msg);
    }

    public static void getUnFinishedCourse(Activity activity, long teacherId, OnGetUnFinishedCourse listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("teaid", teacherId);
        } catch (JSONException e) {
            // put does not throw here because the key is a constant; the checked exception is just
            // rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
        BaseServerHelper.getInstance().sendRequest("/trade/course/unfinished/list", body, task -> {
            if (!task.response.success) {
                listener.onFailure(task.response.errorMessage());
                return;
            }
            JSONObject ent = task.response.data.optJSONObject("ent");
            ArrayList<CoursePurchase> purchases = new ArrayList<>();
            // A missing "ent" or "items" gives an empty list, and a missing "ent" also gives a
            // price of 0, so a successful response still reaches onGetUnFinishedCourse.
            JSONArray items = ent == null ? null : ent.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                Course course = new Course().parse(items.optJSONObject(i));
                // The lesson type is left null, so each purchase counts as its course's own type.
                purchases.add(new CoursePurchase(course, null));
            }
            listener.onGetUnFinishedCourse(purchases, ent == null ? 0 : ent.optLong("freetalkprice"));
        });
    }
}
