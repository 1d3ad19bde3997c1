/*
 * Pages through one moments feed named by kind. It collects authors from each answer's extension
 * and attaches them to moments by "uid".
 */
package cn.obvalia.moments.model;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseui.utils.list.QueryList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * One moments feed of the server ("kind": recommend, followed or grow_up), page by page, each
 * moment with its author (the answer's "users" in "ext").
 */
public class PodcastList extends QueryList {
    private final String kind;
    /**
     * Author cache keyed by user id; it grows over pages, and a later entry with the same id
     * replaces the earlier one.
     */
    private final HashMap<Long, Teacher> authors = new HashMap<>();

    public PodcastList(String kind) {
        this.kind = kind;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/podcast/list";
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("kind", kind);
    }

    @Override
    protected void parseExtension(JSONObject extension) {
        JSONArray users = extension.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            Teacher user = new Teacher().parse(users.optJSONObject(i));
            authors.put(user.id(), user);
        }
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        Podcast podcast = new Podcast().parse(jsonObject);
        // A uid not in the cache gives a null author, which feed rows show without a name.
        podcast.setAuthor(authors.get(jsonObject.optLong("uid")));
        return podcast;
    }
}
