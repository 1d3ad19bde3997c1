package com.obvalia.pay.coupon.model;

import com.obvalia.talk.baseui.utils.list.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's coupons for a trade of the given type and price (cents); query type 1 lists those
 * that can be used on it.
 */
public class CouponList extends QueryList {

    /** What the coupons are for. */
    public enum TradeType {
        kBuyCourseOrder(1);

        private final int value;

        TradeType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private final TradeType tradeType;
    private final int price;
    private final long courseOwner;
    private int queryType;

    public CouponList(TradeType tradeType, int price, long courseOwner) {
        this.tradeType = tradeType;
        this.price = price;
        this.courseOwner = courseOwner;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/pay/coupon/list";
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("tradetype", tradeType.value()).put("price", price).put("owner", courseOwner)
                .put("querytype", queryType);
    }

    @Override
    protected Object parseItem(JSONObject jsonObject) {
        return new Coupon().parse(jsonObject);
    }

    public TradeType getTradeType() {
        return tradeType;
    }

    /** The owner of the course that the coupons are for. */
    public long getOwnerId() {
        return courseOwner;
    }
}
