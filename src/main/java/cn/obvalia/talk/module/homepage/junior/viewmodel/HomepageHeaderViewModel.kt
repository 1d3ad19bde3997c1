/*
 * Fetches TV recommendations from the server and turns them into at most three header cards,
 * published through recommendList. loadTvRecommend reads the "tv" groups and takes the first item
 * of each group's "tvs" array. It skips items whose url does not start with "http". The first two
 * valid items become normal cards, and the third valid item's cover becomes a "more" card that
 * stops the loop. Each card's click lambda captures the passed context and either opens the TV
 * album list route or plays the video.
 */
package cn.obvalia.talk.module.homepage.junior.viewmodel

import androidx.lifecycle.MutableLiveData
import android.content.Context

import cn.obvalia.talk.module.homepage.junior.model.HomepageThirdGroupData
import cn.obvalia.talk.utils.analytics.Analytics
import cn.obvalia.talk.utils.video.VideoPlayActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel

import org.json.JSONObject

class HomepageHeaderViewModel : RendaVelViewModel() {

    /**
     * Receives a fresh list on every response, which is empty when the request fails, so observers
     * should replace their content rather than append.
     */
    val recommendList = MutableLiveData<ArrayList<HomepageThirdGroupData>>()

    /**
     * Caps the card count. Regular cards fill slots 0 to maxCount-2, and the last slot is reserved
     * for the "more" card.
     */
    private val maxCount = 3

    fun loadTvRecommend(context: Context?) {
        BaseServerHelper.getInstance().sendRequest("/ugc/album/tv/recommend/get",
                JSONObject(), object : Request.ResponseCallback {
            override fun onTaskFinish(task: Request) {
                // The optional "ext.lock" object maps a tvid, as a string key, to a boolean that
                // marks a locked item. The optional "ext.tv" array holds the groups.
                if (task.response.success) {
                    val ext = task.response.data.optJSONObject("ext")
                    val lock = ext?.optJSONObject("lock")
                    val tvArrays = ext?.optJSONArray("tv")

                    val list = ArrayList<HomepageThirdGroupData>()
                    if (tvArrays != null && tvArrays.length() > 0) {
                        for (index in 0 until tvArrays.length()) {
                            val jobect = tvArrays.optJSONObject(index)
                            val tvArray = jobect?.optJSONArray("tvs")
                            if (tvArray != null && tvArray.length() > 0) {

                                val tvJson = tvArray.optJSONObject(0)
                                val url: String = tvJson.optString("url", "")
                                val tvid: Long = tvJson.optLong("tvid")
                                // Non-http urls are skipped before the size check, so they neither
                                // take a slot nor trigger the "more" card.
                                if (!url.startsWith("http")) {
                                    continue
                                }
                                // 最后一项作为"更多"入口
                                if (list.size >= maxCount - 1) {
                                    list.add(HomepageThirdGroupData(null,
                                            tvJson.optString("cover"), 0,
                                            {
                                                //跳转到TV列表页
                                                ARouter.getInstance().build("/videoalbum/main").navigation()
                                                Analytics.event(context, "Home_Kid_Page", "星河TV更多")
                                            }, true))
                                    break
                                }

                                // Stays null when the response has no lock object. That null
                                // counts as unlocked in the click handler below.
                                val isLockTV: Boolean? = lock?.optBoolean(tvid.toString(), false)
                                list.add(HomepageThirdGroupData(null,
                                        tvJson.optString("cover"), 0,
                                        {
                                            // A locked item opens the same album list as the
                                            // "more" card instead of playing. An unlocked item
                                            // plays its url only while the captured context is
                                            // non-null.
                                            if (isLockTV == true) {
                                                //跳转到TV列表页
                                                ARouter.getInstance().build("/videoalbum/main").navigation()
                                                Analytics.event(context, "Home_Kid_Page", "星河TV更多")
                                            } else {
                                                context?.let {
                                                    VideoPlayActivity.launch(it, true,
                                                            tvJson.optString("url"))
                                                }
                                            }
                                        }, false))
                            }
                        }
                    }
                    // postValue is used, so the list can be published from whatever thread runs
                    // the callback.
                    recommendList.postValue(list)
                } else {
                    recommendList.postValue(ArrayList())
                }
            }
        })
    }
}
