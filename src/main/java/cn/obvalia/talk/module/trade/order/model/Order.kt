package cn.obvalia.talk.module.trade.order.model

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
}
