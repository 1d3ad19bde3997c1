/*
 * Shows the country list from CountryManager in a filterable list and returns the chosen entry to
 * the caller with RESULT_OK. The code goes under "CountryCode" and the country under "country".
 * When the "exclude" extra is true, entries marked exclude are dropped before the list is shown.
 */
package com.obvalia.talk.baseui.country;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.R;
import cn.obvalia.talk.module.base.BaseActivity;
import com.obvalia.talk.baseui.country.model.Country;
import com.obvalia.talk.baseui.country.model.CountryManager;

import java.util.ArrayList;

@Route(path = "/base/activity/select/country",
        name = "选择国家或地区; 返回值举例：{\"country\":\"CN\", \"CountryCode\":\"86\"}")
public class CountryActivity extends BaseActivity {

    @Autowired(name = "exclude", desc = "排除选择项，必填；排除属性在结构体中配置")
    boolean bCheckExclude = false;

    private ArrayList<Country> countries;

    private EditText filterText;
    private ListView listView;
    private CountryAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.base_activity_country;
    }

    @Override
    protected boolean initData() {
        ARouter.getInstance().inject(this);
        // Copied so that removing excluded entries leaves the manager's list unchanged.
        countries = new ArrayList<>(CountryManager.instance().getCountries());
        if (bCheckExclude) {
            // Matches are gathered first and removed afterwards, since removing inside the
            // for-each loop would throw ConcurrentModificationException.
            ArrayList<Country> ress = new ArrayList<>();
            for (Country res : countries) {
                if (res.isExclude()) {
                    ress.add(res);
                }
            }
            countries.removeAll(ress);
        }
        return true;
    }

    @Override
    protected void getViews() {
        filterText = (EditText) findViewById(R.id.edit_filter_text);
        listView = (ListView) findViewById(R.id.list_country);
    }

    @Override
    protected void initViews() {
        adapter = new CountryAdapter(this, countries);
        listView.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {
        filterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null text is turned into an empty string before filtering.
                adapter.filter(s == null ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listView.setOnItemClickListener(new CountryItemClickListener(this));
    }

    final void onCountrySelected(AdapterView adapter, View view, int position, long id) {
        // Positions at or beyond the adapter's current count are ignored, and the activity stays
        // open.
        if (position < this.adapter.getCount()) {

            Intent intent = new Intent();
            intent.putExtra("CountryCode",
                    ((Country) (this.adapter.getItem(position))).getCountryCode());

            intent.putExtra("country",
                    ((Country) (this.adapter.getItem(position))).getCountry());

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because adapter is only assigned in initViews.
        if (adapter != null) {
            adapter.release();
        }
    }
}
