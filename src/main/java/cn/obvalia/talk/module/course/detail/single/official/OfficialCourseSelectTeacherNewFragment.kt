/*
 * Shows the teachers for one course under four filter buttons (country, gender, time, title), each
 * of which opens a pop-up sheet placed under the tapped button. The arguments built by newInstance
 * supply the current teacher, course id, request number and source. onCreateView binds the views
 * and the list, and onViewCreated loads the country and title options and refreshes the list. The
 * shared filterType field records which sheet is open (0 for none) and drives both the open/close
 * toggle in showFilterPopup and the arrows drawn by updateFilterTexts. Choosing an option stores
 * it in a selection field and passes it to FilterableTeacherList; picking a teacher either returns
 * a result to the host activity or posts an event and opens an appointment screen.
 */
package cn.obvalia.talk.module.course.detail.single.official

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.htjyb.ui.widget.queryview.QueryListView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.course.model.CountryItem
import cn.obvalia.talk.module.course.model.CourseEvents as CourseEvent
import cn.obvalia.talk.module.course.model.GenderItem
import cn.obvalia.talk.module.course.model.TimeRange
import cn.obvalia.talk.module.course.model.TitleTag
import cn.obvalia.talk.module.course.model.list.FilterableTeacherList
import cn.obvalia.talk.module.course.operation.CourseFilterLoader
import cn.obvalia.talk.utils.launcher.TeacherChatLauncher
import cn.obvalia.talk.utils.widgets.PopUpActionSheet
import cn.obvalia.talk.utils.widgets.PopUpTimeSelectSheet

import com.github.jjobes.slidedatetimepicker.d_2
import com.github.jjobes.slidedatetimepicker.e_2
import com.obvalia.talk.profile.profile.ServicerProfile as Teacher
import com.obvalia.talk.baseui.service.AppointmentService
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.EventMessage

import java.io.Serializable
import java.util.Date

/**
 * Serves as the adapter's select and click listener, and implements d_2, whose a(Date?, String?)
 * callback feeds a custom start time into the time sheet.
 */
class OfficialCourseSelectTeacherNewFragment : Fragment(), FilterableTeacherItem.TeacherSelectListener, d_2 {

    private lateinit var countryFilterLayout: FrameLayout
    private lateinit var countryFilterText: TextView

    private lateinit var genderFilterLayout: FrameLayout
    private lateinit var genderFilterText: TextView

    private lateinit var timeFilterLayout: FrameLayout
    private lateinit var timeFilterText: TextView

    private lateinit var titleFilterLayout: FrameLayout
    private lateinit var titleFilterText: TextView

    private lateinit var teacherFilterSheet: PopUpActionSheet
    private lateinit var timeFilterSheet: PopUpTimeSelectSheet

    private lateinit var teacherListView: QueryListView

    /**
     * Holds the filtering state behind the list; it is created in onCreateView for the course id
     * before the adapter and list view are bound to it.
     */
    private lateinit var filterableTeacherList: FilterableTeacherList
    private lateinit var teacherAdapter: FilterableTeacherAdapter
    /**
     * Built in onCreateView with ids 1 and 2; each item's position in this list also serves as its
     * action-sheet item id.
     */
    private lateinit var genderList: ArrayList<GenderItem>
    /**
     * Null means no gender is chosen, and updateFilterTexts then shows the default label.
     */
    private var selectedGender: GenderItem? = null
    /**
     * Null means no country is chosen; it is set only from a position returned by the country
     * sheet.
     */
    private var selectedCountry: CountryItem? = null
    /**
     * Filled by the tag loader in onViewCreated and replaced as a whole on each load.
     */
    private val titleTagList = ArrayList<TitleTag>()
    private val countryList = ArrayList<CountryItem>()
    /**
     * Holds tag ids, not list positions, chosen in the title sheet; when the sheet reopens these
     * ids are highlighted and their tags moved to the top.
     */
    private val selectedTitleIds = ArrayList<Int>()
    /**
     * Both ends at 0 mean no time filter, and updateFilterTexts checks exactly that pair.
     */
    private val timeRange = TimeRange(0L, 0L)

    private var currentTeacher: Teacher? = null
    /**
     * A nonzero value switches the adapter into request mode and is carried in every
     * SelectTeacherObject this fragment produces.
     */
    private var requestNumber: Long = 0L
    private var courseId = 0L
    /**
     * A value of 1 makes onTeacherSelected hand the choice back to the host activity; any other
     * value posts an event instead.
     */
    private var source = 0L

