/*
 * Shows three image tiles, each with an optional caption, filled from three HomepageThirdGroupData
 * items. The constructors inflate the data-binding layout into this FrameLayout, onFinishInflate
 * rounds the corners of the three images, and bindData then loads each image, sets its caption's
 * visibility and attaches a click listener. Each tile's image comes from its URL when that is
 * non-empty and from its drawable resource otherwise. Clicks on the first two tiles log an
 * Analytics event before running the item's action, while the third tile uses
 * ThirdItemClickListener, which tracks the click and runs the action.
 */
package cn.obvalia.talk.module.homepage.junior.view

import android.content.Context
import androidx.databinding.DataBindingUtil
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.htjyb.image.ImageLoaders
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.HomepageThreeGroupBinding
import cn.obvalia.talk.module.homepage.junior.model.HomepageThirdGroupData
import cn.obvalia.talk.utils.analytics.Analytics

class HomepageThirdGroupView : FrameLayout {
    /**
     * The one- and two-argument constructors delegate down to the three-argument one, so the
     * layout is inflated exactly once per instance whichever constructor is used.
     */
    constructor(context: Context?) : this(context, null) {}
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateBinding(context)
    }

    @RequiresApi
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflateBinding(context)
    }

    /**
     * Assigned by inflateBinding inside every constructor path, so it is set before
     * onFinishInflate or bindData read it.
     */
    private lateinit var binding: HomepageThreeGroupBinding

    private fun inflateBinding(context: Context?) {
        // Passing this with attachToRoot true adds the inflated layout as a child of this
        // FrameLayout and returns its binding.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.homepage_view_three_group, this, true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // One dimension, converted to whole pixels, rounds all four corners of each of the three
        // images equally.
        val radius = DisplayUtils.getDimension(context, R.dimen.space_12).toInt()
        binding.ivFirst.setCornerRadius(radius, radius, radius, radius)
        binding.ivSecond.setCornerRadius(radius, radius, radius, radius)
        binding.ivThird.setCornerRadius(radius, radius, radius, radius)
    }

    fun bindData(firstData: HomepageThirdGroupData, secondData: HomepageThirdGroupData, thirdData: HomepageThirdGroupData) {
        // An empty or null URL falls back to the bundled drawable; the same rule is applied to the
        // second and third tiles below.
        if (TextUtils.isEmpty(firstData.imageUrl)) {
            binding.ivFirst.setImageResource(firstData.imageResource)
        } else {
            ImageLoaders.instance().display(firstData.imageUrl, binding.ivFirst)
        }
        binding.ivFirst.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                Analytics.event(context, "Home_Kid_Page", "橙果TV第一个")
                firstData.action()
            }
        })
        // A caption without text is hidden with GONE so it takes no space; otherwise it is set
        // VISIBLE again, since an earlier bindData call may have hidden it.
        if (TextUtils.isEmpty(firstData.name)) {
            binding.tvFirstName.visibility = GONE
        } else {
            binding.tvFirstName.visibility = VISIBLE
            binding.tvFirstName.text = firstData.name
        }
        if (TextUtils.isEmpty(secondData.imageUrl)) {
            binding.ivSecond.setImageResource(secondData.imageResource)
        } else {
            ImageLoaders.instance().display(secondData.imageUrl, binding.ivSecond)
        }
        binding.ivSecond.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                Analytics.event(context, "Home_Kid_Page", "橙果TV第二个")
                secondData.action()
            }
        })
        if (TextUtils.isEmpty(secondData.name)) {
            binding.tvSecondName.visibility = GONE
        } else {
            binding.tvSecondName.visibility = VISIBLE
            binding.tvSecondName.text = secondData.name
        }
        if (TextUtils.isEmpty(thirdData.imageUrl)) {
            binding.ivThird.setImageResource(thirdData.imageResource)
        } else {
            ImageLoaders.instance().display(thirdData.imageUrl, binding.ivThird)
        }
        // The mask over the third tile is made visible on every bind.
        binding.flThirdPositionMask.visibility = VISIBLE
        binding.ivThird.setOnClickListener(ThirdItemClickListener(thirdData))
    }

    /**
     * It logs no Analytics event, unlike the first two tiles' listeners; it records the click with
     * AutoClickHelper and then invokes the item's action.
     */
    private class ThirdItemClickListener(private val data: HomepageThirdGroupData) : View.OnClickListener {
        @AutoClick
        override fun onClick(v: View) {
            AutoClickHelper.trackClick(v)
            data.action.invoke()
        }
    }
}
