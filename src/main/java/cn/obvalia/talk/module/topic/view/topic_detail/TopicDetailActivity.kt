/*
 * Shows one topic in a header above a refreshable comment list, and lets the user post, reply to
 * and delete their own comments. initData reads the topic from the launching intent and builds a
 * CommentList tied to the activity lifecycle. initViews and registerListeners both use the
 * lateinit fields that initData sets, so they depend on it having returned true. Tapping a comment
 * posts a StartComment event that onEventMainThread picks up to open the input box. A sent comment
 * sets needScrollToComment, which onListUpdate clears once and uses to scroll the list.
 */
package cn.obvalia.talk.module.topic.view.topic_detail

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.htjyb.data.list.MomentFilter
import cn.htjyb.network.JsonUtils
import cn.htjyb.ui.widget.XCProgressHUD
import cn.htjyb.ui.widget.XCEditSheet
import cn.ipalfish.im.comment.Comment
import cn.ipalfish.im.network.RemoteRequest
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.databinding.ActivityTopicDetailBinding
import cn.obvalia.talk.module.topic.model.CommentList
import cn.obvalia.talk.module.topic.model.Topic
import cn.obvalia.talk.module.topic.view.teacher_list.TopicTeacherListActivity
import cn.obvalia.talk.module.topic.view.topic_list.TopicListActivity
import cn.obvalia.talk.module.topic.view_model.TopicRepository
import cn.obvalia.talk.utils.analytics.Analytics
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseui.utils.comment.CommentListAdapter
import com.obvalia.talk.baseui.utils.comment.CommentView
import com.obvalia.talk.baseui.utils.comment.api.CommentApi
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.EventMessage
import com.obvalia.utils.TimeFormat
import com.obvalia.utils.toast.ToastUtil
import de.greenrobot.event.EventBus
import java.io.Serializable

/**
 * Implements the list-update and comment-view callbacks itself, so the activity is both the
 * CommentList listener and the CommentView listener.
 */
class TopicDetailActivity : BaseBindingActivity<RendaVelViewModel, ActivityTopicDetailBinding>(), MomentFilter.OnListUpdateListener, CommentView.CommentViewListener {

    private lateinit var mTopicDetailHeaderHolder: TopicDetailHeaderHolder
    private lateinit var mTopic: Topic
    private lateinit var mCommentList: CommentList
    /**
     * Becomes true only after the server accepts a new comment, and is reset by the first list
     * update that follows.
     */
    private var needScrollToComment = false
    /**
     * Created while the activity is being constructed, so posted work runs on the main thread
     * after the current message finishes.
     */
    private val handler = Handler()

    override fun getLayoutResId(): Int {
        return R.layout.activity_topic_detail
    }

    override fun initData(): Boolean {
        // The cast takes whatever object was stored under this key by start(). An id of 0 makes
        // initData return false before mCommentList is assigned.
        mTopic = intent.getSerializableExtra(" topic") as Topic
        if (mTopic.getId() == 0L) {
            return false
        }
        mCommentList = CommentList(Comment.CommentType.kTopic, topicId)
        // Registers the comment list as a lifecycle observer, so it receives this activity's
        // lifecycle events.
        lifecycle.addObserver(mCommentList)
        return true
    }

    override fun initViews() {
        mBindingView.navBar.setRightTextColor(DisplayUtils.getColor(this, R.color.text_color_clickable))
        // Only servicers see the comment box at first. Everyone else sees the call bar until they
        // tap a comment or the keyboard opens.
        if (AppController.isServicer()) {
            mBindingView.vgCall.visibility = View.GONE
            mBindingView.cvComment.visibility = View.VISIBLE
        } else {
            mBindingView.vgCall.visibility = View.VISIBLE
            mBindingView.cvComment.visibility = View.GONE
        }
        mBindingView.tvCall.text = getString(R.string.topic_detail_call_btn, TimeFormat.formatDuration(mTopic.getDuration()))
        mBindingView.cvComment.setAddPhotoVisible(false)
        mBindingView.cvComment.setAddPhotoButtonImageDrawable(DisplayUtils.getDrawable(this@TopicDetailActivity, R.drawable.selector_add_photo))
        mTopicDetailHeaderHolder = TopicDetailHeaderHolder(this@TopicDetailActivity)
        mTopicDetailHeaderHolder.setTopic(mTopic)
        mBindingView.qlComments.prepare()
        val qlComments = mBindingView.qlComments
        (qlComments.refreshableView as ListView).addHeaderView(mTopicDetailHeaderHolder.getView())
        qlComments.bindData(mCommentList, CommentListAdapter(this@TopicDetailActivity, mCommentList))
        mCommentList.refresh()
    }

