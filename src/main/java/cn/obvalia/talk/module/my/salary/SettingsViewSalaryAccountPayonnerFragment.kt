/*
 * Displays a Payoneer user name and account received as route arguments and lets the user remove
 * that account after confirming. initData injects the arguments into the annotated fields and
 * obtains the view model using the host activity as ViewModelStoreOwner. initViews copies the
 * fields into text views, so injection must already have happened. The remove button opens a
 * confirmation dialog, and confirming calls removeAccount with a callback. On success it shows a
 * toast, opens the edit route and finishes the host activity; on failure it shows an error toast
 * and stays.
 */
package cn.obvalia.talk.module.my.salary

@com.alibaba.android.arouter.facade.annotation.Route(name = "查看payonner账号", path = "/talk/setting/salary/account/view/payonner")
class SettingsViewSalaryAccountPayonnerFragment : com.obvalia.baselogic.fragment.BaseFragment<cn.obvalia.talk.databinding.SettingsFragmentViewSalaryAccountPayonnerBinding>(), com.obvalia.utils.page.PageMarker {

    @com.alibaba.android.arouter.facade.annotation.Autowired(name = "username", desc = "payonner账号用户名，必填项")
    @JvmField
    var userName = ""
    @com.alibaba.android.arouter.facade.annotation.Autowired(name = "account", desc = "payonner账号")
    @JvmField
    var account = ""

    /**
     * Remains null if there is no activity during initData, in which case confirming removal does
     * nothing because of the safe call.
     */
    private var viewModel: cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountPayonnerViewModel? = null

    override fun getLayoutResId(): Int {
        return cn.obvalia.talk.R.layout.settings_fragment_view_salary_account_payonner
    }

    override fun initData(): Boolean {
        // Fills userName and account from the route arguments; it must run before initViews reads
        // them.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this)

        if (null != activity) {
            viewModel = com.obvalia.talk.baseui.viewmodel.RendaVelViewModel.create(activity!!.application, activity!! as androidx.lifecycle.ViewModelStoreOwner, cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountPayonnerViewModel::class.java)
        }

        // Always reports success, whether or not the view model was created.
        return true
    }

    override fun initViews() {
        dataBindingView.tvUserName.text = userName
        dataBindingView.tvAccount.text = account

        dataBindingView.btnRemove.setOnClickListener(object : android.view.View.OnClickListener {
            @cn.htjyb.autoclick.AutoClick
            override fun onClick(view: android.view.View?) {
                cn.htjyb.autoclick.AutoClickHelper.trackClick(view)

                com.obvalia.talk.baseui.dialog.CommonDialog.Builder(activity!!)
                        .setMessage("Are you sure you want to remove this Payoneer account from RendaVel？")
                        .setConfirmText(getString(cn.obvalia.talk.R.string.server_account_info_remove_salary_account))
                        .setConfirmTextColor(cn.obvalia.talk.R.color.main_green)
                        .setOnButtonClickListener(object : com.obvalia.talk.baseui.dialog.CommonDialog.OnButtonClickListener {
                            override fun onClick(button: com.obvalia.talk.baseui.dialog.CommonDialog.DialogButton?) {
                                // Only the confirm button starts removal; any other button value,
                                // including null, does nothing here.
                                if (com.obvalia.talk.baseui.dialog.CommonDialog.DialogButton.kConfirm == button) {
                                    viewModel?.removeAccount {
                                        // The callback's Boolean tells whether removal succeeded.
                                        if (it) {
                                            com.obvalia.utils.toast.ToastUtil.show("Removed successfully!")
                                            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/talk/setting/salary/account/edit").navigation()
                                            // Finishes the host activity, which is the screen
                                            // showing this fragment, so the edit screen opened
                                            // above is left in front.
                                            activity?.finish()
                                        } else {
                                            com.obvalia.utils.toast.ToastUtil.show("Failed to remove. Please try later.")
                                        }
                                    }
                                }
                            }

                        }).show()
            }
        })
    }
}
