package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The endpoints of the app's start-up and of the account.
 */
class StartUpApis {

    static void register(ServerStandIn server) {
        server.on("/appconfig/dynamic/get", (user, body) -> {
            // the splash ad's picture and page are on this host (a copy: the store keeps the paths)
            JSONObject config = new JSONObject(server.store().optJSONObject("config").toString());
            JSONObject splash = config.optJSONObject("splash");
            if (splash != null) {
                splash.put("img", server.host() + splash.optString("img"));
                splash.getJSONObject("action").put("url", server.host() + splash.getJSONObject("action").optString("url"));
            }
            return new JSONObject().put("config", config);
        });
        // The latest version of the app ("appVersion" in the seed), newer than the posted one or not.
        server.on("/base/app/version/check", (user, body) -> {
            JSONObject latest = server.store().optJSONObject("appVersion");
            boolean newer = latest != null && compareVersions(latest.optString("version"), body.optString("version")) > 0;
            return newer ? new JSONObject(latest.toString()).put("hasupdate", true) : new JSONObject().put("hasupdate", false);
        });
        server.on("/ugc/curriculum/kid/host/get", (user, body) ->
                new JSONObject().put("host", server.host().substring("http://".length())));
        server.on("/route/installid", (user, body) -> {
            if (body.optString("device_id").isEmpty()) {
                throw new ServerStandIn.ApiError("device_id missing");
            }
            return new JSONObject().put("installid", server.nextInstallId());
        });
        server.on("/route/route", (user, body) ->
                new JSONObject().put("servers", server.store().optJSONArray("pushServers")));
        server.on("/account/login", (user, body) -> {
            JSONArray users = server.store().optJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                if (u.optString("phone").equals(body.optString("phone"))
                        && u.optString("password").equals(body.optString("password"))) {
                    return new JSONObject().put("id", u.optLong("id")).put("token", ServerStandIn.tokenOf(u));
                }
            }
            throw new ServerStandIn.ApiError("wrong phone or password");
        });
        server.on("/account/userinfo", (user, body) -> {
            ServerStandIn.signedIn(user);
            if (body.has("owner")) {
                // another user's info, as a chat opens it: {"userinfo": ...} beside the "ent"
                JSONArray users = server.store().optJSONArray("users");
                for (int i = 0; i < users.length(); i++) {
                    if (users.getJSONObject(i).optLong("id") == body.optLong("owner")) {
                        JSONObject info = profileOf(users.getJSONObject(i));
                        return new ServerStandIn.WithFields(info, new JSONObject().put("userinfo", info));
                    }
                }
                throw new ServerStandIn.ApiError("no such user");
            }
            return profileOf(user);
        });
    }

    /** Dotted versions compared part by part as numbers ("1.10.0" is after "1.9.2"). */
    private static int compareVersions(String a, String b) {
        String[] as = a.split("\\."), bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length && as[i].matches("\\d+") ? Integer.parseInt(as[i]) : 0;
            int y = i < bs.length && bs[i].matches("\\d+") ? Integer.parseInt(bs[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /** The user as the app may see it: all but the password. */
    static JSONObject profileOf(JSONObject user) throws org.json.JSONException {
        JSONObject profile = new JSONObject();
        for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("password")) {
                profile.put(key, user.get(key));
            }
        }
        return profile;
    }
}
