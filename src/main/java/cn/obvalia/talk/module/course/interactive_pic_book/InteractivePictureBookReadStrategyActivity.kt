/*
 * Shows a read-strategy list in a horizontal RecyclerView, with a back button that finishes the
 * activity. initData creates the ReadStrategyList and initViews binds it to the adapter and starts
 * a refresh. registerListeners subscribes the activity to the list, so each finished query makes
 * onQueryFinish tell the adapter to reload.
 */
package cn.obvalia.talk.module.course.interactive_pic_book

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.obvalia.utils.DisplayUtils
import cn.htjyb.data.query.BaseQuery
import cn.obvalia.talk.R
import cn.obvalia.talk.module.course.interactive_pic_book.adapter.ReadStrategyAdapter
import cn.obvalia.talk.module.course.interactive_pic_book.model.ReadStrategyList

class InteractivePictureBookReadStrategyActivity : InteractivePictureBookBaseActivity(), BaseQuery.OnQueryFinishListener {
    private lateinit var rvReadStrategy: RecyclerView
    private lateinit var imgBack: ImageView
    private lateinit var list: ReadStrategyList
    private lateinit var readStrategyAdapter: ReadStrategyAdapter

    override fun getLayoutResId(): Int {
        return R.layout.activity_interactive_picture_book_read_strategy
    }

    override fun initData(): Boolean {
        list = ReadStrategyList()
        return true
    }

    override fun initViews() {
        imgBack = findViewById(R.id.img_back)
        rvReadStrategy = findViewById(R.id.rv_read_strategy)

        readStrategyAdapter = ReadStrategyAdapter(this, list)
        rvReadStrategy.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvReadStrategy.adapter = readStrategyAdapter
        // RecyclerView adds up the offsets of all decorations. So every item gets space_36 on its
        // left on top of the space from HorizontalSpaceDecoration.
        rvReadStrategy.addItemDecoration(
                HorizontalSpaceDecoration(
                        DisplayUtils.getDimension(this, R.dimen.space_21).toInt()
                )
        );
        rvReadStrategy.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
            ) {
                outRect.left =
                        DisplayUtils.getDimension(this@InteractivePictureBookReadStrategyActivity, R.dimen.space_36).toInt()
            }

        }, 0)

        // The list is created in initData, so it exists here before the adapter reads it.
        list.refresh()
    }


    override fun registerListeners() {
        imgBack.setOnClickListener {
            finish()
        }
        list.registerOnQueryFinishListener(this)
    }

    companion object {
        fun start(context: Context) {
            val intent =
                    Intent(context, InteractivePictureBookReadStrategyActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The adapter is refreshed on every finish, whether or not the query succeeded or returned
     * data.
     */
    override fun onQueryFinish(success: Boolean, hasData: Boolean, message: String?) {
        readStrategyAdapter.refreshData()
    }
}
