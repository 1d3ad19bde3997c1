/*
 * Immutable content for the homepage top card; default is an empty card that still points at the
 * feedback animation resource.
 */
package cn.obvalia.talk.module.homepage.junior.model

import android.support.annotation.RawRes
import cn.obvalia.talk.R

data class TopCardData(val title: String, val subTitle: CharSequence, val buttonText: String, @RawRes val cartoonRawResID: Int, val route: String, val cardType: Int) {
    companion object {
        val default: TopCardData = TopCardData("", "", "", R.raw.homepage_top_card_feedback, "", 0)
    }
}
