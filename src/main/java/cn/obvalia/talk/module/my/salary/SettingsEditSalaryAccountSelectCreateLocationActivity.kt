/*
 * Shows a list of AccountCreateLocation entries from the view model and hands the tapped one back
 * to the calling screen. initViews asks the view model to load the locations, and initObserver
 * rebuilds the list adapter each time the locations LiveData emits. Tapping a row puts that
 * location into the result intent under "account_create_location", sets RESULT_OK and finishes, so
 * the caller reads the choice from its activity result.
 */
package cn.obvalia.talk.module.my.salary

@com.alibaba.android.arouter.facade.annotation.Route(name = "选择银行开户地", path = "/talk/setting/salary/account/selectlocation")
class SettingsEditSalaryAccountSelectCreateLocationActivity : com.obvalia.baselogic.activity.BaseBindingActivity<cn.obvalia.talk.module.my.salary.viewmodel.SalaryAccountEditViewModel, cn.obvalia.talk.databinding.SettingsActivityEditSalarySelectAccountLocationBinding>() {

    override fun getLayoutResId(): Int {
        return cn.obvalia.talk.R.layout.settings_activity_edit_salary_select_account_location
    }

    override fun initObserver() {
        // Each emission replaces the whole adapter instead of updating the existing one.
        mViewModel.getLocations().observe(this, androidx.lifecycle.Observer {
            showLocations(it)
        })
    }

    // The adapter always reads the view model's current value
    private fun showLocations(locations: java.util.ArrayList<cn.obvalia.talk.module.my.salary.model.AccountCreateLocation>?) {
        mBindingView.lvData.adapter = AccountLocationAdapter(this, mViewModel.getLocations().value)
    }

    override fun initViews() {
        mViewModel.loadLocations()
    }

    override fun registerListeners() {
    }

    private inner class AccountLocationAdapter(
            private val mContext: android.content.Context,
            private var mLocations: java.util.ArrayList<cn.obvalia.talk.module.my.salary.model.AccountCreateLocation>?) : android.widget.BaseAdapter() {

        override fun getCount(): Int {
            // A null list counts as zero rows, so the list stays empty until locations arrive.
            return mLocations?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            // The non-null assertion holds because positions only come from a non-zero getCount,
            // which needs a non-null list.
            return mLocations!![position]
        }

        override fun getItemId(position: Int): Long {
            // Every row reports id 0, which BaseAdapter accepts because hasStableIds defaults to
            // false.
            return 0
        }

        override fun getView(position: Int, convertView: android.view.View?, parent: android.view.ViewGroup): android.view.View {
            var view = convertView
            var holder: ViewHolder?
            if (view == null) {
                holder = ViewHolder()
                view = android.view.LayoutInflater.from(mContext).inflate(cn.obvalia.talk.R.layout.view_item_country, null)
                holder.nameView = view!!.findViewById<android.view.View>(cn.obvalia.talk.R.id.text_country) as android.widget.TextView
                view.tag = holder
            }

            // Reads the holder from the tag for both newly inflated and recycled rows, so one path
            // serves both cases.
            holder = view!!.tag as ViewHolder

            val location = getItem(position) as cn.obvalia.talk.module.my.salary.model.AccountCreateLocation

            holder!!.nameView!!.text = location.getName()
            // The listener is set again on every bind so a recycled row captures the location for
            // its current position.
            holder.nameView?.setOnClickListener(object : android.view.View.OnClickListener {
                @cn.htjyb.autoclick.AutoClick
                override fun onClick(view: android.view.View?) {
                    cn.htjyb.autoclick.AutoClickHelper.trackClick(view)

                    val intent = android.content.Intent()
                    // The cast throws ClassCastException at click time if AccountCreateLocation is
                    // not Serializable.
                    intent.putExtra("account_create_location", location as java.io.Serializable)
                    this@SettingsEditSalaryAccountSelectCreateLocationActivity.setResult(android.app.Activity.RESULT_OK, intent)
                    this@SettingsEditSalaryAccountSelectCreateLocationActivity.finish()
                }
            })

            return view!!
        }

        private inner class ViewHolder {
            var nameView: android.widget.TextView? = null
        }
    }
}
