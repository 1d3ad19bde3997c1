package cn.obvalia.talk.module.classroom.performance.ping

import android.os.Handler
import android.os.Looper
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Measures the round trip to an address ("host" or "host:port") in rounds of packets: a TCP
 * connect where the address names a port, else an echo ([InetAddress.isReachable]). Each round's
 * result goes to the listener on the main thread, [setInterval] apart, until [setLoopCount] rounds
 * (-1: until [stop]).
 */
class Ping private constructor(private val address: String) {
    private var loopCount = 1
    private var timeout = 1000
    private var interval = 1000L
    private var packetCount = 4
    private var listener: OnPingListener? = null
    @Volatile
    private var running = false
    private var thread: Thread? = null

    fun setLoopCount(count: Int) = apply { loopCount = count }

    /** The longest wait for one packet's answer, in ms. */
    fun setTimeout(millis: Int) = apply { timeout = millis }

    /** The pause between rounds, in ms. */
    fun setInterval(millis: Int) = apply { interval = millis.toLong() }

    fun setPacketCount(count: Int) = apply { packetCount = count }

    fun setOnPingListener(listener: OnPingListener) = apply { this.listener = listener }

    fun start() = apply {
        if (thread == null) {
            running = true
            thread = Thread({ loop() }, "ping").apply {
                isDaemon = true
                start()
            }
        }
    }

    /** No result is delivered after this. */
    fun stop() {
        running = false
        thread?.interrupt()
    }

    private fun loop() {
        val main = Handler(Looper.getMainLooper())
        var round = 0
        while (running && (loopCount < 0 || round < loopCount)) {
            val result = measure()
            round++
            main.post { if (running) listener?.onResult(result) }
            if (loopCount in 0..round) {
                return
            }
            try {
                Thread.sleep(interval)
            } catch (e: InterruptedException) {
                return
            }
        }
    }

    private fun measure(): PingResult {
        val split = address.lastIndexOf(':')
        val port = if (split > 0) address.substring(split + 1).toIntOrNull() else null
        val host = if (port != null) address.substring(0, split) else address
        val target = try {
            InetAddress.getByName(host)
        } catch (e: Exception) {
            return PingResult(host, false, 100, 0f)
        }
        var answered = 0
        var totalNanos = 0L
        for (i in 0 until packetCount) {
            val begin = System.nanoTime()
            if (probe(target, port)) {
                answered++
                totalNanos += System.nanoTime() - begin
            }
        }
        val sent = Math.max(packetCount, 1)
        val average = if (answered == 0) 0f else totalNanos / answered / 1_000_000f
        return PingResult(host, true, (sent - answered) * 100 / sent, average)
    }

    private fun probe(target: InetAddress, port: Int?): Boolean = try {
        if (port == null) {
            target.isReachable(timeout)
        } else {
            Socket().use { it.connect(InetSocketAddress(target, port), timeout) }
            true
        }
    } catch (e: Exception) {
        false
    }

    companion object {
        fun onAddress(address: String) = Ping(address)

        interface OnPingListener {
            fun onResult(result: PingResult)
        }
    }
}
