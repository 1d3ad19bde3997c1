package cn.obvalia.talk.module.report.view_model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.obvalia.talk.module.report.model.ReportHistoryItem
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel

/**
 * The reports about a student: the list, and a refresh each time the filter (the teacher's own
 * reports, or all) changes.
 */
class ReportStudentHistoryViewModel : RendaVelViewModel() {
    private val history = MutableLiveData<ReportHistoryItem?>()
    private val refresh = MutableLiveData<Long?>()

    fun observeHistory(owner: LifecycleOwner, observer: Observer<ReportHistoryItem?>) = history.observe(owner, observer)

    fun observeRefresh(owner: LifecycleOwner, observer: Observer<Long?>) = refresh.observe(owner, observer)

    fun setStudentId(id: Long) {
        history.value = ReportHistoryItem(id)
        refresh.value = id
    }

    fun showCurrentOnly() = filter(true)

    fun showAll() = filter(false)

    private fun filter(currentOnly: Boolean) {
        history.value?.currentOnly = currentOnly
        refresh.value = refresh.value
    }
}
