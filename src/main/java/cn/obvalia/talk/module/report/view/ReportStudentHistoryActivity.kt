/*
 * Lists a student's report history with a pop-up filter. start passes a student id, and initData
 * rejects an id of 0. A two-item action sheet chooses between the current entries (id 1) and all
 * entries (id 2), and each choice is forwarded to ReportStudentHistoryViewModel. The view model
 * answers through two observers: history data rebinds the list, and a refresh signal reloads it.
 * The filter button toggles the pop-up, and tapping a list row hides it.
 */
package cn.obvalia.talk.module.report.view

import androidx.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ActivityReportStudentHistoryBinding
import cn.obvalia.talk.module.report.model.ReportHistoryItem
import cn.obvalia.talk.module.report.view_model.ReportStudentHistoryViewModel
import cn.obvalia.talk.utils.widgets.PopUpActionSheet
import com.obvalia.baselogic.activity.BaseBindingActivity

class ReportStudentHistoryActivity : BaseBindingActivity<ReportStudentHistoryViewModel, ActivityReportStudentHistoryBinding>() {

    override fun getLayoutResId(): Int = R.layout.activity_report_student_history

    override fun initObserver() {
        mViewModel.observeHistory(this, Observer { showHistory(it) })
        mViewModel.observeRefresh(this, Observer { showRefresh(it) })
    }

    override fun initData(): Boolean {

        // The key "student" carries a Long id here, while ReportStudentActivity uses the same key
        // for a Teacher object.
        val id = intent.getLongExtra("student", 0)

        // Only zero is rejected, so a negative id is still passed to the view model.
        return if (id != 0L) {
            mViewModel.setStudentId(id)
            true
        } else {
            false
        }
    }

    override fun initViews() {

        mBindingView.popFilters.setup(false)
        mBindingView.popFilters.setMargins(0, Gravity.END, DisplayUtils.getDimension(this, R.dimen.space_15).toInt())
        mBindingView.popFilters.setItems(listOf(
                PopUpActionSheet.ActionSheetItem(1, getString(R.string.order_connect_pal_fish_records_filter_current)),
                PopUpActionSheet.ActionSheetItem(2, getString(R.string.order_connect_pal_fish_records_filter_all))
        ), object: PopUpActionSheet.ItemSelectListener{
            override fun onItemsSelected(ids: ArrayList<Int>) {
                // Any selection containing id 1 shows current entries only, even if id 2 is also
                // selected; an empty selection falls through to showAll.
                if (ids.contains(1)) {
                    mViewModel.showCurrentOnly()
                } else {
                    mViewModel.showAll()
                }
            }
        })
    }

    override fun registerListeners() {
        mBindingView.buttonFilter.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.trackClick(view)
                if (mBindingView.popFilters.visibility == View.VISIBLE) {
                    mBindingView.popFilters.visibility = View.GONE
                } else {
                    mBindingView.popFilters.visibility = View.VISIBLE
                }
            }
        })

        mBindingView.listReportHistory.refreshableView.setOnItemClickListener(object: AdapterView.OnItemClickListener{
            @AutoClick
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                AutoClickHelper.trackItemClick(parent, view, position)
                // A row tap only dismisses the filter pop-up; it does not open the entry.
                mBindingView.popFilters.visibility = View.GONE
            }
        })
    }

    private fun showHistory(b: ReportHistoryItem?) {
        // Each history emission builds a new adapter around the same item it binds.
        mBindingView.listReportHistory.bindData(b, ReportHistoryAdapter(this@ReportStudentHistoryActivity, b))
    }

    private fun showRefresh(b: Long?) {
        // The emitted Long is ignored; any emission triggers a list refresh.
        mBindingView.listReportHistory.refresh()
    }

    companion object {
        fun start(context: Context, studentId: Long) {
            val intent = Intent(context, ReportStudentHistoryActivity::class.java)
            intent.putExtra("student", studentId)
            context.startActivity(intent)
        }
    }
}
