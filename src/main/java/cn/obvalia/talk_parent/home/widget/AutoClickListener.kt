/*
 * Shared click listener whose only action is passing the clicked view to
 * AutoClickHelper.trackClick.
 */
package cn.obvalia.talk_parent.home.widget

import android.view.View

import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper

internal object AutoClickListener : View.OnClickListener {
    @AutoClick
    override fun onClick(v: View) {
        AutoClickHelper.trackClick(v)
    }
}
