package com.obvalia.baselogic.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * The base of the androidx screens: onCreateActivity sets the content (through the data binding
 * lambda when isUseBinding, else the layout itself), then initData decides whether the screen
 * stays (false closes it), then getViews, initViews and registerListeners run, in that order.
 */
abstract class RendaVelBaseActivity : FragmentActivity() {

    protected abstract fun getLayoutResId(): Int

    protected abstract fun getViews()

    protected abstract fun initViews()

    protected abstract fun registerListeners()

    protected open fun initData(): Boolean {
        return true
    }

    open fun onCreateActivity(savedInstanceState: Bundle?, isUseBinding: Boolean, contentViewInit: () -> Unit) {
        if (isUseBinding) {
            contentViewInit()
        } else {
            setContentView(getLayoutResId())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateActivity(savedInstanceState, false) {}
        if (!initData()) {
            finish()
            return
        }
        getViews()
        initViews()
        registerListeners()
    }

    /** This screen, as the screens written for a fragment-like base read it. */
    val activity: android.app.Activity
        get() = this

    /** Whether the screen hears the soft keyboard show and hide (onKeyboardStateChange). */
    open fun needMonitorKeyboard(): Boolean = false

    /** The soft keyboard was shown (true) or hidden. */
    open fun onKeyboardStateChange(visible: Boolean) {
    }

    /** The app's EventBus messages, on the main thread, while the screen lives. */
    open fun onEventMainThread(event: com.obvalia.utils.EventMessage) {
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this)
        }
        if (needMonitorKeyboard()) {
            cn.htjyb.helper.KeyboardUtils.watch(this) { onKeyboardStateChange(it) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        de.greenrobot.event.EventBus.getDefault().unregister(this)
    }
}
