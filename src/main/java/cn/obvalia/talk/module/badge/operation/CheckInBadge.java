package cn.obvalia.talk.module.badge.operation;

import com.obvalia.talk.baseservice.query.HttpTaskBuilder;

import org.json.JSONObject;

/**
 * Make-up check-ins, bought with the balance. No file names their API paths, so the server
 * stand-in answers "/kidapi/checkin/goods/get" (how many days can be made up, the price of one in
 * cents, the balance) and "/kidapi/checkin/goods/buy".
 */
public class CheckInBadge {

    public interface QueryCallback {
        void onSuccess(int totalNum, int unitPrice, int balance);

        void onFailure(String message);
    }

    public interface BuyCallback {
        void onFailure(String destription);

        void onSuccess();

        /** The balance is short of the price: the message says so. */
        void onNeedRecharge(String message);
    }

    public static void queryGoods(long userId, QueryCallback callback) {
        new HttpTaskBuilder("/kidapi/checkin/goods/get").put("uid", userId).setListener(task -> {
            JSONObject ent = task.result.success ? task.result.data.optJSONObject("ent") : null;
            if (ent == null) {
                callback.onFailure(task.result.errorMessage());
            } else {
                callback.onSuccess(ent.optInt("totalnum"), ent.optInt("unitprice"), ent.optInt("balance"));
            }
        }).execute();
    }

    public static void buyGoods(long userId, int num, int unitPrice, BuyCallback callback) {
        new HttpTaskBuilder("/kidapi/checkin/goods/buy").put("uid", userId).put("num", num)
                .put("unitprice", unitPrice).setListener(task -> {
                    JSONObject ent = task.result.success ? task.result.data.optJSONObject("ent") : null;
                    if (ent == null) {
                        callback.onFailure(task.result.errorMessage());
                    } else if (ent.optBoolean("needrecharge")) {
                        callback.onNeedRecharge(ent.optString("tip"));
                    } else {
                        callback.onSuccess();
                    }
                }).execute();
    }
}
