/*
 * Shows the kid's homework as plain text rows and asks the server for unfinished items first.
 * initViews registers a list-update listener before it starts the refresh. On each update the
 * adapter is cleared and refilled from the whole list, so the rows match the list's current items
 * rather than only the newest page.
 */
package cn.obvalia.talk.module.homework

import android.content.Context
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.htjyb.data.list.MomentFilter

/**
 * The kid's homework list ("my homework"): each homework's title and whether it is done.
 */
class HomeworkActivity : BaseActivity() {
    private val homeworkList = HomeworkList(true)
    private lateinit var adapter: ArrayAdapter<String>

    override fun getLayoutResId() = R.layout.activity_homework

    override fun initViews() {
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        findViewById<ListView>(R.id.lvHomework).adapter = adapter
        // Registered before refresh() so that the first result is not missed; the rows are rebuilt
        // from scratch on each update rather than changed one by one.
        homeworkList.registerOnListUpdateListener(MomentFilter.OnListUpdateListener {
            adapter.clear()
            for (i in 0 until homeworkList.itemCount()) {
                // HomeworkList.parseItem builds a Homework for every item, which is why this cast
                // holds.
                val homework = homeworkList.itemAt(i) as Homework
                adapter.add(getString(if (homework.isDone) R.string.homework_item_done else R.string.homework_item_todo, homework.title))
            }
        })
        homeworkList.refresh()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, HomeworkActivity::class.java))
        }
    }
}
