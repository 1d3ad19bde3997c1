package com.obvalia.talk.baseui.model.picture

/**
 * Hears the picture browser on behalf of the screen that opened it (no member is called yet).
 */
interface PictureBrowserCallback
