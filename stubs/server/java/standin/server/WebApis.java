package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of the in-app web screens: an upload of a page's picture or video (kept in the
 * store's "uploads", answered with its address).
 */
class WebApis {

    static void register(ServerStandIn server) {
        server.on("/upload/media", (user, body) -> {
            if (body.optString("data").isEmpty()) {
                throw new ServerStandIn.ApiError("empty file");
            }
            JSONArray uploads = MomentsApis.list(server, "uploads");
            String url = server.host() + "/media/" + (uploads.length() + 1) + "/" + body.optString("name");
            uploads.put(new JSONObject().put("name", body.optString("name")).put("type", body.optInt("type")).put("url", url));
            return new JSONObject().put("url", url);
        });
    }
}
