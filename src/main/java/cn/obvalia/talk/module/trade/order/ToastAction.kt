/*
 * Wraps ToastUtil as a (String?) -> Unit function, so it can be passed where a message callback is
 * expected.
 */
package cn.obvalia.talk.module.trade.order

import com.obvalia.utils.toast.ToastUtil

internal object ToastAction : Function1<String?, Unit> {

  override fun invoke(message: String?) {
      showToast(message);
  }

  fun showToast(value: String?) {
    ToastUtil.show(value);
  }


}
