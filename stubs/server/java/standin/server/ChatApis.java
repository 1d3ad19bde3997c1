package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat's messages: a message that the signed-in user sends ({to, type, content, extra}) is
 * kept in the store's "chatMessages" with its sender ("from") and answered with its id.
 */
class ChatApis {

    static void register(ServerStandIn server) {
        server.on("/im/message/send", (user, body) -> {
            ServerStandIn.signedIn(user);
            if (body.optLong("to") == 0 || body.optString("content").isEmpty()) {
                throw new ServerStandIn.ApiError("empty message");
            }
            synchronized (server.store()) {
                JSONArray messages = server.store().optJSONArray("chatMessages");
                if (messages == null) {
                    messages = new JSONArray();
                    server.store().put("chatMessages", messages);
                }
                JSONObject message = new JSONObject(body.toString()).put("from", user.optLong("id"))
                        .put("id", messages.length() + 1);
                messages.put(message);
                return new JSONObject().put("id", message.optLong("id"));
            }
        });
    }
}
