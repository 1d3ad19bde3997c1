package cn.obvalia.talk.module.course.model.list;

import cn.obvalia.talk.module.course.model.query.OfficialTeacherListQuery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A course's teachers narrowed by the picker's filters (country code, gender, a free time span in
 * seconds, titles) or by a search text; each change loads the first page again. Empty values
 * (an empty code, gender 0, the span (0, 0), no titles, an empty text) filter nothing.
 */
public class FilterableTeacherList extends OfficialTeacherListQuery {
    private String country = "";
    private int gender;
    private long startTime;
    private long endTime;
    private final ArrayList<Integer> titles = new ArrayList<>();
    private String key = "";

    public FilterableTeacherList(long courseId) {
        super(courseId);
    }

    public void filterByCountry(String country) {
        this.country = country;
        refresh();
    }

    public void filterByGender(int gender) {
        this.gender = gender;
        refresh();
    }

    public void filterByTime(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        refresh();
    }

    public void filterByTitles(ArrayList<Integer> titleIds) {
        titles.clear();
        titles.addAll(titleIds);
        refresh();
    }

    /** The teachers whose names hold the text. */
    public void search(String key) {
        this.key = key;
        refresh();
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("country", country);
        body.put("gender", gender);
        body.put("stime", startTime);
        body.put("etime", endTime);
        body.put("titles", new JSONArray(titles));
        body.put("key", key);
    }
}
