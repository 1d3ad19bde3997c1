package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of the kid's certificates: the ones still to earn and the earned ones
 * ("certificates" in the seed; a user's earned ones are its "gotCertificates", each
 * {kind, subkind, claimed}), a certificate's share image and the star coins of sharing it.
 */
class BadgeApis {

    static void register(ServerStandIn server) {
        server.on("/kidapi/kidachievement/achievement/undo/list", (user, body) -> list(server, user, body, false));
        server.on("/kidapi/kidachievement/achievement/got/list", (user, body) -> list(server, user, body, true));
        server.on("/kidapi/kidachievement/achievement/share/image", (user, body) -> {
            JSONObject certificate = certificate(server, body);
            got(user, body);
            return new JSONObject().put("image", certificate.optString("image"))
                    .put("imagewithcode", certificate.optString("image") + "?code=" + user.optLong("id"))
                    .put("sharetext", user.optString("name") + " earned \"" + certificate.optString("title") + "\"");
        });
        // The star coins of a shared certificate go to the user once.
        server.on("/kidapi/kidachievement/achievement/obtain", (user, body) -> {
            JSONObject certificate = certificate(server, body);
            JSONObject got = got(user, body);
            if (got.optBoolean("claimed")) {
                throw new ServerStandIn.ApiError("The star coins of this certificate are claimed already");
            }
            got.put("claimed", true);
            user.put("starcoins", user.optInt("starcoins") + certificate.optInt("rewardnum"));
            return new JSONObject().put("rewardnum", certificate.optInt("rewardnum"));
        });
    }

    /** The certificates that the student (stuid, who must be the signed-in user) has got or not. */
    private static JSONObject list(ServerStandIn server, JSONObject user, JSONObject body, boolean got) throws ServerStandIn.ApiError, org.json.JSONException {
        if (user == null || body.optLong("stuid") != user.optLong("id")) {
            throw new ServerStandIn.ApiError("not signed in");
        }
        JSONArray all = server.store().optJSONArray("certificates");
        JSONArray items = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject certificate = all.getJSONObject(i);
            JSONObject mine = find(user.optJSONArray("gotCertificates"), certificate);
            if ((mine != null) == got) {
                JSONObject item = new JSONObject(certificate.toString());
                item.put("rewardnum", mine != null && !mine.optBoolean("claimed") ? certificate.optInt("rewardnum") : 0);
                items.put(item);
            }
        }
        return new JSONObject().put("items", items);
    }

    private static JSONObject certificate(ServerStandIn server, JSONObject body) throws ServerStandIn.ApiError, org.json.JSONException {
        JSONObject certificate = find(server.store().optJSONArray("certificates"), body);
        if (certificate == null) {
            throw new ServerStandIn.ApiError("no such certificate");
        }
        return certificate;
    }

    private static JSONObject got(JSONObject user, JSONObject body) throws ServerStandIn.ApiError, org.json.JSONException {
        JSONObject got = user == null || body.optLong("stuid") != user.optLong("id") ? null
                : find(user.optJSONArray("gotCertificates"), body);
        if (got == null) {
            throw new ServerStandIn.ApiError("This certificate is not earned yet");
        }
        return got;
    }

    /** The item of the list with the kind and subkind of the key, or null. */
    private static JSONObject find(JSONArray list, JSONObject key) {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item.optInt("kind") == key.optInt("kind") && item.optInt("subkind") == key.optInt("subkind")) {
                return item;
            }
        }
        return null;
    }
}
