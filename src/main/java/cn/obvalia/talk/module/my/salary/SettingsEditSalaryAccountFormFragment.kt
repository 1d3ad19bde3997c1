package cn.obvalia.talk.module.my.salary

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import cn.obvalia.talk.R
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountAirwallexViewModel
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountBankViewModel
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountEditViewModel
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountPayonnerViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.listener.ActivityListener

/**
 * The edit screen's form of one account type: the holder's name and the account, saved through
 * the type's view model (the screen's own); once saved, the screen hears it as the form's
 * request ([requestCode]) and shows the account.
 */
abstract class SettingsEditSalaryAccountFormFragment(private val requestCode: Int) : Fragment() {
    protected lateinit var root: View
    protected lateinit var editViewModel: SalaryAccountEditViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.settings_fragment_edit_salary_account_form, container, false)
        editViewModel = RendaVelViewModel.create(requireActivity().application, requireActivity(), SalaryAccountEditViewModel::class.java)
        root.findViewById<View>(R.id.btnSave).setOnClickListener {
            submit(text(R.id.etName), text(R.id.etAccount)) { saved ->
                if (saved) {
                    (activity as? ActivityListener)?.onActivityResult(requestCode, Activity.RESULT_OK, null)
                }
            }
        }
        return root
    }

    protected fun text(id: Int) = root.findViewById<EditText>(id).text.toString()

    protected fun <T : RendaVelViewModel> viewModel(type: Class<T>) = RendaVelViewModel.create(requireActivity().application, requireActivity(), type)

    abstract fun submit(name: String, account: String, done: (Boolean) -> Unit)
}

/** The Airwallex form: the holder and the account number. */
@Route(path = "/talk/setting/salary/account/edit/airwallex")
class SettingsEditSalaryAccountAirwallexFragment : SettingsEditSalaryAccountFormFragment(1004) {
    override fun submit(name: String, account: String, done: (Boolean) -> Unit) {
        viewModel(SalaryAccountAirwallexViewModel::class.java).submit(editViewModel, name, account, done)
    }
}

/** The Payoneer form: the Payoneer user name and the account's e-mail. */
@Route(path = "/talk/setting/salary/account/edit/payonner")
class SettingsEditSalaryAccountPayonnerFragment : SettingsEditSalaryAccountFormFragment(1005) {
    override fun submit(name: String, account: String, done: (Boolean) -> Unit) {
        viewModel(SalaryAccountPayonnerViewModel::class.java).submit(editViewModel, name, account, done)
    }
}

/**
 * The bank form: the holder, the account number and the bank; its agreements (the screen's
 * panel) are loaded again whenever the form shows, as the agreement pages are outside the app.
 */
@Route(path = "/talk/setting/salary/account/edit/bank")
class SettingsEditSalaryAccountBankFragment : SettingsEditSalaryAccountFormFragment(1004) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.etBank).visibility = View.VISIBLE
        view.findViewById<View>(R.id.tvAgreements).visibility = View.VISIBLE
        view.findViewById<View>(R.id.tvAgreements).setOnClickListener {
            viewModel(SalaryAccountBankViewModel::class.java).showAgreementPanel(true)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel(SalaryAccountBankViewModel::class.java).loadAgreements()
    }

    override fun submit(name: String, account: String, done: (Boolean) -> Unit) {
        val bank = viewModel(SalaryAccountBankViewModel::class.java)
        bank.setBank(text(R.id.etBank))
        bank.submit(editViewModel, name, account, done)
    }
}
