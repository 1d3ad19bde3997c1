package com.obvalia.talk.baseui.utils.livecast

/** The adapter of a live cast list or grid; no file of the build shows one yet. */
interface LiveCastAdapter
