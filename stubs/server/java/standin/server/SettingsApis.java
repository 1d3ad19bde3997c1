package standin.server;

import org.json.JSONObject;

/**
 * The endpoints of the settings screens: translation languages and translations.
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
    }
}
