/*
 * Passes each posted message, null included, to ToastUtil.show, so view-model errors appear as
 * toasts.
 */
package cn.obvalia.talk.module.settings.account

import androidx.lifecycle.Observer
import com.obvalia.utils.toast.ToastUtil

internal object ToastObserver: Observer<String> {
    private fun showToast(msg: String?) {
        ToastUtil.show(msg)
    }

    override fun onChanged(t: String?) {
        showToast(t)
    }
}
