/*
 * Shared response callback that shows the server's error message as a toast when a request fails
 * and does nothing when it succeeds.
 */
package cn.obvalia.talk.module.tpr.viewmodel

import com.obvalia.network.Request
import com.obvalia.utils.toast.ToastUtil

internal object ErrorCallback : Request.ResponseCallback {
    override fun onTaskFinish(request: Request) {
        if (!request.response.success) {
            ToastUtil.show(request.response.errorMessage())
        }
    }
}
