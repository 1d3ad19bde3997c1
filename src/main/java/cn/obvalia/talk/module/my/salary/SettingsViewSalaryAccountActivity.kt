/*
 * Shows the user's saved payout account: initViews asks the view model to load it, and
 * initObserver renders each non-null location value. Location and currency go into text views, and
 * the account type picks a detail fragment that fills the container. Types 1 and 2 show the edit
 * icon and load a fragment with no arguments. Type 3 swaps the icon for resource 0 and builds its
 * fragment from the separate account-info LiveData, passing username and account as route
 * arguments. The right nav button opens the edit route in edit mode and closes this screen.
 */
package cn.obvalia.talk.module.my.salary

@com.alibaba.android.arouter.facade.annotation.Route(name = "查看老师收款账号", path = "/talk/setting/salary/account/view")
class SettingsViewSalaryAccountActivity : com.obvalia.baselogic.activity.BaseBindingActivity<cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountViewViewModel, cn.obvalia.talk.databinding.SettingsActivityViewSalaryAccountBinding>(), com.obvalia.utils.page.PageMarker {

    override fun initObserver() {
        mViewModel.getAccountLocation().observe(this, androidx.lifecycle.Observer {
            showAccount(it)
        })
    }

    private fun showAccount(account: cn.obvalia.talk.module.my.salary.model.AccountCreateLocation?) {
        // A null account leaves the layout's default texts and the fragment container unchanged.
        if (null != account) {
            mBindingView.tvLocation.text = account.getLocation()
            mBindingView.tvCurrency.text = account.getCurrency()
            showFragment(account.getAccountType())
        }
    }

    override fun getLayoutResId(): Int {
        return cn.obvalia.talk.R.layout.settings_activity_view_salary_account
    }

    override fun initViews() {
        mViewModel.loadAccount(this)
    }

    override fun registerListeners() {
        mBindingView.navBar.setOnRightViewClickListener(object : android.view.View.OnClickListener {
            @cn.htjyb.autoclick.AutoClick
            override fun onClick(view: android.view.View?) {
                cn.htjyb.autoclick.AutoClickHelper.trackClick(view)

                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/talk/setting/salary/account/edit").withBoolean("editMode", true).navigation()
                // Finishing removes this screen from the back stack, so leaving the edit screen
                // does not return to it.
                finish()
            }
        })
    }

    private fun showFragment(tab: Int) {
        // Any type other than 1, 2 or 3 adds no fragment and leaves the nav icon as it was.
        when (tab) {
            // Airwallex
            1 -> {
                mBindingView.navBar.setRightImageResource(cn.obvalia.talk.R.drawable.settings_edit_salary_account)
                val t = supportFragmentManager.beginTransaction()
                val fragment = com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/talk/setting/salary/account/view/airwallex").navigation() as androidx.fragment.app.Fragment
                // replace rather than add, so a later emission swaps out the old fragment instead
                // of stacking another on top.
                t.replace(mBindingView.flFragmentContainer.id, fragment)
                t.commit()
            }
            // Bank
            2 -> {
                mBindingView.navBar.setRightImageResource(cn.obvalia.talk.R.drawable.settings_edit_salary_account)
                val t = supportFragmentManager.beginTransaction()
                val fragment = com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/talk/setting/salary/account/view/bank").navigation() as androidx.fragment.app.Fragment
                t.replace(mBindingView.flFragmentContainer.id, fragment)
                t.commit()
            }
            // Payoneer
            3 -> {
                mBindingView.navBar.setRightImageResource(0)
                // Reads the other LiveData's current value once, so when it is still null no
                // fragment is added for this type.
                val account = mViewModel.getAccountInfo().value
                if (null != account) {
                    val t = supportFragmentManager.beginTransaction()
                    val fragment = com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/talk/setting/salary/account/view/payonner").withString("username", account.getUserName()).withString("account", account.getAccount()).navigation() as androidx.fragment.app.Fragment
                    t.replace(mBindingView.flFragmentContainer.id, fragment)
                    t.commit()
                }
            }
            else -> {
            }
        }
    }
}
