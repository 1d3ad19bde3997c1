package cn.obvalia.talk.module.order.operation;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A teacher's rating from the students' lesson comments. No file names its API path, so the
 * server stand-in answers it at "/order/servicer/rating/get" (rating, tranedrating, evalcnt).
 */
public class OrderManager {

    public interface Listener {
        void onSuccess(double rating, double tranedRating, int evalCnt);

        void onFailed(String msg);
    }

    public static void loadRating(long userId, Listener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", userId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        BaseServerHelper.getInstance().sendRequest("/order/servicer/rating/get", body, task -> {
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            if (ent == null) {
                listener.onFailed(task.response.errorMessage());
            } else {
                listener.onSuccess(ent.optDouble("rating"), ent.optDouble("tranedrating"), ent.optInt("evalcnt"));
            }
        });
    }

    /** The scores that the user gave to orders, by order id. */
    private final java.util.Map<Long, Integer> orderScores = new java.util.HashMap<>();

    /** Notes the score that the user has just given to an order. */
    public void updateOrderScore(long orderId, int score) {
        orderScores.put(orderId, score);
    }
}
