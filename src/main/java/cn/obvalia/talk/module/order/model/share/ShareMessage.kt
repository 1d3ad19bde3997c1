package cn.obvalia.talk.module.order.model.share

/** A ready-made study diary share message: its id, reported when it is shared, and its text. */
class ShareMessage(val id: Int, val text: String)
