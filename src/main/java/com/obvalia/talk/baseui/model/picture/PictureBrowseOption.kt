package com.obvalia.talk.baseui.model.picture

/**
 * How the picture browser opens a list: at the selected picture.
 */
class PictureBrowseOption : PictureBrowserCallback {
    var selectedIndex = 0
        private set

    fun setSelectedIndex(index: Int): PictureBrowseOption {
        selectedIndex = index
        return this
    }
}
