/*
 * Fetches the two option lists for the teacher filters, countries and title tags, each with an
 * empty request body. Each callback turns the answer's ent.items array into model objects and
 * hands the list to its listener. Both requests share the items helper, which walks data, then
 * ent, then items, and returns null at any missing step. So a failed answer and an answer without
 * items both end as an empty list.
 */
package cn.obvalia.talk.module.course.operation;

import cn.obvalia.talk.module.course.model.CountryItem;
import cn.obvalia.talk.module.course.model.TitleTag;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads what the teacher picker's filters offer: the teachers' countries and titles. A failed
 * request hands over an empty list (the filter is then hidden). No file names the paths: the
 * server stand-in answers "/kidapi/appointment/official/teacher/country/list" and ".../tag/list".
 */
public class CourseFilterLoader {
    public interface CountryListListener {
        void onCountryListLoaded(ArrayList<CountryItem> countries);
    }

    public interface TagListListener {
        void onTagListLoaded(ArrayList<TitleTag> titleTags);
    }

    public static void requestCountryList(final CountryListListener listener) {
        BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/official/teacher/country/list", new JSONObject(), task -> {
            ArrayList<CountryItem> countries = new ArrayList<>();
            // Only a successful answer's data is read. Null here makes items return null, and the
            // loop then runs zero times.
            JSONArray items = items(task.response.success ? task.response.data : null);
            for (int i = 0; items != null && i < items.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, and that null is
                // passed on to parse as it is.
                countries.add(CountryItem.Companion.parse(items.optJSONObject(i)));
            }
            // The listener is called once for each request, also on failure, with a list that may
            // be empty.
            listener.onCountryListLoaded(countries);
        });
    }

    public static void requestTagList(final TagListListener listener) {
        BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/official/teacher/tag/list", new JSONObject(), task -> {
            ArrayList<TitleTag> tags = new ArrayList<>();
            JSONArray items = items(task.response.success ? task.response.data : null);
            for (int i = 0; items != null && i < items.length(); i++) {
                tags.add(TitleTag.Companion.parse(items.optJSONObject(i)));
            }
            listener.onTagListLoaded(tags);
        });
    }

    private static JSONArray items(JSONObject data) {
        JSONObject ent = data == null ? null : data.optJSONObject("ent");
        return ent == null ? null : ent.optJSONArray("items");
    }
}