    /**
     * 0 means no sheet is open; 1 to 4 are the country, gender, time and title sheets, the same
     * numbers passed to showFilterPopup.
     */
    @PopupTeacherFilterType
    private var filterType = 0

    /**
     * Runs after onCreateView, so the lateinit filter layouts these loader callbacks touch are
     * already assigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CourseFilterLoader.requestCountryList(object : CourseFilterLoader.CountryListListener {
            override fun onCountryListLoaded(countries: ArrayList<CountryItem>) {
                // The list is cleared before refilling so repeated callbacks do not duplicate
                // entries; an empty result hides the button and leaves the list empty.
                countryList.clear()
                // The country filter is not offered for this course.
                if (countries.isNotEmpty() && courseId != 300865594013722L) {
                    countryFilterLayout.visibility = View.VISIBLE
                    countryList.addAll(countries)
                } else {
                    countryFilterLayout.visibility = View.GONE
                }
            }
        })

        CourseFilterLoader.requestTagList(object : CourseFilterLoader.TagListListener {
            override fun onTagListLoaded(titleTags: ArrayList<TitleTag>) {
                // Uses the same clear-then-fill pattern; an empty tag list hides the title filter
                // button.
                titleTagList.clear()
                if (titleTags.isEmpty()) {
                    titleFilterLayout.visibility = View.GONE
                } else {
                    titleFilterLayout.visibility = View.VISIBLE
                    titleTagList.addAll(titleTags)
                }
            }
        })

        // Starts loading teachers through the list and adapter bound in setupTeacherList.
        teacherListView.refresh()
    }

    /**
     * Every view must be assigned here before setupTeacherList and bindFilterClicks use it; a
     * missing argument bundle leaves course id, source and request number at 0.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_official_course_select_teacher_new,
            container, false
        )

        countryFilterLayout = view.findViewById(R.id.fl_country_filter)
        countryFilterText = view.findViewById(R.id.text_country_filter)
        genderFilterLayout = view.findViewById(R.id.fl_gender_filter)
        genderFilterText = view.findViewById(R.id.text_gender_filter)
        timeFilterLayout = view.findViewById(R.id.fl_time_filter)
        timeFilterText = view.findViewById(R.id.text_time_filter)
        titleFilterLayout = view.findViewById(R.id.fl_title_filter)
        titleFilterText = view.findViewById(R.id.text_title_filter)
        teacherFilterSheet = view.findViewById(R.id.popup_teacher_filter)
        timeFilterSheet = view.findViewById(R.id.popup_time_filter)
        teacherListView = view.findViewById(R.id.qv_teachers)
        genderList = arrayListOf(
            GenderItem(1, getString(R.string.gender_male)),
            GenderItem(2, getString(R.string.gender_female))
        )

        // as? gives null when the argument is absent or of another type, and the adapter then
        // receives no current teacher.
        currentTeacher = arguments?.getSerializable("currentTeacher") as? Teacher
        requestNumber = arguments?.getLong("requestNumber", 0) ?: 0L
        source = arguments?.getLong("from", 0L) ?: 0L
        courseId = arguments?.getLong("courseId", 0L) ?: 0L
        // Must come after courseId is read, because the list is built for that course.
        filterableTeacherList = FilterableTeacherList(courseId)

        setupTeacherList()
        bindFilterClicks()
        return view
    }

    /**
     * Needs a context both for the adapter and for the divider resources, and returns without
     * doing anything when there is none.
     */
    private fun setupTeacherList() {
        val context = context ?: return
        teacherAdapter = FilterableTeacherAdapter(
            context,
            currentTeacher,
            this,
            filterableTeacherList
        )
        // Request mode is on exactly when a nonzero request number came in the arguments.
        teacherAdapter.setRequestMode(requestNumber != 0L)
        // The list view and the adapter share filterableTeacherList, so the filter calls made from
        // the sheets act on the data the list shows.
        teacherListView.bindData(filterableTeacherList, teacherAdapter)
        (teacherListView.refreshableView as ListView).setDivider(
            DisplayUtils.getDrawable(
                context,
                R.color.bg_divider_new
            )
        )
        (teacherListView.refreshableView as ListView).dividerHeight =
            DisplayUtils.getDimension(context, R.dimen.space_1px).toInt()
    }

