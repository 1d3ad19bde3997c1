package com.obvalia.talk.baseservice.service

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The posters of the app's advertised places (`/advertise/service/getposter`).
 */
interface AdvertiseService : IProvider {
    /** Loads the posters of each type; [onLoaded] hears each type's list, [onFailed] a failure. */
    fun loadPosters(types: List<Int>, onLoaded: (Int, ArrayList<Poster>) -> Unit, onFailed: () -> Unit)

    /** Opens the route that waits for the place [key], once. */
    fun handleJump(key: String)
}
