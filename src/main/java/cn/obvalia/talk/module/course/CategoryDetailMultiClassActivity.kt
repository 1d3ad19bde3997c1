/*
 * Shows a paged list of classes loaded from "/ugc/curriculum/multiroom", with an image banner as
 * the list header. initViews relies on the ClassListModel that initData creates: it hands the
 * model to the adapter, binds both to the QueryListView, and triggers the first refresh. The
 * activity listens for the model's query-finish events and shows the banner only when a
 * successful, finished query leaves a non-empty bannerUrl; every other outcome hides it. The
 * listener is registered in registerListeners and removed in onDestroy.
 */
package cn.obvalia.talk.module.course

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import com.obvalia.talk.baseui.utils.list.QueryList as QueryListener
import cn.htjyb.ui.widget.queryview.QueryListView
import cn.obvalia.talk.R
import cn.htjyb.image.ImageLoaders
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.course.adapter.list.ClassListAdapter
import cn.obvalia.talk.module.course.model.CourseCategory
import cn.obvalia.talk.module.course.model.list.ClassListModel
import cn.obvalia.talk.utils.analytics.Analytics
import com.obvalia.utils.DisplayUtils

class CategoryDetailMultiClassActivity : BaseActivity(), QueryListener.OnQueryFinishListener {

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    private var listView: QueryListView? = null

    private var classListModel: ClassListModel? = null
    private var adapter: ClassListAdapter? = null

    private var bannerView: ImageView? = null

    private val layoutResId: Int = R.layout.activity_category_detail_multi_class

    override fun initData(): Boolean {
        classListModel = ClassListModel("/ugc/curriculum/multiroom")

        return true
    }

    override fun getViews() {
        listView = findViewById(R.id.qvClasses)
        bannerView = ImageView(this)
    }

    override fun initViews() {
        bannerView?.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtils.getScreenWidth(this) * 310 / 750)
        bannerView?.scaleType = ImageView.ScaleType.CENTER_CROP

        // Added as a header view, so the banner scrolls with the list above the first class row.
        listView?.refreshableView?.addHeaderView(bannerView)

        adapter = ClassListAdapter(this, classListModel, CourseCategory.kCourseCategory)

        listView?.setLoadMoreOnLastItemVisible(true)
        listView?.bindData(classListModel, adapter)
        listView?.refresh()
    }

    override fun registerListeners() {
        classListModel?.registerOnQueryFinishListener(this)
    }

    override fun onQueryFinish(success: Boolean, isFinished: Boolean, message: String?) {

        // A failed or unfinished query falls through to hide the banner, and so does a finished
        // query with an empty or null bannerUrl; the early return keeps the shown banner from
        // being hidden again.
        if (success && isFinished) {
            if (!TextUtils.isEmpty(classListModel?.bannerUrl)) {
                bannerView?.visibility = View.VISIBLE
                val imageLoader = ImageLoaders.instance()
                imageLoader.display(classListModel?.bannerUrl, bannerView)
                return
            }
        }
        bannerView?.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener registered in registerListeners so the model no longer calls back
        // into this finished activity.
        classListModel?.unregisterOnQueryFinishedListener(this)
    }

    companion object {
        fun start(context: Context) {
            Analytics.event(context, "lesson_category_detail", "小班课分类点击")
            context.startActivity(Intent(context, CategoryDetailMultiClassActivity::class.java))
        }
    }
}
