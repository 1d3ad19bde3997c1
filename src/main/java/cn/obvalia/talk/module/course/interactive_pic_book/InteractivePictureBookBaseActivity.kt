package cn.obvalia.talk.module.course.interactive_pic_book

import cn.obvalia.talk.module.base.BaseActivity

/**
 * The base of the interactive picture book's screens: full screen (no status bar), each screen
 * with its own back button.
 */
abstract class InteractivePictureBookBaseActivity : BaseActivity() {

    override fun showBlackStatusBar(): Boolean {
        return false
    }
}
