/*
 * Downloads math resources one at a time in the background once the offline package check
 * finishes. The manager registers itself on EventBus when it is created. The first update-done or
 * no-update event requests the URL list, queues each URL and starts the chain. Every download
 * result, success or failure, starts the next item, and the chain ends by unregistering once the
 * queue is empty. Entering a math classroom empties the queue at the next step, so downloads stop
 * after the current one.
 */
package cn.obvalia.talk.module.classroom.download

import cn.htjyb.offlinepackage.OfflinePkgEventType
import cn.obvalia.talk.module.classroom.model.IntoMathClassRoomEventType
import cn.obvalia.talk.module.classroom.resource.ResourceDownloader
import com.obvalia.network.HttpTask
import com.obvalia.utils.EventMessage
import com.obvalia.utils.Logger
import com.obvalia.utils.RomUtil
import de.greenrobot.event.EventBus
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class DownloadMathResourceManager {
    private var inMathClassRoom = false

    private val downloadQueue = LinkedList<String>()
    /**
     * Lets only the first offline-package event start a list request; later events return early.
     */
    private var canStartDownload = true

    init {
        EventBus.getDefault().register(this)
    }

    private fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    private fun downloadNext() {
        CoroutineScope(Dispatchers.IO).launch {
            if (inMathClassRoom) {
                // Once in a classroom, the rest of the queue is dropped, which leads straight to
                // unregistering below.
                downloadQueue.clear()
            }
            if (downloadQueue.isNotEmpty()) {
                downloadResource(downloadQueue.poll())
            } else {
                unregisterEventBus()
            }
        }
    }

    private fun downloadResource(resource: String) {
        Logger.log("开始下载 $resource")
        ResourceDownloader.getInstance()
            .download(resource, object : ResourceDownloader.OnDownloadListener {
                override fun onFail(url: String, status: Int, statusMsg: String) {
                    Logger.log("下载失败 $statusMsg")
                    downloadNext()
                }

                override fun onSuccess(success: Boolean, url: String, localFile: String) {
                    Logger.log("下载成功 $url $localFile")
                    downloadNext()
                }
            })
    }

    private fun requestDownloadList() {
        HttpTask(
            "/aimath/aimathcourseresource/resource/download/before",
            JSONObject().put("ramSize", RomUtil.getRamSize())
        ) { task ->
            if (task.result.success) {
                task.result.data.optJSONArray("ent")?.let {
                    for (i in 0 until it.length()) {
                        it.optJSONObject(i).let { it1 ->
                            downloadQueue.offer(it1.optString("url"))
                        }
                    }
                    // This runs even when ent is empty, and then the chain unregisters at once. If
                    // the request fails, nothing is queued and the manager stays registered.
                    downloadNext()
                }
            }
        }.execute()
    }

    /**
     * EventBus calls this method on a background thread because of its onEventBackgroundThread
     * name.
     */
    fun onEventBackgroundThread(event: EventMessage) {
        when (event.type) {
            OfflinePkgEventType.kEventOfflineUpdateDone, OfflinePkgEventType.kEventOfflineNoUpdate -> {
                Logger.log("start download math Resource ${event.type}")
                if (!canStartDownload) return
                canStartDownload = false
                requestDownloadList()
            }
            IntoMathClassRoomEventType.kEventIntoMathClassRoom -> {
                inMathClassRoom = true
            }
        }
    }
}
