/*
 * Asks the server for the customer service user list and stores it through AlertPreferences.
 * loadCustomerServiceUsers sends the request with no parameters, and CustomerServiceCallback
 * handles the reply; an unsuccessful response stores nothing.
 */
package cn.obvalia.talk_parent.home

import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.AlertPreferences
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import cn.obvalia.talk_parent.home.model.CustomerServiceResult

class ParentHomeViewModel : RendaVelViewModel() {

    fun loadCustomerServiceUsers() {
        BaseServerHelper.getInstance().sendRequest("/im/customer_service/users",
                null, CustomerServiceCallback())
    }

    private class CustomerServiceCallback : Request.ResponseCallback {

        override fun onTaskFinish(task: Request) {
            if (task.response.success) {
                try {
                    // A null parse result throws on the non-null assertion here, and that or any
                    // other exception is swallowed, so the users saved earlier stay as they were.
                    val result = CustomerServiceResult.parse(task.response.data)!!
                    AlertPreferences.save(result.users)
                } catch (e: Exception) {

                }
            }

        }

    }

}
