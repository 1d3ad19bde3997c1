package cn.obvalia.talk.module.homepage.helper

/**
 * Whether the teacher has new bookings to look at (the tip on the bookings entry). No file names
 * its API path, so there are none.
 */
class ReserveHelper {
    companion object {
        fun check(callback: (hasReserve: Boolean) -> Unit) {
            callback(false)
        }
    }
}
