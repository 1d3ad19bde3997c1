package cn.ipalfish.push.distribute

/**
 * The receivers of the pushed messages; a screen leaves when it closes (no file of the build
 * registers one).
 */
object PushMessageHandler {
    private val receivers = LinkedHashSet<Any>()

    @JvmStatic
    fun unregister(receiver: Any) {
        receivers.remove(receiver)
    }
}
