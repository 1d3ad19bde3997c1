package com.obvalia.talk.baseui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import cn.htjyb.image.ImageLoaders

/**
 * A floating picture button (an advertised entrance): its picture, still or animated, and what a
 * tap on it does.
 */
class CommonAdFloatingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    /** Shows the picture at [url]; [clickable] lets a tap run [onClick]. */
    fun showAd(isGif: Boolean, url: String, onClick: (View) -> Unit, clickable: Boolean) {
        ImageLoaders.instance().display(url, this)
        setOnClickListener(if (clickable) View.OnClickListener { onClick(it) } else null)
    }
}
