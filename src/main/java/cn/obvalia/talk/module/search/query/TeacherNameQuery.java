package cn.obvalia.talk.module.search.query;

import cn.htjyb.data.list.ListQuery;

import com.obvalia.talk.profile.profile.ServicerProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The teachers whose nickname holds the keyword, page by page (items are {@link ServicerProfile}).
 * No file names the search's path: the server stand-in answers "/profile/teacher/search" with the
 * keyword ("key") and the field that it is looked for in ("filter").
 */
public class TeacherNameQuery extends ListQuery {
    private String keyword = "";

    /** Searches again from the first page for the keyword. */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        refresh();
    }

    /** The field searched: the nickname. */
    protected String filter() {
        return "name";
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/profile/teacher/search";
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("key", keyword);
        body.put("filter", filter());
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        return new ServicerProfile().parse(jsonObject);
    }
}
