/*
 * Supplies pages to the pager adapter built by BaseBindingActivity; ids default to the position,
 * and pages are never moved.
 */
package com.obvalia.baselogic

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter

interface FragmentSelector {
    fun getCount(): Int

    fun getItem(position: Int): Fragment

    fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_UNCHANGED
    }
}
