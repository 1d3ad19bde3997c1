package com.obvalia.talk.baseui.model.picture

import java.io.Serializable

/**
 * How the picture browser shows pictures: [disabled] pictures are shown but not saved or shared.
 */
class PictureShowOptions : Serializable {
    var disabled = false
        private set

    fun setDisabled(disabled: Boolean): PictureShowOptions {
        this.disabled = disabled
        return this
    }
}
