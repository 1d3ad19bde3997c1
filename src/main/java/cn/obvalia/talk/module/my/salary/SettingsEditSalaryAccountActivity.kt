/*
 * Runs the screen where a salary payout account is created or overwritten. The activity owns the
 * layout and four extra view models. The base view model holds the chosen creation location, and
 * its currentLocation observer fills the location and currency fields and swaps the matching entry
 * fragment into the container. A location is chosen through loadLocations, then a selection screen
 * started for result 1006, then selectLocation. Other request codes pass picked values into the
 * bank view model, while results 1004 and 1005 reload the account and leave for the account view
 * screen once an account number exists.
 */
package cn.obvalia.talk.module.my.salary

import android.app.Activity
import androidx.lifecycle.Observer
import android.content.Intent
import androidx.fragment.app.Fragment
import android.text.TextUtils
import android.view.View
import com.obvalia.utils.DisplayUtils
import cn.htjyb.ui.widget.WidgetUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.databinding.SettingsEditSalaryAccountBinding
import cn.obvalia.talk.module.my.salary.model.AccountCreateLocation
import cn.obvalia.talk.module.my.salary.model.Bank
import cn.obvalia.talk.module.my.salary.model.City
import cn.obvalia.talk.module.my.salary.model.Province
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountAirwallexViewModel
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountBankViewModel
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountEditViewModel
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountPayonnerViewModel
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountViewViewModel
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.jsbridge.DefaultCallback
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseui.utils.CornerBuilder
import com.obvalia.talk.baseui.utils.CornerStyle
import com.obvalia.talk.baseui.utils.text.TextSpanUtils
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.route.FileOpenHelper
import com.xcjk.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.utils.listener.ActivityListener
import org.json.JSONObject
import java.util.Locale

