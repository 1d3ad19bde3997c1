/*
 * A pager adapter that shows each URL in the list as one full-size image page. The page's view is
 * also its key object. instantiateItem adds a new ImageView to the container and returns it,
 * isViewFromObject compares by identity, and destroyItem removes that same view.
 */
package cn.obvalia.talk.module.tpr

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import cn.htjyb.image.ImageLoaders

/**
 * The courseware's posters, one page each.
 */
class PictureAdapter(private val context: Context, private val urls: List<String>) : PagerAdapter() {

    override fun getCount() = urls.size

    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context)
        // FIT_CENTER scales the picture so all of it stays visible within the page.
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        ImageLoaders.instance().display(urls[position], image)
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
