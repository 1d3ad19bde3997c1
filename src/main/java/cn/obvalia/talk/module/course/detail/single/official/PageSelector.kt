package cn.obvalia.talk.module.course.detail.single.official

/** A screen of tabs whose pages can ask it to show another tab. */
interface PageSelector {
    fun selectPage(position: Int)
}
