/*
 * Lists each chat sender with its unread count. The rows are built once in initViews from
 * ChatSessionManager, so they are a snapshot and do not change while the screen stays open.
 */
package cn.obvalia.talk.module.message

import android.content.Context
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import cn.ipalfish.im.chat.ChatSessionManager
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity

/**
 * The messages screen: the users whose messages came, each with its count of unread messages.
 */
class MessageActivity : BaseActivity() {
    override fun getLayoutResId() = R.layout.activity_message

    override fun initViews() {
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        // Adds one row per sender, in the order senders() returns them; with no senders the list
        // stays empty.
        for (sender in ChatSessionManager.getInstance().senders()) {
            adapter.add(getString(R.string.message_item_unread, sender.userId(), sender.unread()))
        }
        findViewById<ListView>(R.id.lvMessage).adapter = adapter
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageActivity::class.java))
        }
    }
}
