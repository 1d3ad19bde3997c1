package cn.ipalfish.push.distribute

/**
 * The receivers of the pushed messages that screens register while they show.
 */
object PushMessageHandler {
    private val receivers = LinkedHashSet<Any>()

    @JvmStatic
    fun register(receiver: Any) {
        receivers.add(receiver)
    }

    @JvmStatic
    fun unregister(receiver: Any) {
        receivers.remove(receiver)
    }
}
