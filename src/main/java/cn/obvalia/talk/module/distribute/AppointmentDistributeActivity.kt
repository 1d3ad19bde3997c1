/*
 * Shows the teacher's dispatched appointment requests in an expandable list and lets the user
 * accept or reject them through a confirmation dialog. The view model's distributeList and
 * cooldownTime LiveData drive the screen: each posted list refills the adapter, sets the empty
 * prompt and opens the first group, while the cooldown is kept for the reject dialog. The adapter
 * calls back into this activity to toggle groups and to accept or reject, and each successful
 * action makes the view model reload the list through the same observer.
 */
package cn.obvalia.talk.module.distribute

import androidx.lifecycle.Observer
import android.view.View
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.DistributeCenterBinding
import cn.obvalia.talk.module.distribute.dialog.HandleDialog
import cn.obvalia.talk.module.distribute.model.DistributeItem
import cn.obvalia.talk.module.distribute.viewmodel.DistributeViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseui.widgets.RefreshHeaderView
import com.obvalia.utils.callback.LoadCallback
import com.obvalia.utils.toast.ToastUtil

@Route(path = "/talk/appointment/activity/distribute", name = "老师派单")
class AppointmentDistributeActivity : BaseBindingActivity<DistributeViewModel, DistributeCenterBinding>(), DistributeAdapter.Listeners.GroupToggle, DistributeAdapter.Listeners.Action, LoadCallback {

    // cooldown reported by the server, in seconds
    private var cooldownSeconds: Int = 0
    private var adapter: DistributeAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.distribute_activity_distribute_center
    }

    override fun initObserver() {
        // A null value, as posted when the response has no ent object, falls back to zero, so the
        // reject dialog then shows no cooldown days.
        mViewModel.cooldownTime.observe(this, Observer<Int> {
            this.cooldownSeconds = it ?: 0
        })
        mViewModel.distributeList.observe(this, Observer<ArrayList<DistributeItem>> {
            if (it != null) {
                // Ends the pull-to-refresh animation on the success path; on failure the refresh
                // listener ends it instead.
                mBindingView.refreshLayout.finishRefresh()
                adapter?.setData(it)
                if (it.isEmpty()) {
                    mBindingView.tvEmptyPrompt.visibility = View.VISIBLE
                } else {
                    mBindingView.tvEmptyPrompt.visibility = View.GONE
                    // The first group is expanded after every load with requests, including
                    // pull-to-refresh.
                    mBindingView.expandableListView.expandGroup(0)
                }
            }
        })
    }

    /**
     * Called back by the adapter, because plain group taps are consumed in registerListeners; it
     * flips the given group between expanded and collapsed.
     */
    override fun toggleGroup(groupPosition: Int) {
        if (mBindingView.expandableListView.isGroupExpanded(groupPosition)) {
            mBindingView.expandableListView.collapseGroup(groupPosition)
        } else {
            mBindingView.expandableListView.expandGroup(groupPosition)
        }
    }

    override fun initViews() {
        mBindingView.refreshLayout.setRefreshHeader(RefreshHeaderView(this))
        // The footer turns pull-up on; this list is one page, so it stays off as before.
        mBindingView.refreshLayout.setRefreshFooter(ClassicsFooter(this)).setEnableLoadMore(false)
        // Must be created before the first load below so the list observer has an adapter to fill;
        // while it is null, setData is skipped.
        adapter = DistributeAdapter(this, this, this)
        mBindingView.expandableListView.setAdapter(adapter)
        mViewModel.loadDistributeList {
            ToastUtil.show(it)
        }
    }

    override fun registerListeners() {
        // Returning true marks group and child taps as handled, so ExpandableListView never
        // expands or collapses groups by itself; expansion happens only through toggleGroup and
        // the list observer.
        mBindingView.expandableListView.setOnGroupClickListener { _, _, _, _ -> true }
        mBindingView.expandableListView.setOnChildClickListener { _, _, _, _, _ -> true }
        mBindingView.refreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mViewModel.loadDistributeList {
                    mBindingView.refreshLayout.finishRefresh()
                    ToastUtil.show(it)
                }
            }
        })
    }


    /**
     * Integer division turns seconds into whole days, e.g. 172800 seconds gives 2 days and
     * anything under 86400 gives 0; the dialog's checkbox state is sent as the cooldown flag.
     */
    override fun rejectDistribute(distributeIDs: ArrayList<Long>, time: String) {
        // the dialog shows the cooldown in days
        HandleDialog(this).setTitle(
                getString(R.string.distribute_handle_reject_title, time))
                .setCooldownDays(cooldownSeconds.div(3600).div(24))
                .setOnConfirmListener(object : HandleDialog.Listeners.OnConfirmListener {
                    override fun onClick(isConfirm: Boolean, isCheck: Boolean) {
                        if (isConfirm) {
                            mViewModel.rejectDistribute(distributeIDs, isCheck) {
                                ToastUtil.show(it)
                            }
                        }
                    }
                }).show()
    }

    /**
     * Accepting carries no cooldown, so the dialog shows zero days and its checkbox state is not
     * used.
     */
    override fun acceptDistribute(distributeId: Long) {
        HandleDialog(this).setTitle(
                getString(R.string.distribute_handle_accept_title))
                .setCooldownDays(0)
                .setOnConfirmListener(object : HandleDialog.Listeners.OnConfirmListener {
                    override fun onClick(isConfirm: Boolean, isCheck: Boolean) {
                        if (isConfirm) {
                            mViewModel.acceptDistribute(distributeId) {
                                ToastUtil.show(it)
                            }
                        }
                    }
                }).show()
    }
}
