/*
 * Saves a photo or a piece of text into the local note draft stored under noteId, inserting a new
 * draft row when none exists and appending to the stored one otherwise. setParam must run before
 * startService, which reads only the fields setParam fills. When a photo is set, any text is
 * ignored. Only the insert paths post kDraftCountChanged on the default EventBus; updating an
 * existing draft posts nothing.
 */
package com.obvalia.note

import android.app.Activity
import android.text.TextUtils
import cn.ipalfish.im.db.TableNoteDraft
import com.alibaba.android.arouter.facade.annotation.Route
import com.xcjk.baselogic.constants.NoteEventType
import com.obvalia.image.InnerPhoto
import com.obvalia.log.Param
import com.obvalia.note.model.Note
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.utils.DisplayUtils
import com.obvalia.utils.EventMessage as Event
import com.obvalia.utils.toast.ToastUtil
import de.greenrobot.event.EventBus
import org.json.JSONArray
import org.json.JSONException

@Route(path = "/note/service/data")
class NoteService : RendaVelProvider() {

    private var noteId = 0L

    private var photo: InnerPhoto? = null

    private var draftName = ""

    private var noteText = ""

    /**
     * A note_photo value that is not an InnerPhoto becomes null through the safe cast, so
     * startService then falls through to the text branch.
     */
    override fun setParam(param: Param) {
        noteId = param.getLong("note_id")
        draftName = param.getString("draft_name", "")
        noteText = param.getString("note_text", "")
        photo = param.get("note_photo") as? InnerPhoto
    }


    override fun startService(activity: Activity?): RouteResult {
        // With no activity nothing is read or written, and the route reports failure.
        activity ?: return RouteResult(false)

        // Null means no draft exists yet for noteId, and this decides between insert and update in
        // both branches below.
        val jsonObject = TableNoteDraft.queryDraft(activity, noteId)

        if (photo != null) {
            try {
                if (jsonObject == null) {
                    val images = JSONArray()
                    images.put(photo!!.toJson())
                    // Timestamps are whole seconds, and a new draft gets the same value for its
                    // creation and last-update times.
                    val createTime = System.currentTimeMillis() / 1000
                    val result = TableNoteDraft.insertDraft(
                        activity,
                        noteId,
                        draftName,
                        "",
                        createTime,
                        createTime,
                        images
                    )
                    // Only a positive insert result counts as success, and only then is the
                    // draft-count event posted.
                    return if (result > 0) {
                        EventBus.getDefault().post(Event(NoteEventType.kDraftCountChanged))
                        RouteResult(true)
                    } else {
                        RouteResult(false)
                    }
                } else {
                    val note = Note()
                        .parse(jsonObject)
                    val images = note.getPhotos()
                    // A draft holds at most 9 photos. With 8 stored, the new one is appended to
                    // make 9. With 9 stored, a localized toast is shown and the route fails.
                    if (images.length() < 9) {
                        images.put(photo!!.toJson())
                        // The stored content and creation time are written back unchanged, so only
                        // the photo list and the update time change.
                        TableNoteDraft.updateDraft(
                            activity,
                            noteId,
                            draftName,
                            note.getContent(),
                            note.getCreateTime() / 1000,
                            System.currentTimeMillis() / 1000,
                            images
                        )
                        return RouteResult(true)
                    }
                    ToastUtil.show(
                        if (DisplayUtils.isChineseLanguage()) {
                            "笔记最多添加9张图片哦！"
                        } else {
                            "Sorry, you can only add 9 pictures."
                        }
                    )
                    return RouteResult(false)
                }
            } catch (e: JSONException) {
                return RouteResult(false)
            }
        } else if (!TextUtils.isEmpty(noteText)) {
            if (jsonObject == null) {
                val createTime = System.currentTimeMillis() / 1000

                val result = TableNoteDraft.insertDraft(
                    activity,
                    noteId,
                    draftName,
                    noteText,
                    createTime,
                    createTime,
                    JSONArray()
                )
                return if (result > 0) {
                    EventBus.getDefault().post(Event(NoteEventType.kDraftCountChanged))
                    RouteResult(true)
                } else {
                    RouteResult(false)
                }
            } else {
                val note = Note()
                    .parse(jsonObject)
                // New text goes on its own line, so stored "a" plus "b" becomes "a\nb", and the
                // stored photos are kept as they are.
                TableNoteDraft.updateDraft(
                    activity,
                    noteId,
                    draftName,
                    note.getContent() + "\n" + noteText,
                    note.getCreateTime() / 1000,
                    System.currentTimeMillis() / 1000,
                    note.getPhotos()
                )
                return RouteResult(true)
            }
        }
        // 返回true时，必须有图片需要保存或者有文字需要保存才行；其余情况都返回false
        return RouteResult(false)
    }
}
