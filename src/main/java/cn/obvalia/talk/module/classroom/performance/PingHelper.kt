/*
 * Configures a Ping on the given address and returns it, with every result handed to
 * reportPingResult. That method adds the room id, a subtype and the class type, then sends the
 * data to the web page through the bridge when one is given. It also reports the same data as a
 * performance event.
 */
package cn.obvalia.talk.module.classroom.performance

import cn.obvalia.talk.module.classroom.bridge.WebBridgeRegister
import cn.obvalia.talk.module.classroom.helper.NewClassRoomHelper
import cn.obvalia.talk.module.classroom.performance.ping.Ping
import cn.obvalia.talk.module.classroom.performance.ping.PingResult
import com.obvalia.log.Param
import com.obvalia.log.TKLog

class PingHelper {
    companion object {
        /**
         * 对指定地址做 ping, 结果按 baidu 与其他地址分别上报
         */
        fun startPing(address: String, classType: Int, router: WebBridgeRegister?): Ping {
            val ping = Ping.onAddress(address)
                    .setLoopCount(-1)
                    .setTimeout(10000)
                    .setInterval(2000)
                    .setPacketCount(10)
                    .setOnPingListener(object : Ping.Companion.OnPingListener {
                        override fun onResult(result:PingResult) {
                            reportPingResult(classType, router, result)
                        }
                    })

            return ping
        }

        private fun reportPingResult(classType: Int, router: WebBridgeRegister?, result: PingResult) {
            val param = Param().apply {
                // A failed ping is reported as 100 percent loss, whatever value lossRate holds.
                put("lossRate", if (!result.success) {
                    100
                } else {
                    result.lossRate
                })
                put("averageMS", result.averageMs)
            }
            val finalParam = NewClassRoomHelper.appendRoomId(param)
            val subType = if (result.host == "www.baidu.com") {
                10001
            } else {
                10002
            }
            finalParam.put("subType", subType)
            finalParam.put("classType", classType)
            // The bridge is optional; with a null router, only the performance report is sent.
            router?.notifyWeb("ping", finalParam)
            TKLog.reportPerformance(subType, finalParam)
        }
    }
}
