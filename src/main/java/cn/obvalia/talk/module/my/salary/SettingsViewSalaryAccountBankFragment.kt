package cn.obvalia.talk.module.my.salary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import cn.obvalia.talk.R
import cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountViewViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel

/**
 * The account view's part for a bank account: the holder, the account number and the bank, as
 * the view screen's view model has them.
 */
@Route(path = "/talk/setting/salary/account/view/bank")
open class SettingsViewSalaryAccountBankFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.settings_fragment_view_salary_account, container, false)
        val viewModel = RendaVelViewModel.create(requireActivity().application, requireActivity(), SalaryAccountViewViewModel::class.java)
        viewModel.getAccountInfo().observe(viewLifecycleOwner, Observer {
            root.findViewById<TextView>(R.id.tvUserName).text = it?.getUserName()
            root.findViewById<TextView>(R.id.tvAccount).text = it?.getAccountNo()
            root.findViewById<TextView>(R.id.tvBank).text = it?.getBank()
            root.findViewById<View>(R.id.tvBank).visibility = if (it?.getBank().isNullOrEmpty()) View.GONE else View.VISIBLE
        })
        return root
    }
}

/** The account view's part for an Airwallex account: the holder and the account number. */
@Route(path = "/talk/setting/salary/account/view/airwallex")
class SettingsViewSalaryAccountAirwallexFragment : SettingsViewSalaryAccountBankFragment()
