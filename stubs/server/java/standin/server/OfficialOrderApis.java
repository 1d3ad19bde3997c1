package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The official-course order page: the user's unpaid orders ("officialOrders" in the seed, by
 * "uid"), their coupons ("coupons", by "uid"), the wallet balance (the user's "balance", cents),
 * the WeChat QR code, the contract, payment from the balance and the instalment plans' states (a
 * Haimi plan's rate is the order's "installmentrate", hundredths of a per cent).
 */
class OfficialOrderApis {

    static void register(ServerStandIn server) {
        server.on("/trade/official/order/list", (user, body) -> list(server, user, "officialOrders", body));
        server.on("/pay/coupon/list", (user, body) -> list(server, user, "coupons", body));
        server.on("/account/wallet/balance", (user, body) -> new JSONObject().put("balance", ServerStandIn.signedIn(user).optInt("balance")));
        server.on("/trade/official/order/banner", (user, body) -> new JSONObject().put("url", server.store().optString("orderBanner")));
        server.on("/trade/official/order/qrcode", (user, body) -> new JSONObject()
                .put("url", server.host() + "/web/qrcode/order-" + order(server, user, body).optLong("id") + ".png"));
        server.on("/trade/official/order/contract", (user, body) -> {
            JSONObject contract = order(server, user, body).optJSONObject("contract");
            return contract == null ? new JSONObject() : contract;
        });
        server.on("/trade/official/order/contract/sign", (user, body) ->
                order(server, user, body).put("signedcontract", body.optString("version")));
        // The balance pays what the coupon leaves of the price; a short balance is refused.
        server.on("/trade/official/order/pay/balance", (user, body) -> {
            JSONObject order = order(server, user, body);
            int due = Math.max(0, order.optInt("payprice") - couponAmount(server, user, body.optLong("couponid")));
            if (user.optInt("balance") < due) {
                throw new ServerStandIn.ApiError("Your balance is not enough");
            }
            user.put("balance", user.optInt("balance") - due);
            return order.put("paid", true);
        });
        server.on("/trade/order/installment/haimi/get", (user, body) -> {
            JSONObject order = order(server, user, body);
            return new JSONObject().put("status", order.optInt("installmentstatus")).put("periods", order.optInt("periods"))
                    .put("rate", order.optInt("installmentrate")).put("payurl", "");
        });
        ServerStandIn.Api create = (user, body) -> new JSONObject().put("status", order(server, user, body).optInt("installmentstatus"))
                .put("msg", "").put("payurl", server.host() + "/web/installment.html?order=" + body.optLong("orderid"));
        server.on("/trade/order/installment/ku/create", create);
        server.on("/trade/order/installment/le/create", create);
    }

    /** The user's entries of the store's list, the unpaid ones only. */
    private static JSONObject list(ServerStandIn server, JSONObject user, String key, JSONObject body)
            throws ServerStandIn.ApiError, JSONException {
        JSONArray all = server.store().optJSONArray(key);
        JSONArray items = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (item.optLong("uid") == ServerStandIn.signedIn(user).optLong("id") && !item.optBoolean("paid")) {
                items.put(item);
            }
        }
        return new JSONObject().put("items", items).put("more", false).put("offset", items.length());
    }

    private static JSONObject order(ServerStandIn server, JSONObject user, JSONObject body)
            throws ServerStandIn.ApiError, JSONException {
        JSONArray items = list(server, user, "officialOrders", body).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optLong("id") == body.optLong("orderid")) {
                return items.getJSONObject(i);
            }
        }
        throw new ServerStandIn.ApiError("No such unpaid order");
    }

    private static int couponAmount(ServerStandIn server, JSONObject user, long couponId)
            throws ServerStandIn.ApiError, JSONException {
        JSONArray items = list(server, user, "coupons", new JSONObject()).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optLong("id") == couponId) {
                return items.getJSONObject(i).optInt("amount");
            }
        }
        return 0;
    }
}
