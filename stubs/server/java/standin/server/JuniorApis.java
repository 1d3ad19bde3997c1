package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of the kid's (junior) home: the booked record lessons ("holdLessons" in the seed)
 * and the TV album covers ("tvRecommend": one group a cover, locked or not).
 */
class JuniorApis {
    /** Lessons a page, small so that the seed's lessons come in more than one page. */
    static final int PAGE = 2;

    static void register(ServerStandIn server) {
        // The signed-in kid's booked record lessons from "offset" on; "offset" of the answer is
        // where the next page starts.
        server.on("/kidapi/ugc/curriculm/record/lesson/hold/list", (user, body) -> {
            ServerStandIn.signedIn(user);
            JSONArray all = server.store().optJSONArray("holdLessons");
            JSONArray mine = new JSONArray();
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.getJSONObject(i).optLong("kid") == user.optLong("id")) {
                    mine.put(all.getJSONObject(i));
                }
            }
            int offset = Math.max(0, body.optInt("offset"));
            JSONArray items = new JSONArray();
            for (int i = offset; i < Math.min(mine.length(), offset + PAGE); i++) {
                items.put(mine.getJSONObject(i));
            }
            int next = offset + items.length();
            return new JSONObject().put("items", items).put("offset", next)
                    .put("more", next < mine.length()).put("total", mine.length());
        });
    
        // The TV covers, each in its own group, in "ext": its video on this server and, by tvid,
        // whether it is locked.
        server.on("/ugc/album/tv/recommend/get", (user, body) -> {
            JSONArray all = server.store().optJSONArray("tvRecommend");
            JSONArray groups = new JSONArray();
            JSONObject lock = new JSONObject();
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject tv = all.getJSONObject(i);
                groups.put(new JSONObject().put("tvs", new JSONArray().put(new JSONObject()
                        .put("tvid", tv.getLong("tvid")).put("cover", tv.optString("cover"))
                        .put("url", server.host() + tv.optString("video")))));
                lock.put(String.valueOf(tv.getLong("tvid")), tv.optBoolean("locked"));
            }
            return new ServerStandIn.WithExt(new JSONObject(), new JSONObject().put("tv", groups).put("lock", lock));
        });
    }
}
