package cn.obvalia.talk_parent.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.obvalia.talk_parent.R
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The parent app's home tab; it loads the customer service users when it is made.
 */
@Route(path = "/parent_home/fragment/homepage")
class ParentHomeFragment : Fragment() {
    private val viewModel = ParentHomeViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadCustomerServiceUsers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.parent_fragment_home, container, false)
}

/**
 * The parent app's "my course" tab.
 */
@Route(path = "/talk/parent/home/fragment/mycourse")
class ParentMyCourseFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.parent_fragment_my_course, container, false)
}

/**
 * The parent app's "my" tab.
 */
@Route(path = "/parent_home/fragment/my")
class ParentMyFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.parent_fragment_my, container, false)
}
