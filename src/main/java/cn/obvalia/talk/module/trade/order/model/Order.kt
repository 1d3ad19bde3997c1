package cn.obvalia.talk.module.trade.order.model

import org.json.JSONObject

/** An official-course order; its type says how it is paid: at once or by one of the instalment plans. */
class Order {

    enum class OrderType(val value: Int) {
        DEFAULT(0), INSTALLMENT_HAIMI(1), INSTALLMENT_KU(2), INSTALLMENT_LE(3);

        companion object {
            /** An unknown value is a plain order. */
            @JvmStatic
            fun fromValue(value: Int): OrderType = values().firstOrNull { it.value == value } ?: DEFAULT
        }
    }

    /** Where an instalment plan stands. */
    enum class InstallmentStatus(val value: Int) {
        IDLE(0), DATA_PADDING(1), PADDING(2), SUCCESS(3), FAILED(4);

        companion object {
            @JvmStatic
            fun fromValue(value: Int): InstallmentStatus = values().firstOrNull { it.value == value } ?: IDLE
        }
    }

    /** One course of the order; courseType 0 is an official course. */
    class Course(val id: Long, val name: String, val courseType: Int, val lessonCount: Int)

    var id: Long = 0
    var type: OrderType = OrderType.DEFAULT
    var isRebuy = false
    /** Prices in cents: what is charged, what is shown, and the price before discounts. */
    var payPrice = 0
    var price = 0
    var originalPrice = 0
    var inviteDiscount = 0
    /** Seconds the bought lessons stay valid: 0 not shown, -1 never expire. */
    var validDuration = 0
    /** The pay deadline in seconds since the epoch; 0 for none. */
    var deadline: Long = 0
    var freeCancelCount = 0
    var isBookIncluded = false
    var bookPrice = 0
    var scoreDays = 0
    var courses: List<Course> = emptyList()

    fun hasCourse(courseId: Long) = courses.any { it.id == courseId }

    fun courseName(courseId: Long) = courses.firstOrNull { it.id == courseId }?.name ?: ""

    fun parse(json: JSONObject): Order {
        id = json.optLong("id")
        type = OrderType.fromValue(json.optInt("type"))
        isRebuy = json.optBoolean("rebuy")
        payPrice = json.optInt("payprice")
        price = json.optInt("price")
        originalPrice = json.optInt("originalprice")
        inviteDiscount = json.optInt("invitediscount")
        validDuration = json.optInt("validduration")
        deadline = json.optLong("deadline")
        freeCancelCount = json.optInt("freecancel")
        isBookIncluded = json.optBoolean("bookincluded")
        bookPrice = json.optInt("bookprice")
        scoreDays = json.optInt("scoredays")
        val list = json.optJSONArray("courses")
        courses = (0 until (list?.length() ?: 0)).map { list!!.getJSONObject(it) }.map {
            Course(it.optLong("id"), it.optString("name"), it.optInt("coursetype"), it.optInt("lessoncount"))
        }
        return this
    }
}
