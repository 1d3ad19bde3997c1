package cn.obvalia.talk.module.classroom.leave

import org.json.JSONObject

/** An after-class popup with the server's facts for it. */
class PopupObject(val data: JSONObject)
