/*
 * Lets the user search teachers by the sign text on their profiles, with the same flow as the name
 * search but backed by TeacherSignQuery and TeacherSignAdapter. Keystrokes in the SearchBar set
 * the query keyword and the adapter filter together. The bound QueryListView fetches and pages the
 * results. Finished queries and list updates toggle between the result list and an empty prompt.
 * Listeners registered on the query in initData are removed again in onDestroy.
 */
package cn.obvalia.talk.module.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.data.list.ListQuery;
import cn.htjyb.data.list.MomentFilter;
import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.search.query.TeacherSignQuery;

import com.obvalia.talk.baseui.widgets.SearchBar;

public class SearchTeacherBySignActivity extends BaseActivity implements MomentFilter.OnQueryFinishListener,
        ListQuery.OnListUpdateListener {
    private TeacherSignQuery query;

    private String filter;
    private SearchBar searchBar;
    private TextView promptView;
    private QueryListView listView;
    private TeacherSignAdapter adapter;

    /**
     * The text given here is stored under "filter" and later typed into the search bar by
     * registerListeners.
     */
    public static void start(Context context, String filter) {
        Intent intent = new Intent(context, SearchTeacherBySignActivity.class);
        intent.putExtra("filter", filter);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    protected boolean initData() {
        filter = getIntent().getStringExtra("filter");

        query = new TeacherSignQuery();
        query.registerOnQueryFinishListener(this);
        query.registerOnListUpdateListener(this);

        return true;
    }

    @Override
    protected void getViews() {
        // searchBar is assigned only when the nav bar really is a SearchBar; initViews and
        // registerListeners rely on that.
        if (getMNavBar() instanceof SearchBar) {
            searchBar = (SearchBar) getMNavBar();
        }

        listView = (QueryListView) findViewById(R.id.qvSearchTeacher);
        promptView = (TextView) findViewById(R.id.tvPrompt);
    }

    @Override
    protected void initViews() {
        searchBar.setEditMode(true);
        searchBar.setHint(getString(R.string.servicer_search_teacher_sign_hint));

        promptView.setVisibility(View.GONE);

        // The adapter reads from the same query object the list view is bound to, so both see one
        // result set.
        adapter = new TeacherSignAdapter(this, query);
        adapter.setClickEvent("search_filter",  "点击搜索简介结果");
        listView.bindData(query, adapter);
        listView.setLoadMoreOnLastItemVisible(true);
    }

    @Override
    protected void registerListeners() {
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-empty text shows the close icon and searches for it, e.g. "math" becomes
                // keyword and filter "math"; empty text sets both to "" and clears the icon with
                // resource 0.
                if (!TextUtils.isEmpty(charSequence)) {
                    searchBar.setRightImageResource(R.mipmap.close);
                    query.setKeyword(charSequence.toString());
                    adapter.setFilter(charSequence.toString());
                } else {
                    searchBar.setRightImageResource(0);
                    query.setKeyword("");
                    adapter.setFilter("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A tap clears the field; the resulting empty text resets the search through the watcher
        // above.
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                searchBar.clearText();
            }
        });

        // Must follow addTextChangedListener so the starting filter triggers a search like any
        // typed input.
        searchBar.setText(filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        query.unregisterOnQueryFinishedListener(this);
        query.unregisterOnListUpdateListener(this);
    }

    @Override
    public void onQueryFinish(boolean result, boolean hasMore, String msg) {
        updateEmptyView();
    }

    @Override
    public void updateEmptyView() {
        // With no items the prompt replaces the list; otherwise the list is shown and the prompt
        // hidden.
        if (query.itemCount() == 0) {
            listView.setVisibility(View.GONE);
            promptView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            promptView.setVisibility(View.GONE);
        }
    }

}
