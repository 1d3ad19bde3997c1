package com.obvalia.talk.baseui.utils.livecast

/** A live cast as a list shows it; no file of the build reads one yet. */
class LiveCastItem