@Route(path = "/talk/setting/salary/account/edit", name = "编辑老师收款账号")
class SettingsEditSalaryAccountActivity :
    BaseBindingActivity<SalaryAccountEditViewModel, SettingsEditSalaryAccountBinding>(),
    ActivityListener {

    /**
     * Filled by ARouter.inject in initData from the "editMode" route extra. It stays false when
     * the caller passes nothing.
     */
    @Autowired(name = "editMode", desc = "是否对已有账号进行覆盖，默认否(没有已设置账号)")
    @JvmField
    var isEditMode = false

    /**
     * These four are created in initObserver, so listeners and onActivityResult rely on that
     * method having run before any of them is touched.
     */
    private lateinit var payonnerViewModel: SalaryAccountPayonnerViewModel
    private lateinit var salaryAccountBankViewModel: SalaryAccountBankViewModel
    private lateinit var airwallexViewModel: SalaryAccountAirwallexViewModel
    private lateinit var salaryAccountViewViewModel: SalaryAccountViewViewModel

    override fun getLayoutResId(): Int = R.layout.settings_activity_edit_salary_account

    /**
     * Injection must come first so setEditMode gets the routed value and not the field's default
     * false.
     */
    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        mViewModel.setEditMode(isEditMode)
        return super.initData()
    }

    /**
     * Each extra view model is built with this activity as owner, then every LiveData observer is
     * bound to the activity lifecycle.
     */
    override fun initObserver() {
        payonnerViewModel = RendaVelViewModel.create(
            application, this,
            SalaryAccountPayonnerViewModel::class.java
        )
        salaryAccountBankViewModel = RendaVelViewModel.create(
            application, this,
            SalaryAccountBankViewModel::class.java
        )
        airwallexViewModel = RendaVelViewModel.create(
            application, this,
            SalaryAccountAirwallexViewModel::class.java
        )
        salaryAccountViewViewModel = RendaVelViewModel.create(
            application, this,
            SalaryAccountViewViewModel::class.java
        )

        // A loaded location list opens the selection screen with request code 1006. Its result
        // reaches selectLocation, which then updates currentLocation.
        mViewModel.locationList().observe(this, Observer {
            if (it == null || it.isNotEmpty()) {
                ARouter.getInstance().build("/talk/setting/salary/account/selectlocation")
                    .navigation(this@SettingsEditSalaryAccountActivity, 1006)
            }
        })

        // A null location is ignored, so the fields and fragment keep their last state.
        mViewModel.currentLocation().observe(this, Observer {
            if (it != null) {
                //显示当前地区
                mBindingView.tvAccountLocation.text = it.getName()
                mBindingView.tvCurrency.text = it.getCurrency()
                //根据创建地区显示不同银行类型view
                switchFragment(it.getType())
            }
        })

        // Visibility changes are applied only once a location is chosen, because the panel belongs
        // to the bank form that a location brings in. The mask and panel always switch together.
        salaryAccountBankViewModel.agreementPanelVisible().observe(this, Observer {
            if (it != null && mViewModel.currentLocation().value != null) {
                if (it) {
                    mBindingView.viewMask.visibility = View.VISIBLE
                    mBindingView.rlBankAgreementPanel.visibility = View.VISIBLE
                } else {
                    mBindingView.viewMask.visibility = View.GONE
                    mBindingView.rlBankAgreementPanel.visibility = View.GONE
                }
            }
        })

        // When agreed, the row shows the agreed text and drops its icon. Otherwise the text is
        // cleared and the change_page drawable sits at the right, because the second of the four
        // resource slots is right.
        salaryAccountBankViewModel.onlinePayAgreed().observe(this, Observer {
            if (it != null) {
                if (it) {
                    mBindingView.tvOnlinePayAgreement.text = getString(R.string.agreed)
                    mBindingView.tvOnlinePayAgreement.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    mBindingView.tvOnlinePayAgreement.text = ""
                    mBindingView.tvOnlinePayAgreement.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.change_page, 0
                    )
                }
            }
        })

        // Same agreed or not-agreed rendering as the row above, for the second agreement.
        salaryAccountBankViewModel.eastmoneyAgreed().observe(this, Observer {
            if (it != null) {
                if (it) {
                    mBindingView.tvEastmoneyAgreement.text = getString(R.string.agreed)
                    mBindingView.tvEastmoneyAgreement.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    mBindingView.tvEastmoneyAgreement.text = ""
                    mBindingView.tvEastmoneyAgreement.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.change_page, 0
                    )
                }
            }
        })

        // Empty or null URLs are skipped, so the !! only runs on a value that passed the emptiness
        // check.
        salaryAccountBankViewModel.agreementUrl().observe(this, Observer {
            if (!TextUtils.isEmpty(it))
                FileOpenHelper.openUrl(this@SettingsEditSalaryAccountActivity, it!!, DefaultCallback())
        })

        // Both null and false hide the title, text and divider, so the row shows only on an
        // explicit true.
        salaryAccountBankViewModel.eastmoneyAgreementVisible().observe(this, Observer {
            if (it == true) {
                mBindingView.tvEastmoneyAgreementTitle.visibility = View.VISIBLE
                mBindingView.tvEastmoneyAgreement.visibility = View.VISIBLE
                mBindingView.viewEastmoneyDivider.visibility = View.VISIBLE
            } else {
                mBindingView.tvEastmoneyAgreementTitle.visibility = View.GONE
                mBindingView.tvEastmoneyAgreement.visibility = View.GONE
                mBindingView.viewEastmoneyDivider.visibility = View.GONE
            }
        })
    }

    /**
     * Rounds and shadows the agreement panel with a 24f radius and a 24f shadow.
     */
    override fun initViews() {
        CornerBuilder(mBindingView.rlBankAgreementPanel)
            .setStyle(CornerStyle.Corner.defaultStyle())
            .setCornerRadius(24f)
            .setShadowRadius(24f)
            .build()

        // The link text is inserted into the title string as a format argument. Its position is
        // then found with indexOf and only that span is colored; for example, a title "Read X"
        // with link "X" gives start 5 and length 1.
        val str = getString(R.string.settings_salary_account_airwallex_rule_url)
        val tip1 = getString(
            R.string.settings_salary_account_airwallex_rule_url_title,
            str
        )
        mBindingView.tvAirwallexRuleUrl.text = TextSpanUtils.setColorSpan(
            tip1.indexOf(str), str.length, tip1, DisplayUtils.getColor(
                this, R.color.c_32d1ff
            )
        )
    }

    override fun registerListeners() {
        mBindingView.tvAirwallexRuleUrl.setOnClickListener {
            FileOpenHelper.openUrl(this@SettingsEditSalaryAccountActivity, "https://www.airwallex.com/guides/payout")
        }


        // With a country already set, this loads locations and the list observer takes over.
        // Otherwise a non-cancelable alert asks for a country first.
        mBindingView.tvAccountLocation.setOnClickListener {
            if (mViewModel.hasCountry()) {
                mViewModel.loadLocations()
            } else {
                val dialog = WidgetUtils.showAlert(
                    getString(R.string.settings_salary_account_country_check_msg),
                    this,
                    object : WidgetUtils.DailogListener {
                        override fun onClick(isRightBtn: Boolean) {
                            // Only the right button opens country selection. Its result (1007)
                            // saves the country and then loads locations, which continues the same
                            // flow.
                            if (isRightBtn) {
                                ARouter.getInstance().build("/base/activity/select/country")
                                    .navigation(activity, 1007)
                            }
                        }
                    }
                )
                // showAlert may return null, so the extra settings are applied only when a dialog
                // exists.
                dialog?.setCancelable(false)
                dialog?.setConfirmText(getString(R.string.settings_salary_account_country_check_confirm))
            }
        }

        mBindingView.ivClosePanel.setOnClickListener {
            salaryAccountBankViewModel.showAgreementPanel(false)
        }

        mBindingView.tvEastmoneyAgreementTitle.setOnClickListener {
            salaryAccountBankViewModel.openEastmoneyAgreement(this)
        }

        // Saves pid and phone as JSON under "yzf_info" before opening the page. apply updates the
        // in-memory preferences at once and writes to disk in the background.
        mBindingView.tvYunZhiFuAgreement.setOnClickListener {
            val jsonobject = JSONObject()
            jsonobject.put("pid", salaryAccountBankViewModel.getPid())
            jsonobject.put("tel", AppInstances.getAccount().phone())
            cn.obvalia.talk.common.AppContext.preferences().edit().putString("yzf_info", jsonobject.toString()).apply()
            val url = RendaVelAppUrlSuffix.kYunZhiFuAgreement.value()
            FileOpenHelper.openUrl(this@SettingsEditSalaryAccountActivity, url, DefaultCallback())
        }

        //拦截遮罩层点击
        mBindingView.viewMask.setOnClickListener { }
    }

    /**
     * Types 1, 2 and 3 each replace whatever fragment is in the container and set the rule link's
     * visibility; only type 1 shows it. Any other type leaves both unchanged. The commit is
     * asynchronous, and a route that does not yield a Fragment throws ClassCastException at the
     * cast.
     */
    private fun switchFragment(createLocation: Int) {
        when (createLocation) {
            2 -> {//银行
                mBindingView.tvAirwallexRuleUrl.visibility = View.GONE
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(
                    mBindingView.flFragmentContainer.id,
                    ARouter.getInstance().build("/talk/setting/salary/account/edit/bank")
                        .navigation() as Fragment
                )
                transaction.commit()
            }
            3 -> {//支付牛
                mBindingView.tvAirwallexRuleUrl.visibility = View.GONE
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(
                    mBindingView.flFragmentContainer.id,
                    ARouter.getInstance().build("/talk/setting/salary/account/edit/payonner")
                        .navigation() as Fragment
                )
                transaction.commit()
            }
            1 -> {//airwallex
                mBindingView.tvAirwallexRuleUrl.visibility = View.VISIBLE
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(
                    mBindingView.flFragmentContainer.id,
                    ARouter.getInstance().build("/talk/setting/salary/account/edit/airwallex")
                        .navigation() as Fragment
                )
                transaction.commit()
            }
            else ->{}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Codes 1004 and 1005 are handled whatever the result code. The observer removes itself on
        // the first non-empty account number before opening the view screen and finishing, so it
        // fires that navigation once.
        if (requestCode == 1005 || requestCode == 1004) {
            salaryAccountViewViewModel.accountInfo().observe(this@SettingsEditSalaryAccountActivity, Observer {
                if (!TextUtils.isEmpty(it?.getAccountNo())) {
                    salaryAccountViewViewModel.accountInfo().removeObservers(this)
                    ARouter.getInstance().build("/talk/setting/salary/account/view").navigation()
                    finish()
                }

            })
            // The load starts after the observer is attached, so its result is seen.
            salaryAccountViewViewModel.loadAccount(this)
        } else {
            // All other codes act only on RESULT_OK. Unknown codes and cast misses are ignored.
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    1000 -> {
                        (data?.getSerializableExtra("bank") as? Bank)?.run {
                            salaryAccountBankViewModel.setBank(getName())
                        }
                    }
                    1001 -> {
                        val province = data?.getSerializableExtra("province") as? Province
                        val city = data?.getSerializableExtra("city") as? City
                        // An address is set only when both extras are present and joined as
                        // province, "_" and city, so "A" and "B" give "A_B".
                        if (province != null && city != null) {
                            val address = String.format(
                                Locale.getDefault(),
                                "%s%s%s",
                                province.getName(),
                                "_",
                                city.getName()
                            )
                            salaryAccountBankViewModel.setAddress(address)
                        }
                    }
                    1002 -> {
                        // A missing extra reads as 0, and only positive types are passed on.
                        val intValue = data?.getIntExtra("certificate", 0) ?: 0
                        if (intValue > 0) {
                            salaryAccountBankViewModel.setCertificateType(intValue)
                        }
                    }
                    1003 -> {
                        salaryAccountBankViewModel.setCountry(data?.getStringExtra("country"))
                    }
                    1006 -> {
                        val accountLocation = data?.getSerializableExtra("account_create_location")
                        if (accountLocation is AccountCreateLocation) {
                            mViewModel.selectLocation(accountLocation)
                        }
                    }
                    1007 -> {
                        data?.run {
                            val string1 = getStringExtra("country") ?: ""
                            if (!TextUtils.isEmpty(string1)) {
                                // Locations load only in updateCountry's callback, after the
                                // country change, so hasCountry-based flows see it. An empty
                                // country is ignored.
                                mViewModel.updateCountry(string1) { mViewModel.loadLocations() }
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