    override fun registerListeners() {
        mCommentList.registerOnListUpdateListener(this)
        mBindingView.cvComment.setCommentViewListener(this)
        mBindingView.vgCall.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.trackClick(view)
                Analytics.event(this@TopicDetailActivity, "Topic_Detail_Page", "点击底部呼叫按钮")
                TopicTeacherListActivity.start(this@TopicDetailActivity, mTopic)
            }
        })
        val qlComments = mBindingView.qlComments
        (qlComments.refreshableView as ListView).onItemClickListener = object : AdapterView.OnItemClickListener {
            @AutoClick
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                AutoClickHelper.trackItemClick(parent, view, position)
                // comment items start after the list's header rows
                if (position >= 2) {
                    // For example, a tap at position 2 sends comment index 0. The tapped comment
                    // travels through EventBus and comes back in onEventMainThread as the reply
                    // target.
                    val event = EventMessage(TopicDetailEvent.StartComment)
                    event.setData(mCommentList.itemAt(position - 2))
                    EventBus.getDefault().post(event)
                }
            }
        }
        val qlComments2 = mBindingView.qlComments
        (qlComments2.refreshableView as ListView).onItemLongClickListener = object : AdapterView.OnItemLongClickListener {
            override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
                // Returning false for header rows leaves the long press unconsumed.
                if (position < 2) {
                    return false
                }
                val comment = mCommentList.itemAt(position - 2) as Comment?
                if (comment != null && comment.getUserId() == AppInstances.getAccount().getUserId()) {
                    val list = ArrayList<XCEditSheet.EditSheetItem>()
                    // The item id 1 given here is the value that onEditItemSelected checks.
                    list.add(XCEditSheet.EditSheetItem(1, getString(R.string.delete)))
                    XCEditSheet.show(this@TopicDetailActivity, null, list, object : XCEditSheet.EditSheetListener {
                        override fun onEditItemSelected(id: Int) {
                            if (1 == id) {
                                CommentApi.deleteComment(Comment.CommentType.kTopic, topicId, comment.getId(), object : CommentApi.DeleteCallback {
                                    override fun onSuccess() {
                                        // The comment is removed locally only after the server
                                        // confirms the delete. On failure the list stays as it
                                        // was.
                                        mCommentList.removeItem(comment)
                                    }

                                    override fun onFailure(msg: String) {
                                        ToastUtil.show(msg)
                                    }
                                })
                            }
                        }
                    })
                }
                return true
            }
        }
    }

    private val topicId: Long
        get() {
            return mTopic.getId()
        }


    /**
     * Hides the keyboard and shows a blocking HUD. Both the success and failure callbacks dismiss
     * the HUD before doing anything else.
     */
    override fun onSendComment(replyTo: Comment?, content: String?, durationSecs: Int, voicePath: String?, photoPaths: ArrayList<String>?) {
        DisplayUtils.hideSoftInput(this@TopicDetailActivity)
        XCProgressHUD.show(this@TopicDetailActivity)
        CommentApi.addComment(Comment.CommentType.kTopic, topicId, replyTo, content, durationSecs, voicePath, object : CommentApi.SubmitCallback {
            override fun onSuccess(comment: Comment) {
                XCProgressHUD.dismiss(this@TopicDetailActivity)
                // The flag is set before addItem, so the list update that addItem triggers finds
                // it and scrolls.
                needScrollToComment = true
                mCommentList.addItem(comment)
                mBindingView.cvComment.clearInput()
            }

            override fun onFailure(msg: String) {
                XCProgressHUD.dismiss(this@TopicDetailActivity)
                ToastUtil.show(msg)
            }
        })
    }

    override fun onAddPhotoClicked() {}

    /**
     * A StartComment event with data sets that comment as the reply target. Without data, the
     * input opens and no reply target is set. Either way, the call bar is swapped for the comment
     * box, and all other event types go to the base class.
     */
    override fun onEventMainThread(event: EventMessage) {
        if (event.getType() == TopicDetailEvent.StartComment) {
            if (event.getData() != null) {
                mBindingView.cvComment.setCurrentComment(event.getData() as Comment)
            }
            mBindingView.cvComment.visibility = View.VISIBLE
            mBindingView.vgCall.visibility = View.GONE
            mBindingView.cvComment.showInputKeyboard(this)
        } else {
            super.onEventMainThread(event)
        }
    }

    override fun onVoiceRecorded(voicePath: String?) {
        // The voice file is uploaded first. The string returned by the upload is then handed to
        // cvComment.sendVoice, and an upload failure only shows a toast.
        RemoteRequest.uploadVoice(voicePath, object : JsonUtils.JsonCallback {
            override fun onSuccess(msg: String) {
                mBindingView.cvComment.sendVoice(msg)
            }

            override fun onFailure(msg: String) {
                ToastUtil.show(msg)
            }
        })
    }

    override fun onListUpdate() {
        if (needScrollToComment) {
            needScrollToComment = false
            // Posting delays setSelection until the current message finishes. Position 2 is the
            // first row after the two header positions.
            handler.post {
                val qlComments = mBindingView.qlComments
                (qlComments.refreshableView as ListView).setSelection(2)
            }
        }
    }

    override fun needMonitorKeyboard(): Boolean {
        return true
    }

    override fun onKeyboardStateChange(visible: Boolean) {
        super.onKeyboardStateChange(visible)
        if (!visible) {
            mBindingView.cvComment.resetIfEmpty()
        }

        if (!visible) {
            mBindingView.cvComment.resetIfEmpty()
            // After the keyboard hides, a non-servicer not in voice mode gets the call bar back.
            // Voice mode keeps the comment box open for recording.
            if (!mBindingView.cvComment.isVoiceMode && !AppController.isServicer()) {
                mBindingView.cvComment.visibility = View.GONE
                mBindingView.vgCall.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The nav bar's right button opens the full topic list.
     */
    override fun onNavBarRightViewClick() {
        TopicListActivity.start(this)
    }

    companion object {
        /**
         * Logs the page-entry event, then stores the topic as Serializable under the same key that
         * initData reads back.
         */
        fun start(context: Context, topic: Topic) {
            Analytics.event(context, "Topic_Detail_Page", "页面进入")

            val intent = Intent(context, TopicDetailActivity::class.java)
            intent.putExtra(" topic", topic as Serializable)
            context.startActivity(intent)
        }

        fun startById(context: Context, topicId: Long) {
            // Loads the topic asynchronously and opens the detail page only on success. On failure
            // a toast is shown and no activity starts; the context is kept until the callback
            // runs.
            TopicRepository.loadTopic(topicId, object : TopicRepository.Callback {
                override fun onSuccess(topic: Topic) {
                    start(context, topic)
                }

                override fun onFailure(msg: String) {
                    ToastUtil.show(msg)
                }
            })
        }

    }


}
