/*
 * Shows a paged list of recording tasks with pull-to-refresh and load-more, and opens the
 * recording classroom when a task that needs action is tapped. Each load goes through
 * TaskCenterViewModel, whose offset and more fields hold the paging state, and appends the results
 * to the observable taskItems list that the adapter draws. A full reload clears the list, resets
 * the offset and bumps loadGeneration, so replies to loads started before it are dropped. Rows are
 * styled by task type in onBindViewHolder.
 */
package cn.obvalia.servicer.taskcenter.main

import androidx.lifecycle.Observer
import android.content.Context
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.htjyb.image.ImageLoaders
import cn.obvalia.servicer.taskcenter.R
import cn.obvalia.servicer.taskcenter.databinding.ServicerProfileActivityTaskCenterBinding
import cn.obvalia.servicer.taskcenter.databinding.ServicerProfileItemTaskCenterContentBinding
import cn.obvalia.servicer.taskcenter.model.TaskItem
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseui.adapter.BindingViewHolder
import com.obvalia.talk.baseui.adapter.OnBindViewHolderListener
import com.obvalia.talk.baseui.adapter.OnItemClickListener
import com.obvalia.talk.baseui.service.ClassRoomService
import com.obvalia.talk.baseui.widgets.RefreshHeaderView
import com.obvalia.utils.page.PageMarker
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 跟课任务列表页面
 */
@Route(path = "/servicer/task/center")
class TaskCenterActivity : BaseBindingActivity<TaskCenterViewModel, ServicerProfileActivityTaskCenterBinding>(), OnItemClickListener<TaskItem>, OnBindViewHolderListener, PageMarker {
    override fun getLayoutResId(): Int {
        return R.layout.servicer_profile_activity_task_center
    }

    private var adapter: TaskCenterAdapter? = null
    /**
     * The same list instance is handed to the adapter. It is only cleared and appended to, never
     * replaced, so the adapter keeps pointing at the current rows.
     */
    var taskItems = ObservableArrayList<TaskItem>()
    /**
     * Counter for the current full reload. Each load remembers the value it started under. For
     * example, a load-more started at 2 whose reply arrives after onResume raised the counter to 3
     * adds nothing.
     */
    private var loadGeneration = 0

    override fun initViews() {
        mBindingView.setActivity(this)
        mBindingView.lifecycleOwner = this
        mBindingView.rvTaskCetner.layoutManager = LinearLayoutManager(activity)
        adapter = TaskCenterAdapter(activity as Context, taskItems)
        adapter?.setOnItemClickListener(this)
        adapter?.setOnBindViewHolderListener(this)
        mBindingView.rvTaskCetner.adapter = adapter
        mBindingView.titleBar.setTitle(getString(R.string.task_center_title))
        mBindingView.refreshLayout.setRefreshHeader(RefreshHeaderView(activity))
        // Without a footer the layout never leaves Loading in finishLoadMore().
        mBindingView.refreshLayout.setRefreshFooter(ClassicsFooter(activity))
        mBindingView.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // This callback clears the list and reloads from the start. The other one appends
                // the next page to it.
                loadGeneration++
                taskItems.clear()
                // A null offset makes the view model send offset 0, so the first page is requested
                // again.
                mViewModel.offset = null
                loadTasks()
            }

            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Load-more keeps the offset stored from the last reply, so the next page follows
                // the rows already shown.
                loadTasks()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from the start, including the first one after initViews, so
        // returning from the classroom shows the current task states.
        loadGeneration++
        taskItems.clear()
        mViewModel.offset = null
        loadTasks()
    }

    fun loadTasks() {
        val generation = loadGeneration
        // Each call observes its own new LiveData tied to this activity's lifecycle, so observers
        // don't pile up on one source.
        mViewModel.loadTaskList().observe(this, Observer<List<TaskItem>> { data ->
            if (generation != loadGeneration) return@Observer
            // Null (failure) and empty pages add nothing, but the refresh and load-more indicators
            // are still finished below.
            data?.takeIf { it.isNotEmpty() }?.let {
                taskItems.addAll(it)
            }
            // Load-more is switched off once the last reply reports no more pages.
            mBindingView.refreshLayout.setEnableLoadMore(mViewModel.more)
            mBindingView.refreshLayout.finishRefresh()
            mBindingView.refreshLayout.finishLoadMore()
        })
    }

    override fun onBindViewHolder(holder: BindingViewHolder<out ViewDataBinding>, position: Int, viewType: Int) {
        if (holder.binding is ServicerProfileItemTaskCenterContentBinding) {
            // position indexes taskItems directly, so adapter rows must match the list order one
            // to one.
            ImageLoaders.instance().display(taskItems[position].imageUrl, (holder.binding as ServicerProfileItemTaskCenterContentBinding).ivCover)
            // The same 8dp value is used for all four corners.
            val padding = AutoSizeUtils.dp2px(activity, 8f)
            (holder.binding as ServicerProfileItemTaskCenterContentBinding).ivCover.setCornerRadius(padding, padding, padding, padding)
            // Types 1 and 4 get the bg_corner_5a73ff_23 background with the go-record or re-record
            // text, and types 3 and 5 get bg_corner_cdd5ff_23. Any other type leaves whatever text
            // and background the recycled view already held.
            when (taskItems[position].type) {
                1 -> {
                    (holder.binding as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.setText(resources.getString(R.string.servicer_profile_go_record));
                    (holder.binding as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.background = resources.getDrawable(R.drawable.bg_corner_5a73ff_23)
                }
                3 -> {
                    (holder.binding as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.setText(resources.getString(R.string.servicer_profile_record_commit));
                    (holder.binding as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.background = resources.getDrawable(R.drawable.bg_corner_cdd5ff_23)
                }
                4 -> {
                    (holder.binding as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.setText(resources.getString(R.string.servicer_profile_go_rerecord));
                    (holder.binding as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.background = resources.getDrawable(R.drawable.bg_corner_5a73ff_23)
                }
                5 -> {
                    (holder.binding as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.setText(resources.getString(R.string.servicer_profile_pass));
                    (holder.binding as ServicerProfileItemTaskCenterContentBinding).tvRecordGo.background = resources.getDrawable(R.drawable.bg_corner_cdd5ff_23)
                }
            }
        }
    }

    override fun onItemClick(v: View, item: TaskItem) {
        when (item.type) {
            // Only types 1 and 4 open the classroom. Taps on other types do nothing.
            1, 4 -> {
                val classRoomService = ARouter.getInstance().build("/talk/service/classroom").navigation() as ClassRoomService
                // Arguments go in the order courseId, kidId, rewardId, recordId, 0, roomId. The 0
                // sits where the held-lesson detail callback passes its lessonId.
                classRoomService.enterClassRoomRecord(activity!!,
                        item.courseId,
                        item.kidId,
                        item.rewardId,
                        item.recordId,
                        0,
                        item.roomId)
            }
        }
    }
}
