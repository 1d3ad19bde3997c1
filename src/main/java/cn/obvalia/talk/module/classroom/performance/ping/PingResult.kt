package cn.obvalia.talk.module.classroom.performance.ping

/**
 * One round of a [Ping]: whether it could run (the host resolved), the share of packets that got
 * no answer (percent) and the average round trip of those that did.
 */
class PingResult(val host: String, val success: Boolean, val lossRate: Int, val averageMs: Float)
