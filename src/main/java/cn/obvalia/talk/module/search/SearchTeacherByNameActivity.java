/*
 * Lists teachers whose names match text typed into the nav-bar search field. Each edit is pushed
 * into a TeacherNameQuery and into the adapter's filter, and the QueryListView bound to both shows
 * the results, loading more when the last row is visible. When a request finishes or the list
 * changes, the screen shows either the list or a prompt view. initData creates the query and
 * getViews finds the SearchBar, both of which initViews and registerListeners need. onDestroy
 * removes the two listeners added in initData.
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
import cn.obvalia.talk.module.search.query.TeacherNameQuery;

import com.obvalia.talk.baseui.widgets.SearchBar;

public class SearchTeacherByNameActivity extends BaseActivity implements MomentFilter.OnQueryFinishListener,
        ListQuery.OnListUpdateListener {
    private TeacherNameQuery nameQuery;

    private String filter;
    private SearchBar searchBar;
    private TextView promptView;
    private QueryListView listView;
    private TeacherNameAdapter adapter;

    /**
     * Opens this screen with text to search at once; the "filter" extra key must match the one
     * read back in initData.
     */
    public static void start(Context context, String filter) {
        Intent intent = new Intent(context, SearchTeacherByNameActivity.class);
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

        nameQuery = new TeacherNameQuery();
        nameQuery.registerOnQueryFinishListener(this);
        nameQuery.registerOnListUpdateListener(this);

        return true;
    }

    @Override
    protected void getViews() {
        // Only a SearchBar nav bar is kept; every later step that touches searchBar assumes the
        // layout supplies one.
        if (getMNavBar() instanceof SearchBar) {
            searchBar = (SearchBar) getMNavBar();
        }

        listView = (QueryListView) findViewById(R.id.qvSearchTeacher);
        promptView = (TextView) findViewById(R.id.tvPrompt);
    }

    @Override
    protected void initViews() {
        searchBar.setEditMode(true);
        searchBar.setHint(getString(R.string.servicer_search_teacher_hint));

        promptView.setVisibility(View.GONE);

        adapter = new TeacherNameAdapter(this, nameQuery);
        adapter.setClickEvent("search_filter",  "点击搜索昵称结果");
        listView.bindData(nameQuery, adapter);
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
                // Query keyword and adapter filter always get the same string, e.g. typing "an"
                // sets both to "an"; an emptied field sets both to "" and passes 0 as the right
                // image to drop the close icon.
                if (!TextUtils.isEmpty(charSequence)) {
                    searchBar.setRightImageResource(R.mipmap.close);
                    nameQuery.setKeyword(charSequence.toString());
                    adapter.setFilter(charSequence.toString());
                } else {
                    searchBar.setRightImageResource(0);
                    nameQuery.setKeyword("");
                    adapter.setFilter("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Tapping the bar clears its text, which reaches onTextChanged as empty text and resets
        // keyword and filter to "".
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                searchBar.clearText();
            }
        });

        // Set after the watcher is attached, so the filter passed to start() goes through the same
        // onTextChanged path as typed text.
        searchBar.setText(filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        nameQuery.unregisterOnQueryFinishedListener(this);
        nameQuery.unregisterOnListUpdateListener(this);
    }

    /**
     * result, hasMore and msg are ignored; only the resulting item count decides what is shown.
     */
    @Override
    public void onQueryFinish(boolean result, boolean hasMore, String msg) {
        updateEmptyView();
    }

    @Override
    public void updateEmptyView() {
        // Zero items hides the list and shows the prompt, any other count does the reverse, so
        // exactly one of the two is visible.
        if (nameQuery.itemCount() == 0) {
            listView.setVisibility(View.GONE);
            promptView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            promptView.setVisibility(View.GONE);
        }
    }

}
