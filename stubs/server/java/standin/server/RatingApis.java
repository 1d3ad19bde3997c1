package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rating comments that students left on a teacher ("teacherComments" of the seed, each with its
 * "teacher"): a page of one teacher's ("owner"), newest first.
 */
class RatingApis {

    static void register(ServerStandIn server) {
        server.on("/comment/list", (user, body) -> {
            ServerStandIn.signedIn(user);
            JSONArray all = server.store().optJSONArray("teacherComments");
            JSONArray mine = new JSONArray();
            for (int i = all == null ? -1 : all.length() - 1; i >= 0; i--) {
                if (all.getJSONObject(i).optLong("teacher") == body.optLong("owner")) {
                    mine.put(all.getJSONObject(i));
                }
            }
            int offset = body.optInt("offset");
            int limit = body.optInt("limit", 20);
            JSONArray items = new JSONArray();
            for (int i = offset; i < mine.length() && i < offset + limit; i++) {
                items.put(mine.get(i));
            }
            return new JSONObject().put("items", items).put("offset", offset + items.length())
                    .put("more", offset + items.length() < mine.length());
        });
    }
}
