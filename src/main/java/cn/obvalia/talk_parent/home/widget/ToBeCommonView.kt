/*
 * Card on the parent home screen showing an optional title and tips line and a button, whose links
 * are opened through the Router. The constructor inflates the layout into this view,
 * onFinishInflate takes the binding, and setData, which needs that binding, fills the card from a
 * ToBeCommonInfo.
 */
package cn.obvalia.talk_parent.home.widget

import android.app.Activity
import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.annotation.RequiresApi
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import cn.obvalia.parent.home.R
import cn.obvalia.parent.home.databinding.ParentHomeViewToBeCommonBinding
import cn.obvalia.talk_parent.home.model.ToBeCommonInfo
import com.obvalia.router.Router

class ToBeCommonView : ConstraintLayout {

    private lateinit var view: View
    private lateinit var mBindingView: ParentHomeViewToBeCommonBinding

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView(context)
    }

    @RequiresApi
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int,
                defStyleRes: Int) : super(context, attrs) {
        inflateView(context)
    }

    private fun inflateView(context: Context?) {
        view = LayoutInflater.from(context).inflate(R.layout.parent_home_view_to_be_common, this)
        view.tag = "layout/parent_home_view_to_be_common_0"
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        mBindingView = DataBindingUtil.a<ViewDataBinding>(view)!! as ParentHomeViewToBeCommonBinding
    }

    fun setData(showdata: ToBeCommonInfo) {
        visibility = View.VISIBLE
        // TextUtils.isEmpty counts both null and an empty string as empty, so either hides the
        // title with GONE; the tips line below follows the same rule.
        if (!TextUtils.isEmpty(showdata.title)) {
            mBindingView.tvTitle.visibility = View.VISIBLE
            mBindingView.tvTitle.text = showdata.title
        } else {
            mBindingView.tvTitle.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(showdata.tips)) {
            mBindingView.tvTitleTips.visibility = View.VISIBLE
            mBindingView.tvTitleTips.text = showdata.tips
        } else {
            mBindingView.tvTitleTips.visibility = View.GONE
        }

        mBindingView.tvTitleTips.setOnClickListener {
            // The tips and button URLs are passed on as given, and the cast requires an Activity
            // context.
            Router.getInstance().open(context as Activity, showdata.tipsUrl, null)
        }

        // buttonText is set without the emptiness check that title and tips get.
        mBindingView.tvGo.text = showdata.buttonText
        mBindingView.tvGo.setOnClickListener {
            Router.getInstance().open(context as Activity, showdata.buttonUrl, null)
        }
        // The no-op listener makes the root clickable, so taps on blank parts of the card stop
        // here instead of reaching views beneath it.
        mBindingView.root.setOnClickListener(EmptyClickListener)
    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

}
