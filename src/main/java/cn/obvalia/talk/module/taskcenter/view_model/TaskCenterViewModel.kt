package cn.obvalia.talk.module.taskcenter.view_model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.obvalia.talk.module.taskcenter.model.StarAccount
import cn.obvalia.talk.module.taskcenter.model.TaskGroup
import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONObject

/**
 * The kid's star task centre: the stars, the task groups with the time to their next change, the
 * week's sign-in (today's state and the days signed) and the treasure box. A failed request shows
 * its message as a toast.
 */
class TaskCenterViewModel : RendaVelViewModel() {
    val account = MutableLiveData<StarAccount>()
    private val toast = MutableLiveData<String>()
    private val tasks = MutableLiveData<ArrayList<TaskGroup>>()
    private val showSignIn = MutableLiveData<Boolean>()
    private val signResult = MutableLiveData<Boolean>()
    private val boxStatus = MutableLiveData<Boolean>()
    private val signProgress = MutableLiveData<Int>()
    private val refreshTimer = MutableLiveData<Long>()

    fun observeStarCount(owner: LifecycleOwner, observer: (Int?) -> Unit) =
            account.observe(owner, Observer { observer(it?.starCount) })

    fun observeToast(owner: LifecycleOwner, observer: (String?) -> Unit) = toast.observe(owner, Observer(observer))

    fun observeTasks(owner: LifecycleOwner, observer: (ArrayList<TaskGroup>?) -> Unit) =
            tasks.observe(owner, Observer(observer))

    fun observeShowSignIn(owner: LifecycleOwner, observer: (Boolean?) -> Unit) =
            showSignIn.observe(owner, Observer(observer))

    /** Whether today is signed. */
    fun observeSignResult(owner: LifecycleOwner, observer: (Boolean?) -> Unit) =
            signResult.observe(owner, Observer(observer))

    /** Whether the treasure box can be opened. */
    fun observeBoxStatus(owner: LifecycleOwner, observer: (Boolean?) -> Unit) =
            boxStatus.observe(owner, Observer(observer))

    /** The days of this week signed. */
    fun observeSignProgress(owner: LifecycleOwner, observer: (Int?) -> Unit) =
            signProgress.observe(owner, Observer(observer))

    /** Seconds until the tasks' states change (a timed task ends or opens). */
    fun observeRefreshTimer(owner: LifecycleOwner, observer: (Long?) -> Unit) =
            refreshTimer.observe(owner, Observer(observer))

    fun load() {
        request("/cottage/todocenter/star/account/get") {
            account.value = StarAccount(it.optInt("starcnt"), it.optInt("totalstarcnt"))
        }
        refreshStatus()
        request("/cottage/todocenter/sign/get") {
            showSignIn.value = it.optBoolean("showsign")
            signProgress.value = it.optInt("signday")
            signResult.value = it.optBoolean("signed")
        }
        refreshBoxStatus()
    }

    /** Reloads the tasks; the answer's countdown, when it has one, asks for the next reload. */
    fun refreshStatus() {
        request("/cottage/todocenter/task/list") {
            val groups = ArrayList<TaskGroup>()
            val array = it.optJSONArray("groups")
            for (i in 0 until (array?.length() ?: 0)) {
                groups.add(TaskGroup.parse(array!!.getJSONObject(i)))
            }
            tasks.value = groups
            if (it.has("countdown")) {
                refreshTimer.value = it.optLong("countdown")
            }
        }
    }

    fun refreshSignProgress() {
        request("/cottage/todocenter/sign/get") {
            showSignIn.value = it.optBoolean("showsign")
            signProgress.value = it.optInt("signday")
        }
    }

    fun refreshBoxStatus() {
        request("/cottage/todocenter/box/get") {
            boxStatus.value = it.optBoolean("canopen")
        }
    }

    /** Signs today in, then shows the new progress, stars and box. */
    fun refreshSignState() {
        request("/cottage/todocenter/sign/set") {
            signProgress.value = it.optInt("signday")
            signResult.value = it.optBoolean("signed")
            account.value = StarAccount(it.optInt("starcnt"), it.optInt("totalstarcnt"))
            refreshBoxStatus()
        }
    }

    private fun request(path: String, onEnt: (JSONObject) -> Unit) {
        BaseServerHelper.getInstance().sendRequest(path, JSONObject(), object : Request.ResponseCallback {
            override fun onTaskFinish(task: Request) {
                if (task.response.success) {
                    onEnt(task.response.data.optJSONObject("ent") ?: JSONObject())
                } else {
                    toast.value = task.response.errorMessage()
                }
            }
        })
    }
}