    /**
     * Each button records the click, toggles its own sheet, then refreshes the labels so that the
     * open sheet's arrow points up; the numbers 1 to 4 are the filterType values.
     */
    private fun bindFilterClicks() {
        countryFilterLayout.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                showFilterPopup(1)
                updateFilterTexts()
            }
        })

        genderFilterLayout.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                showFilterPopup(2)
                updateFilterTexts()
            }
        })

        timeFilterLayout.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                showFilterPopup(3)
                updateFilterTexts()
            }
        })

        titleFilterLayout.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                showFilterPopup(4)
                updateFilterTexts()
            }
        })
    }

    /**
     * Hides both sheets first, so at most one is ever visible. Tapping the button of the sheet
     * already open only closes it: with filterType 2, showFilterPopup(2) resets it to 0 and
     * returns. Otherwise the new type is stored and that sheet is filled, given a selection
     * listener and placed under its button using the button's x position.
     */
    private fun showFilterPopup(@PopupTeacherFilterType newType: Int) {
        teacherFilterSheet.visibility = View.GONE
        timeFilterSheet.visibility = View.GONE

        if (newType == filterType) {
            filterType = 0
            return
        }

        filterType = newType
        // Only the country sheet uses this, as an offset subtracted from its start margin.
        val space9 = DisplayUtils.getDimension(context, R.dimen.space_9).toInt()
        // getLocation fills index 0 with x and index 1 with y; only x is used for placement.
        val location = IntArray(2)
        val actionItems = ArrayList<PopUpActionSheet.ActionSheetItem>()
        when (filterType) {
            1 -> {
                teacherFilterSheet.visibility = View.VISIBLE
                countryFilterText.getLocationOnScreen(location)
                // Item ids are list positions, so the listener can index countryList directly with
                // the id it receives.
                for (item in countryList) {
                    actionItems.add(
                        PopUpActionSheet.ActionSheetItem(
                            countryList.indexOf(item),
                            item.name,
                            0
                        )
                    )
                }
                // With no country chosen, indexOf(null) gives -1, so the selected-id list passed
                // in is [-1].
                teacherFilterSheet.setSelectedItems(
                    arrayListOf(countryList.indexOf(selectedCountry)),
                    DisplayUtils.getColor(context, R.color.main_yellow)
                )
                // With no confirm button, a single tap reports the choice straight to the
                // listener.
                teacherFilterSheet.setConfirmButton(false)
                teacherFilterSheet.setItems(
                    actionItems,
                    object : PopUpActionSheet.ItemSelectListener {
                        override fun onItemsSelected(selectedItemIds: ArrayList<Int>) {
                            // An empty selection keeps the previous country but still closes the
                            // sheet and applies the current filter again.
                            if (selectedItemIds.isNotEmpty()) {
                                selectedCountry = countryList[selectedItemIds[0]]
                            }
                            filterType = 0
                            updateFilterTexts()
                            // Passes the chosen country's code, or an empty string when no country
                            // has been chosen.
                            val country = selectedCountry?.code ?: ""
                            filterableTeacherList.filterByCountry(country)
                        }
                    })

                // The same sheet view is shared with the title filter, which anchors it to the
                // end, so the end rules are removed before it is aligned to the start.
                val params =
                    teacherFilterSheet.layoutParams as RelativeLayout.LayoutParams?
                params?.removeRule(RelativeLayout.ALIGN_PARENT_END)
                params?.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                params?.addRule(RelativeLayout.ALIGN_PARENT_START)
                params?.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                // Shifts the sheet left of the button's x by space_9; for example, a button at x =
                // 300 with space_9 = 27 gives a margin of 273.
                params?.marginStart = (location[0] - space9)
                // Resets the bottom margin that the title case sets to space_150.
                params?.bottomMargin = 0
                // Puts the arrow at half the button's measured width from the start edge, so a
                // 120-pixel-wide button puts it 60 pixels in.
                teacherFilterSheet.setArrow(
                    0,
                    Gravity.START,
                    countryFilterText.measuredWidth / 2
                )
            }
            2 -> {
                teacherFilterSheet.visibility = View.VISIBLE
                genderFilterText.getLocationInWindow(location)
                // As with countries, positions serve as ids, so the listener's id indexes
                // genderList.
                for (item in genderList) {
                    actionItems.add(
                        PopUpActionSheet.ActionSheetItem(
                            genderList.indexOf(item),
                            item.name,
                            0
                        )
                    )
                }
                // Gives [-1] when no gender has been chosen yet.
                teacherFilterSheet.setSelectedItems(
                    arrayListOf(genderList.indexOf(selectedGender)),
                    DisplayUtils.getColor(context, R.color.main_yellow)
                )
                teacherFilterSheet.setConfirmButton(false)
                teacherFilterSheet.setItems(
                    actionItems,
                    object : PopUpActionSheet.ItemSelectListener {
                        override fun onItemsSelected(selectedItemIds: ArrayList<Int>) {
                            if (selectedItemIds.isNotEmpty()) {
                                selectedGender = genderList[selectedItemIds[0]]
                            }
                            filterType = 0
                            updateFilterTexts()
                            // Filters by id 1 or 2, or by 0 when nothing has been chosen.
                            filterableTeacherList.filterByGender(selectedGender?.id ?: 0)
                        }
                    })

                val params =
                    teacherFilterSheet.layoutParams as RelativeLayout.LayoutParams?
                params?.removeRule(RelativeLayout.ALIGN_PARENT_END)
                params?.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                params?.addRule(RelativeLayout.ALIGN_PARENT_START)
                params?.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                // Lines the sheet's start edge up with the button's x with no offset, and centres
                // the arrow.
                params?.marginStart = (location[0])
                params?.bottomMargin = 0
                teacherFilterSheet.setArrow(0, Gravity.CENTER_HORIZONTAL, 0)
            }
            3 -> {
                // The time filter uses its own sheet view, so the shared action sheet stays
                // hidden.
                timeFilterSheet.visibility = View.VISIBLE
                timeFilterText.getLocationInWindow(location)
                // Only start rules are added here; nothing is removed or reset on this sheet.
                val params =
                    timeFilterSheet.layoutParams as RelativeLayout.LayoutParams?
                params?.addRule(RelativeLayout.ALIGN_PARENT_START)
                params?.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                params?.marginStart = (location[0])
                // The listener is handed over together with the arrow placement, so both are set
                // again each time this sheet opens.
                timeFilterSheet.setArrow(
                    0,
                    Gravity.START,
                    timeFilterText.measuredWidth / 2,
                    object : PopUpTimeSelectSheet.TimeSelectListener {
                        override fun onTimeSelected(startTime: Long, endTime: Long) {
                            // The range is stored before updateFilterTexts runs so that the time
                            // label switches to its selected state.
                            timeRange.startTime = startTime
                            timeRange.endTime = endTime
                            // filterType is reset before the labels are refreshed so that every
                            // arrow points down again.
                            filterType = 0
                            filterableTeacherList.filterByTime(startTime, endTime)
                            updateFilterTexts()
                        }

                        override fun onCustomTimeClick() {
                            // Sets a point one day ahead: 24 * 3600 * 1000 = 86,400,000 ms after
                            // now, passed to both date calls in the chain. The cast requires the
                            // hosting activity to be a BaseActivity.
                            val date = Date(Date().time + 24 * 3600 * 1000)
                            e_2.a_2(
                                (context as BaseActivity).supportFragmentManager,
                                "YY/MM/DD HH:mm"
                            )
                                .a(this@OfficialCourseSelectTeacherNewFragment)
                                .b(true)
                                .a(
                                    DisplayUtils.getColor(
                                        context, R.color.main_green
                                    )
                                )
                                .b(date)
                                .a(date)
                                .a()
                                .a()
                        }
                    })
            }
            4 -> {
                teacherFilterSheet.visibility = View.VISIBLE
                // Selected tags are inserted at index 0 one by one, so they end up first in
                // reverse order: for tags A, B, C with A and C selected, the sheet lists C, A, B.
                for (item in titleTagList) {
                    if (selectedTitleIds.contains(item.id)) {
                        actionItems.add(
                            0,
                            PopUpActionSheet.ActionSheetItem(item.id, item.name, 0)
                        )
                    } else {
                        actionItems.add(
                            PopUpActionSheet.ActionSheetItem(item.id, item.name, 0)
                        )
                    }
                }
                // Highlights by tag id, which matches the ids given to the items above.
                teacherFilterSheet.setSelectedItems(
                    selectedTitleIds, DisplayUtils.getColor(context, R.color.main_yellow)
                )
                // With a confirm button shown, the listener receives the whole set of chosen ids
                // at once.
                teacherFilterSheet.setConfirmButton(
                    true,
                    getString(R.string.confirm),
                    DisplayUtils.getColor(context, R.color.main_blue)
                )
                teacherFilterSheet.setItems(
                    actionItems,
                    object : PopUpActionSheet.ItemSelectListener {
                        override fun onItemsSelected(selectedItemIds: ArrayList<Int>) {
                            // Replaces the whole selection, so an empty result clears the title
                            // filter and restores the default label.
                            selectedTitleIds.clear()
                            selectedTitleIds.addAll(selectedItemIds)
                            filterType = 0
                            updateFilterTexts()
                            filterableTeacherList.filterByTitles(selectedItemIds)
                        }
                    })

                // Anchored to the end with fixed margins instead of the button's position, after
                // removing the start rules that the country or gender case may have set.
                val params =
                    teacherFilterSheet.layoutParams as RelativeLayout.LayoutParams?
                params?.removeRule(RelativeLayout.ALIGN_PARENT_START)
                params?.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                params?.addRule(RelativeLayout.ALIGN_PARENT_END)
                params?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                params?.marginEnd =
                    DisplayUtils.getDimension(context, R.dimen.space_15).toInt()
                params?.bottomMargin =
                    DisplayUtils.getDimension(context, R.dimen.space_150).toInt()
                // Places the arrow from the end edge at half the title button's width.
                teacherFilterSheet.setArrow(
                    0,
                    Gravity.END,
                    titleFilterText.measuredWidth / 2
                )
            }
            else -> {
            }
        }
    }

    /**
     * Sets each button's label and colour from the selection fields: yellow with the chosen name,
     * or a "selected" label for time and titles, when set; otherwise the default colour and label.
     * All arrows are reset to down and then the one matching filterType is turned up, so this must
     * run after filterType changes.
     */
    private fun updateFilterTexts() {
        if (selectedCountry != null) {
            countryFilterText.setTextColor(
                DisplayUtils.getColor(
                    context, R.color.main_yellow
                )
            )
            countryFilterText.text = selectedCountry!!.name
        } else {
            countryFilterText.setTextColor(
                DisplayUtils.getColor(
                    context, R.color.text_color_22
                )
            )
            countryFilterText.setText(R.string.official_course_filter_country)
        }
        if (selectedGender != null) {
            genderFilterText.setTextColor(
                DisplayUtils.getColor(
                    context, R.color.main_yellow
                )
            )
            genderFilterText.text = selectedGender!!.name
        } else {
            genderFilterText.setTextColor(
                DisplayUtils.getColor(
                    context, R.color.text_color_22
                )
            )
            genderFilterText.setText(R.string.official_course_filter_gender)
        }

        if (selectedTitleIds.isNotEmpty()) {
            titleFilterText.setTextColor(
                DisplayUtils.getColor(
                    context, R.color.main_yellow
                )
            )
            titleFilterText.setText(R.string.official_course_filter_selected)
        } else {
            titleFilterText.setTextColor(
                DisplayUtils.getColor(
                    context, R.color.text_color_22
                )
            )
            titleFilterText.setText(R.string.official_course_filter_title)
        }

        // Only the 0/0 pair counts as unset; any other pair marks the time filter as chosen.
        if (timeRange.startTime == 0L && timeRange.endTime == 0L) {
            timeFilterText.setTextColor(
                DisplayUtils.getColor(
                    context, R.color.text_color_22
                )
            )
            timeFilterText.setText(R.string.official_course_filter_time)
        } else {
            timeFilterText.setTextColor(
                DisplayUtils.getColor(
                    context, R.color.main_yellow
                )
            )
            timeFilterText.setText(R.string.official_course_filter_selected)
        }
        // Resets all four arrows first so that only the sheet currently open shows an up arrow.
        countryFilterText.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.base_nav_arrow_down,
            0
        )
        genderFilterText.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.base_nav_arrow_down,
            0
        )
        timeFilterText.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.base_nav_arrow_down,
            0
        )
        titleFilterText.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.base_nav_arrow_down,
            0
        )
        // filterType 0, or any value outside 1 to 4, leaves every arrow pointing down.
        when(filterType) {
            1 -> {
                countryFilterText.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.base_nav_arrow_up,
                    0
                )
            }
            2 -> {
                genderFilterText.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.base_nav_arrow_up,
                    0
                )
            }
            3 -> {
                timeFilterText.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.base_nav_arrow_up,
                    0
                )
            }
            4 -> {
                titleFilterText.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.base_nav_arrow_up,
                    0
                )
            }
        }
    }

    /**
     * Returns false when the tap only closed an open filter sheet. Otherwise it acts on the chosen
     * teacher and returns true.
     */
    override fun onTeacherSelected(servicerProfile: ServicerProfile?): Boolean {
        return if (dismissFilterPopups()) {
            false
        } else {
            // Source 1 returns the choice to the calling activity instead of posting an event.
            if (source == 1L) {
                val selectTeacherObject = SelectTeacherObject(
                    servicerProfile,
                    courseId,
                    requestNumber
                )
                val intent = Intent()
                // The cast selects the Serializable overload of putExtra.
                intent.putExtra("selectTeacherObject", selectTeacherObject as Serializable)
                // The result is set before finish so the caller receives it.
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            } else {
                // For every other source, the choice is broadcast on the event bus with the same
                // object that the result path builds.
                val event = EventMessage(CourseEvent.kEventSelectTeacher)
                event.setData(
                    SelectTeacherObject(
                        servicerProfile,
                        courseId,
                        requestNumber
                    )
                )
                de.greenrobot.event.EventBus.getDefault().post(event)
                // The appointment service is looked up by its route path and may be null; the
                // appointment screen opens only when both the activity and the service exist.
                if (activity != null) {
                    val service = com.alibaba.android.arouter.launcher.ARouter.getInstance()
                        .build("/learning/service/appointment")
                        .navigation() as? AppointmentService
                    service?.openAppointment(
                        activity!!.application,
                        activity!!,
                        servicerProfile as Teacher?
                    )
                }
            }
            true
        }
    }

    override fun a() {}

    /**
     * A tap that closes an open sheet does not also open the chat.
     */
    override fun onTeacherClicked(servicerProfile: ServicerProfile?) {
        if (dismissFilterPopups().not()) {
            TeacherChatLauncher.launch(context, servicerProfile as Teacher?)
        }
    }

    /**
     * Closes whichever sheet is visible, resets filterType and the labels, and returns true only
     * if it closed something while the fragment is resumed. The teacher callbacks use this to
     * swallow the tap; it is public, so code outside the fragment can call it as well.
     */
    fun dismissFilterPopups(): Boolean {
        if (isResumed) {
            if (teacherFilterSheet.visibility == View.VISIBLE || timeFilterSheet.visibility == View.VISIBLE) {
                timeFilterSheet.visibility = View.GONE
                teacherFilterSheet.visibility = View.GONE
                filterType = 0
                updateFilterTexts()
                return true
            }
        }
        return false
    }

    /**
     * Converts the chosen start date from milliseconds to whole seconds before handing it to the
     * time sheet, so 5,500 ms becomes 5; a null start date changes nothing.
     */
    override fun a(startDate: Date?, endDate: String?) {
        if (startDate != null) {
            timeFilterSheet.setCustomTime(startDate.time / 1000)
        }
    }

    companion object {

        /**
         * The keys must match those read in onCreateView: currentTeacher, courseId, requestNumber
         * and from.
         */
        fun newInstance(
            currentTeacher: Teacher?,
            courseId: Long,
            requestNumber: Long,
            from: Long
        ): OfficialCourseSelectTeacherNewFragment {
            val fragment = OfficialCourseSelectTeacherNewFragment()
            val arg = Bundle()
            arg.putSerializable("currentTeacher", currentTeacher)
            arg.putSerializable("courseId", courseId)
            arg.putSerializable("requestNumber", requestNumber)
            arg.putSerializable("from", from)
            fragment.arguments = arg
            return fragment
        }

        /**
         * A source-only marker for fields and parameters that hold a sheet number from 0 to 4; it
         * has no effect at run time.
         */
        @Retention(AnnotationRetention.SOURCE)
        @Target(
            AnnotationTarget.FIELD,
            AnnotationTarget.VALUE_PARAMETER
        )
        private annotation class PopupTeacherFilterType
    }
}
