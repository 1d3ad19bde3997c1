/*
 * Only records the tap through AutoClickHelper, letting a view consume clicks without any other
 * action.
 */
package cn.obvalia.talk_parent.home.widget

import android.view.View

import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper

internal class EmptyClickListener : View.OnClickListener {

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
    }

    companion object {
        val instance = EmptyClickListener()
    }
}
