/*
 * Two refund requests, both keyed by purchase id. getRefundInfo reads the figures shown before a
 * refund, and submitRefund sends a reason and reads the result. Both build their body through
 * body() and post it. A response counts as good only when it succeeds and carries data.ent;
 * anything else goes to onError with the server's message.
 */
package cn.obvalia.talk.module.trade.course;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of a bought course's refund. No file names their paths; these are the server
 * stand-in's.
 */
public class CourseTradeApi {

    public interface RefundInfoCallback {
        /** The amounts used and refundable (cents) and the reason given before, if any. */
        void onRefundInfo(int usedMinutes, int refundMinutes, String comment);

        void onError(String msg);
    }

    public interface RefundSubmitCallback {
        void onSuccess(int refundMinutes, int totalMinutes);

        void onError(String msg);
    }

    public static void getRefundInfo(long purchaseId, RefundInfoCallback callback) {
        BaseServerHelper.getInstance().sendRequest("/trade/course/refund/info", body(purchaseId), task -> {
            // A successful response without ent is treated the same as a failure.
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            if (ent != null) {
                // Missing numbers read as 0 and a missing comment as empty text.
                callback.onRefundInfo(ent.optInt("used"), ent.optInt("refund"), ent.optString("comment"));
            } else {
                callback.onError(task.response.errorMessage());
            }
        });
    }

    public static void submitRefund(long purchaseId, String reason, RefundSubmitCallback callback) {
        JSONObject body = body(purchaseId);
        try {
            // If adding the reason fails, onError is called and no request is sent, unlike body(),
            // which throws.
            body.put("reason", reason);
        } catch (JSONException e) {
            callback.onError(e.getMessage());
            return;
        }
        BaseServerHelper.getInstance().sendRequest("/trade/course/refund/submit", body, task -> {
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            if (ent != null) {
                callback.onSuccess(ent.optInt("refund"), ent.optInt("total"));
            } else {
                callback.onError(task.response.errorMessage());
            }
        });
    }

    /**
     * Builds the body shared by both requests; callers add their own fields to the returned
     * object.
     */
    private static JSONObject body(long purchaseId) {
        JSONObject body = new JSONObject();
        try {
            body.put("purchaseid", purchaseId);
        } catch (JSONException e) {
            // The checked exception becomes an unchecked one, so callers need no try block.
            throw new IllegalStateException(e);
        }
        return body;
    }
}
