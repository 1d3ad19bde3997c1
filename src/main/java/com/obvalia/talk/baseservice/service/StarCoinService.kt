/*
 * ARouter provider interface for two star coin dialogs, each shown over an activity from JSON
 * data, with a callback for its dismissal.
 */
package com.obvalia.talk.baseservice.service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import org.json.JSONObject

/**
 * The star coin dialogs (`/junior_star_coin/my_starcoin/dialog/inner`).
 */
interface StarCoinService : IProvider {
    fun showInnerDialog(activity: Activity?, data: JSONObject, onDismiss: () -> Unit)

    fun showAddStarDialog(activity: Activity?, data: JSONObject, onDismiss: () -> Unit)
}
