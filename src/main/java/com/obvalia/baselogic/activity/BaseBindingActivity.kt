/*
 * Base activity that wraps each screen's layout in a shared container holding a loading view,
 * builds a view model for it, and offers a pager adapter that delegates to a FragmentSelector.
 * onCreateActivity inflates both layouts, nests the page inside the base one and sets the result
 * as content. showLoading and hideLoading swap visibility between the loading container and the
 * page root, so both need that setup first. onPostCreate then routes the nav bar's right view to
 * onNavBarRightViewClick.
 */
package com.obvalia.baselogic.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.utils.ClassUtil
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baselogic.databinding.BaseActivityBaseBindingBinding
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel

abstract class BaseBindingActivity<VM : RendaVelViewModel, DB : ViewDataBinding> : RendaVelBaseActivity() {

    /**
     * Set only when ClassUtil finds a view-model class; otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mViewModel: VM
    protected lateinit var mBindingView: DB
    private lateinit var mBaseBindingView: BaseActivityBaseBindingBinding

    open fun supportDataBinding(): Boolean {
        return true
    }

    override fun getViews() {

    }

    open fun initObserver() {

    }

    override fun registerListeners() {

    }

    override fun initData(): Boolean {
        return true
    }

    fun showLoading() {
        mBaseBindingView.loadingContainer.visibility = View.VISIBLE
        if (mBindingView.root.visibility != View.GONE) {
            mBindingView.root.visibility = View.GONE
        }
    }

    fun hideLoading() {
        mBaseBindingView.loadingContainer.visibility = View.GONE
        // Hiding also stops the loading animation; showLoading does not restart it.
        mBaseBindingView.loadingView.stopAnimation()
        if (mBindingView.root.visibility != View.VISIBLE) {
            mBindingView.root.visibility = View.VISIBLE
        }
    }

    override fun onCreateActivity(savedInstanceState: Bundle?, isUseBinding: Boolean,
                                  contentViewInit: () -> Unit) {
        // The caller's isUseBinding and contentViewInit are not forwarded; this class supplies
        // supportDataBinding() and its own content setup instead.
        super.onCreateActivity(savedInstanceState, supportDataBinding()) {
            mBindingView = DataBindingUtil.inflate(LayoutInflater.from(this),
                getLayoutResId(), null, false)

            // The page layout is wrapped in a base layout that also hosts the loading view
            mBaseBindingView = DataBindingUtil.inflate(LayoutInflater.from(this),
                R.layout.base_activity_base_binding, null, false)
            mBaseBindingView.contentContainer.addView(mBindingView.root)

            setContentView(mBaseBindingView.root)
            (ClassUtil.getViewModelClass(this))?.apply {
                mViewModel = RendaVelViewModel.create(this@BaseBindingActivity.application,
                    this@BaseBindingActivity, this) as VM
            }
            // Runs after the view model is assigned, so overrides can observe it.
            initObserver()
        }
    }

    fun getFragmentAdapter(fragmentSelector: FragmentSelector): FragmentPagerAdapter {
        return object : FragmentPagerAdapter(supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return fragmentSelector.getCount()
            }

            override fun getItem(position: Int): Fragment {
                return fragmentSelector.getItem(position)
            }

            override fun getItemPosition(`object`: Any): Int {
                return fragmentSelector.getItemPosition(`object`)
            }

            /**
             * FragmentPagerAdapter builds each fragment's tag from this id, so position-based ids
             * let a page reuse its existing fragment.
             */
            override fun getItemId(position: Int): Long {
                return fragmentSelector.getItemId(position)
            }
        }
    }

    /**
     * The nav bar's right view (id tvNavBarRight) comes here, unless the screen sets its own
     * click on it.
     */
    protected open fun onNavBarRightViewClick() {
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        // Runs after onCreate, so click listeners a screen set during creation already exist and
        // are left in place; a layout without tvNavBarRight gets nothing.
        super.onPostCreate(savedInstanceState)
        findViewById<View>(R.id.tvNavBarRight)?.takeUnless { it.hasOnClickListeners() }
            ?.setOnClickListener { onNavBarRightViewClick() }
    }

}
