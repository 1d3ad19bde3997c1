/*
 * Two list tabs share one base fragment. Each subclass names the LiveData it shows and how one
 * item fills a row. The base inflates one row per item into a plain LinearLayout each time that
 * data changes. Both tabs request JuniorBadgeViewModel with the activity as its owner.
 */
package cn.obvalia.talk.module.certificate.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import cn.obvalia.talk.R
import cn.obvalia.talk.module.certificate.model.AwardCertificate
import cn.obvalia.talk.module.certificate.model.Certificate
import cn.obvalia.talk.module.certificate.viewmodel.JuniorBadgeViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel

/**
 * One tab of the certificate centre: a list of the centre's view model, one row (title, line
 * below) an item.
 */
abstract class CertificateListFragment<T> : Fragment() {

    /**
     * Lazy, so the view model is looked up on first use in onViewCreated, once the fragment is
     * attached as requireActivity needs.
     */
    protected val viewModel: JuniorBadgeViewModel by lazy {
        RendaVelViewModel.create(requireActivity().application, requireActivity(), JuniorBadgeViewModel::class.java)
    }

    abstract fun items(): LiveData<List<T>>

    abstract fun bind(row: View, item: T)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_certificate_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.llCertificates)
        // The list is observed with the view's lifecycle, so a recreated view gets a new observer
        // and the old one stops. Each change rebuilds every row, and a null list leaves the tab
        // empty.
        items().observe(viewLifecycleOwner, Observer { items ->
            list.removeAllViews()
            items?.forEach { item ->
                val row = layoutInflater.inflate(R.layout.item_certificate, list, false)
                bind(row, item)
                list.addView(row)
            }
        })
    }
}

/** "宝贝证书": the certificates still to earn, with what earns each. */
class TreasureCertificateFragment : CertificateListFragment<Certificate>() {
    override fun items() = viewModel.getCertificates()

    override fun bind(row: View, item: Certificate) {
        row.findViewById<TextView>(R.id.tvCertificateTitle).text = item.title
        row.findViewById<TextView>(R.id.tvCertificateInfo).text = item.description
    }
}

/** The earned certificates; a tap opens the certificate's share page. */
class AwardedCertificateFragment : CertificateListFragment<AwardCertificate>() {
    override fun items() = viewModel.getAwardCertificates()

    override fun bind(row: View, item: AwardCertificate) {
        row.findViewById<TextView>(R.id.tvCertificateTitle).text = item.title
        // The reward line appears only while coins remain: rewardnum 3 fills the string with 3,
        // and 0 shows no text.
        row.findViewById<TextView>(R.id.tvCertificateInfo).text =
            if (item.rewardnum > 0) getString(R.string.certificate_reward, item.rewardnum) else null
        row.setOnClickListener {
            // rewardnum is passed along as well, so the share page gets the coin count that the
            // row showed.
            ARouter.getInstance().build("/talk/certificatebadge/share").withInt("kind", item.kind)
                .withInt("subkind", item.subkind).withInt("rewardnum", item.rewardnum).navigation(activity)
        }
    }
}
