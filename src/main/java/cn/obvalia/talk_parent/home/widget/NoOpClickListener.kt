/*
 * Shared listener that only records the click, so a view using it takes taps without any other
 * action.
 */
package cn.obvalia.talk_parent.home.widget

import android.view.View
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper

internal object NoOpClickListener : View.OnClickListener {
    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
    }
}
