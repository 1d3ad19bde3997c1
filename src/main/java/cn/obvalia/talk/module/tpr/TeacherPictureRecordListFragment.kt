/*
 * Shows one list of teacher picture records for a single status. initData injects tpr_status
 * through ARouter and creates the view model from the host activity's application. initViews
 * subscribes to that status. Each model delivered gets a new TprAdapter, which is bound to the
 * list, and then the list is refreshed. onResume also refreshes the list whenever the page returns
 * to the foreground.
 */
package cn.obvalia.talk.module.tpr

import androidx.lifecycle.Observer
import com.obvalia.utils.DisplayUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.TprFragmentTrpListBinding
import cn.obvalia.talk.module.tpr.viewmodel.TprViewModel
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import kotlin.jvm.JvmField

@Route(path = "/talk/tpr/fragment/list", name = "老师tpr列表页面，分三种不同状态")
class TeacherPictureRecordListFragment : BaseFragment<TprFragmentTrpListBinding>() {

    private var viewModel: TprViewModel? = null
    private var adapter: TprAdapter? = null
    /**
     * Starts at 1 and is overwritten by the inject call in initData, so read it only after that
     * call.
     */
    @Autowired(name = "tpr_status", desc = "列表类型参数，必填")
    @JvmField
    var tprStatus = 1

    override fun getLayoutResId(): Int {
        return R.layout.tpr_fragment_trp_list
    }

    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        // With no activity attached, viewModel stays null and the subscription in initViews is
        // skipped by the safe call.
        activity?.let {
            viewModel = RendaVelViewModel.create(it.application, this, TprViewModel::class.java)
        }
        return true
    }

    override fun initViews() {
        dataBindingView.listView
                .setEmptyText("No tasks yet. Thank you.",
                        DisplayUtils.getColor(context, R.color.text_color_b4))
        // The view model posts a new TprModel for this status on every subscription, so each call
        // here leads to a fresh adapter and refresh.
        viewModel?.observeStatus(this, tprStatus, Observer {
            it?.let { model ->
                 adapter = TprAdapter(context, model)
                 dataBindingView.listView.bindData(model, adapter)
                 dataBindingView.listView.refresh()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        dataBindingView.listView.refresh()
    }
}
