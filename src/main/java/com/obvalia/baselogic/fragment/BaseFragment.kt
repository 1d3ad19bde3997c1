/*
 * Gives data-binding fragments a fixed setup order: onCreateView inflates the layout, registers
 * with EventBus, runs ARouter injection, reads the nav-bar flag from the arguments, then calls
 * initData, initViews and loadData. Shutdown runs in the reverse direction: releaseViews after the
 * view is torn down, and EventBus unregistration plus releaseData in onDestroy. The host activity
 * is held from onAttach until onDetach, and both isDestroy and the transactor fallback read it.
 */
package com.obvalia.baselogic.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.log.Param
import com.obvalia.utils.EventMessage as Event
import de.greenrobot.event.EventBus

/**
 * Fragment基础类
 */
abstract class BaseFragment<T : ViewDataBinding> : Fragment(), BaseExportMethodFragment {
    lateinit var rootView: View

    /**
     * 获取适配器
     * @param fragmentSelector Fragment条件选择
     */
    fun getFragmentAdapter(fragmentSelector: FragmentSelector): FragmentPagerAdapter {
        // Pages are children of this fragment's childFragmentManager, and only the visible page
        // reaches RESUMED; every callback defers to the selector.
        return object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            override fun getItem(position: Int): Fragment {
                return fragmentSelector.getItem(position)
            }

            override fun getItemId(position: Int): Long {
                return fragmentSelector.getItemId(position)
            }

            override fun getCount(): Int {
                return fragmentSelector.getCount()
            }

            override fun getItemPosition(obj: Any): Int {
                return fragmentSelector.getItemPosition(obj)
            }

        }
    }

    protected var mActivity: FragmentActivity? = null

    protected lateinit var dataBindingView: T

    /**
     * 判断宿主Activity是否已结束或已销毁
     */
    @get:SuppressLint("ObsoleteSdkInt")
    protected val isDestroy: Boolean
        get() {
            // A finishing host counts as destroyed; a null host yields false on every branch.
            if (mActivity != null && mActivity!!.isFinishing) {
                return true
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return mActivity != null && mActivity!!.isDestroyed
            } else {
                // Below API 17 Activity.isDestroyed is unavailable, so the legacy fragment
                // manager's destroyed state is used instead.
                return mActivity != null && mActivity!!.fragmentManager?.isDestroyed == true
            }
        }

    // 未设置时从宿主Activity获取
    protected var mFragmentTransactor: FragmentTransactor? = null
        get() {
            // An explicitly set transactor wins; otherwise the host is queried on every read, and
            // the result is null if the host is not a FragmentTransactorOwner.
            var transactor = field
            if (null == transactor && mActivity is FragmentTransactorOwner) {
                transactor = (mActivity as FragmentTransactorOwner).fragmentTransactor
            }
            return transactor
        }

    var showNavigationBarNew = true

    protected abstract fun getLayoutResId(): Int

    /**
     * 数据初始化
     * @return 返回true：正常进行接下来的初始化步骤
     * 返回false：自动调用Activity的finish
     */
    protected open fun initData(): Boolean {
        return true
    }

    /**
     * 加载数据
     */
    protected open fun loadData() {

    }

    /**
     * 控件初始化
     */
    protected abstract fun initViews()

    /**
     * 释放数据
     */
    open fun releaseData() {

    }

    /**
     * 释放View
     */
    open fun releaseViews() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        dataBindingView = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false)
        rootView = dataBindingView.root
        // onCreateView can run again for the same instance after onDestroyView, while registration
        // lasts until onDestroy, so the check prevents registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        ARouter.getInstance().inject(this)

        // Missing arguments or a missing key both give true.
        showNavigationBarNew = arguments?.getBoolean("fragmentShowNavBar", true) ?: true
        val success = initData()
        // Finishing the host does not return early, so initViews and loadData below still run.
        if (!success) {
            if (activity != null) {
                activity!!.finish()
            }
        }
        val navBar = getNavBar()
        if (navBar != null) {
            if (showNavigationBarNew) {
                navBar.visibility = View.VISIBLE
            } else {
                navBar.visibility = View.GONE
            }
        }

        initViews()
        loadData()
        return dataBindingView.root

    }


    /**
     * EventBus delivers each posted Event here on the main thread for as long as the fragment is
     * registered; subclasses override it.
     */
    open fun onEventMainThread(event: Event) {

    }

    /**
     * context为空时返回空字符串
     */
    fun getString(context: Context?, @StringRes id: Int): String {
        // A null context gives an empty string instead of throwing.
        return context?.getString(id) ?: ""
    }

    fun getString(context: Context?, @StringRes id: Int, vararg formatArgs: Any): String {
        return context?.getString(id, *formatArgs) ?: ""
    }

    override fun runFragmentMethod(param: Param): Boolean {
        return false
    }

    override fun onDestroy() {
        // Unregistering here rather than in onDestroyView keeps events arriving while the view is
        // gone.
        EventBus.getDefault().unregister(this)
        releaseData()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }

    override fun onDetach() {
        super.onDetach()
        // After this, isDestroy reports false and the transactor getter no longer falls back to
        // the host.
        mActivity = null
    }

    /**
     * Returning null skips the visibility toggle in onCreateView.
     */
    open fun getNavBar(): View? {
        return null
    }

}
