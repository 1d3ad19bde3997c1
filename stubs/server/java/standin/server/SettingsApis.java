package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of the settings screens: translation languages and translations, the inviter,
 * the user's settings, closing the account.
 */
class SettingsApis {

    static void register(ServerStandIn server) {
        // The languages on offer ("translationLanguages" in the seed).
        server.on("/base/translate/languages", (user, body) ->
                new JSONObject().put("lans", server.store().optJSONArray("translationLanguages")));
        // No translator here: the text comes back marked with the language that it was asked in.
        server.on("/base/translate", (user, body) -> {
            JSONObject content = body.optJSONObject("content");
            return new JSONObject().put("rs", "[" + body.optString("to") + "] "
                    + (content == null ? "" : content.optString("text")));
        });
        // A teacher's invitation code is the teacher's id; the inviter is kept on the user.
        server.on("/base/account/inviter/set", (user, body) -> {
            ServerStandIn.signedIn(user);
            JSONArray users = server.store().getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject inviter = users.getJSONObject(i);
                if ("servicer".equals(inviter.optString("type")) && body.optString("code").equals(inviter.optString("id"))
                        && inviter.optLong("id") != user.optLong("id")) {
                    user.put("inviter", inviter.optLong("id"));
                    return new JSONObject().put("id", inviter.optLong("id")).put("name", inviter.optString("name"));
                }
            }
            throw new ServerStandIn.ApiError("No teacher has this invitation code");
        });
        // The settings screen (no file names these paths): the user's inviter, if any.
        server.on("/base/account/inviter/get", (user, body) -> {
            ServerStandIn.signedIn(user);
            JSONObject inviter = StudyPlanApis.userById(server, user.optLong("inviter"));
            return inviter == null ? new JSONObject()
                    : new JSONObject().put("id", inviter.optLong("id")).put("name", inviter.optString("name"));
        });
        // The user's settings: calls taken as video (the user's "videocall", else yes), the
        // classroom video switch (kids and teachers, who have classes) and the optional settings.
        server.on("/base/account/setting/get", (user, body) -> {
            ServerStandIn.signedIn(user);
            String type = user.optString("type");
            return new JSONObject().put("videocall", user.optBoolean("videocall", true))
                    .put("classroomvideo", "junior".equals(type) || "servicer".equals(type))
                    .put("optional", true);
        });
        server.on("/base/account/setting/callmode/set", (user, body) -> {
            ServerStandIn.signedIn(user);
            user.put("videocall", body.optBoolean("videocall"));
            return new JSONObject();
        });
        // An account closes when nothing is left on it: no balance, no bound courses. A teacher's
        // account can't be closed by force.
        server.on("/baseapi/base/account/logoff/check", (user, body) -> logoffCheck(user));
        server.on("/baseapi/base/account/logoff", (user, body) -> {
            JSONObject check = logoffCheck(user);
            boolean force = body.optInt("logofftype") == 1;
            if (!check.optBoolean("pass") && !(force && check.optBoolean("canforcelogoff"))) {
                throw new ServerStandIn.ApiError("the account cannot be closed yet");
            }
            user.put("loggedoff", body.optInt("logofftype"));
            return new JSONObject();
        });
    }

    private static JSONObject logoffCheck(JSONObject user) throws ServerStandIn.ApiError, org.json.JSONException {
        ServerStandIn.signedIn(user);
        JSONArray reasons = new JSONArray();
        if (user.optInt("balance") > 0) {
            reasons.put("The balance of " + user.optInt("balance") + " is not used up");
        }
        JSONArray curricula = user.optJSONArray("curricula");
        if (curricula != null && curricula.length() > 0) {
            reasons.put("Courses are still bound to the account");
        }
        return new JSONObject().put("pass", reasons.length() == 0).put("reasons", reasons)
                .put("canforcelogoff", !"servicer".equals(user.optString("type")));
    }
}
