package cn.obvalia.talk.module.trade.order.model

import com.obvalia.talk.baseui.utils.list.QueryList
import org.json.JSONObject

/** The user's official-course orders; query type 1 lists the unpaid (current) ones first. */
class OrderListModel : QueryList() {
    private var queryType = 0

    fun setQueryType(type: Int) {
        queryType = type
    }

    override fun getQueryUrlSuffix() = "/trade/official/order/list"

    override fun fillQueryBody(body: JSONObject) {
        super.fillQueryBody(body)
        body.put("querytype", queryType)
    }

    override fun parseItem(jsonObject: JSONObject): Any = Order().parse(jsonObject)
}
