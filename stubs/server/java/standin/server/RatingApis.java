package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rating comments that students left on a teacher ("teacherComments" of the seed, each with its
 * "teacher"): a page of one teacher's ("owner"), or of his on one course ("kid"), newest first. A finished call's order ("callOrders",
 * the caller's latest), the rating that a student posts on it (a comment of the mean score over
 * the config's "sepscores"), the teachers that students recommend ("recommends") and a kid's
 * after-class satisfaction ("enjoySets"). Check-ins ("checkInMakeUps": a user's check-in days and missed
 * days; config "checkInPrice" for a make-up).
 */
class RatingApis {

    static void register(ServerStandIn server) {
        server.on("/comment/list", (user, body) -> {
            ServerStandIn.signedIn(user);
            JSONArray all = server.store().optJSONArray("teacherComments");
            JSONArray mine = new JSONArray();
            for (int i = all == null ? -1 : all.length() - 1; i >= 0; i--) {
                if (all.getJSONObject(i).optLong("teacher") == body.optLong("owner")
                        && (body.optLong("kid") == 0 || all.getJSONObject(i).optLong("kid") == body.optLong("kid"))) {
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
            // The room id is the call's own; the order is the signed-in caller's latest call.
        server.on("/order/getorderinfobyroomid", (user, body) -> {
            JSONObject me = ServerStandIn.signedIn(user);
            JSONArray orders = server.store().optJSONArray("callOrders");
            for (int i = orders == null ? -1 : orders.length() - 1; i >= 0; i--) {
                JSONObject order = orders.getJSONObject(i);
                if (order.optLong("stu") == me.optLong("id")) {
                    return new JSONObject(order.toString()).put("room_id", body.optLong("room_id"))
                            .put("recommended", recommended(server, me.optLong("id"), order.optLong("teaid")))
                            .put("teacher", new JSONObject().put("id", order.optLong("teaid"))
                                    .put("name", userOf(server, order.optLong("teaid")).optString("name")));
                }
            }
            throw new ServerStandIn.ApiError("no order for this room");
        });
        server.on("/comment/post", (user, body) -> {
            JSONObject me = ServerStandIn.signedIn(user);
            JSONObject order = callOrder(server, me.optLong("id"), body.optLong("order_id"));
            if (order.optLong("teaid") != body.optLong("user_receiver")) {
                throw new ServerStandIn.ApiError("not this order's teacher");
            }
            JSONArray categories = server.store().getJSONObject("config").optJSONArray("sepscores");
            JSONArray scores = new JSONArray();
            double total = 0;
            for (int i = 0; categories != null && i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                int score = body.optInt(category.optString("field"));
                if (score < 1 || score > 5) {
                    throw new ServerStandIn.ApiError("rate every category from 1 to 5");
                }
                total += score;
                scores.put(new JSONObject(category.toString()).put("score", score));
            }
            order.put("scores", scores);
            JSONArray comments = server.store().getJSONArray("teacherComments");
            comments.put(new JSONObject().put("id", comments.length() + 1).put("teacher", order.optLong("teaid"))
                    .put("name", me.optString("name")).put("score", (int) Math.round(total / scores.length()))
                    .put("content", body.optString("text")));
            return new JSONObject();
        });
        server.on("/profile/teacher/recommend/get", (user, body) -> new JSONObject()
                .put("recommend", recommended(server, ServerStandIn.signedIn(user).optLong("id"), body.optLong("teaid"))));
        server.on("/profile/teacher/recommend/set", (user, body) -> {
            long me = ServerStandIn.signedIn(user).optLong("id");
            if (!recommended(server, me, body.optLong("teaid"))) {
                server.store().getJSONArray("recommends").put(new JSONObject().put("stu", me).put("teaid", body.optLong("teaid")));
            }
            return new JSONObject().put("recommend", true);
        });
        // The kid's after-class satisfaction (OrderOperation.setEnjoySet): both ratings 1-5, kept in "enjoySets".
        server.on("/kidapi/afterclass/enjoyset/set", (user, body) -> {
            JSONObject me = ServerStandIn.signedIn(user);
            for (String key : new String[]{"teacherrating", "coursewarerating"}) {
                if (body.optInt(key) < 1 || body.optInt(key) > 5) {
                    throw new ServerStandIn.ApiError("rate from 1 to 5");
                }
            }
            MomentsApis.list(server, "enjoySets").put(new JSONObject(body.toString()).put("stu", me.optLong("id")));
            return new JSONObject();
        });
        // Make-up check-ins (CheckInBadge): the user's missed days ("checkInMakeUps"), bought with the balance (cents).
        server.on("/kidapi/checkin/goods/get", (user, body) -> {
            JSONObject me = ServerStandIn.signedIn(user);
            return new JSONObject().put("totalnum", makeUp(server, me).optInt("missed"))
                    .put("unitprice", server.store().getJSONObject("config").optInt("checkInPrice"))
                    .put("balance", me.optInt("balance"));
        });
        server.on("/kidapi/checkin/goods/buy", (user, body) -> {
            JSONObject me = ServerStandIn.signedIn(user);
            JSONObject makeUp = makeUp(server, me);
            int price = server.store().getJSONObject("config").optInt("checkInPrice");
            int num = body.optInt("num");
            if (num < 1 || num > makeUp.optInt("missed") || body.optInt("unitprice") != price) {
                throw new ServerStandIn.ApiError("nothing to make up at this price");
            }
            if (num * price > me.optInt("balance")) {
                return new JSONObject().put("needrecharge", true)
                        .put("tip", String.format(java.util.Locale.US, "Your balance is short of ￥%.2f. Top up?", (num * price - me.optInt("balance")) / 100.0));
            }
            me.put("balance", me.optInt("balance") - num * price);
            makeUp.put("missed", makeUp.optInt("missed") - num);
            return new JSONObject().put("needrecharge", false);
        });
        // The check-in share table (ShareTableFragment): the user's check-in days ("days" of "checkInMakeUps").
        server.on("/kidapi/checkin/days/get", (user, body) -> {
            JSONArray days = makeUp(server, ServerStandIn.signedIn(user)).optJSONArray("days");
            return new JSONObject().put("days", days == null ? new JSONArray() : days);
        });
    }

    private static JSONObject callOrder(ServerStandIn server, long student, long orderId) throws ServerStandIn.ApiError {
        JSONArray orders = server.store().optJSONArray("callOrders");
        for (int i = 0; orders != null && i < orders.length(); i++) {
            JSONObject order = orders.optJSONObject(i);
            if (order.optLong("orderid") == orderId && order.optLong("stu") == student) {
                return order;
            }
        }
        throw new ServerStandIn.ApiError("no such order");
    }

    private static JSONObject makeUp(ServerStandIn server, JSONObject user) throws org.json.JSONException {
        JSONArray all = server.store().optJSONArray("checkInMakeUps");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).optLong("uid") == user.optLong("id")) {
                return all.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    private static boolean recommended(ServerStandIn server, long student, long teacher) {
        JSONArray all = server.store().optJSONArray("recommends");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.optJSONObject(i).optLong("stu") == student && all.optJSONObject(i).optLong("teaid") == teacher) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject userOf(ServerStandIn server, long id) throws org.json.JSONException {
        JSONObject user = StudyPlanApis.userById(server, id);
        return user == null ? new JSONObject() : user;
    }
}
