package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of the settings screens: translation languages and translations, closing the
 * account.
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
        if (user == null) {
            throw new ServerStandIn.ApiError("not signed in");
        }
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
