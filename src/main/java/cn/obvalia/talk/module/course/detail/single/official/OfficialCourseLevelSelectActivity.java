/*
 * Lets the user choose one course level from a list passed by the caller and returns it. start()
 * puts the current level and the full list into the intent. initData reads them and reports
 * failure when the list is null or empty. initViews adds a tip header and a LevelListAdapter,
 * whose selection callback ends the activity with the chosen level.
 */
package cn.obvalia.talk.module.course.detail.single.official;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseLevel;

import com.obvalia.talk.baseui.utils.common.HeaderViewFactory;

import java.util.ArrayList;

public class OfficialCourseLevelSelectActivity extends BaseActivity {

    private ArrayList<CourseLevel> levels;
    private CourseLevel selectedLevel;
    private ListView levelList;

    public static void start(Activity activity, CourseLevel selectedLevel, ArrayList<CourseLevel> levels, int requestCode) {
        Intent intent = new Intent(activity, OfficialCourseLevelSelectActivity.class);
        intent.putExtra("level", selectedLevel);
        intent.putExtra("levels", levels);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_official_course_level_select;
    }

    @Override
    protected boolean initData() {
        // May be null; it is passed on to the adapter as the current choice.
        selectedLevel = (CourseLevel) getIntent().getSerializableExtra("level");
        levels = (ArrayList<CourseLevel>) getIntent().getSerializableExtra("levels");
        return levels != null && !levels.isEmpty();
    }

    @Override
    protected void getViews() {
        levelList = (ListView) findViewById(R.id.lvLevels);
    }

    @Override
    protected void initViews() {
        View headerView = HeaderViewFactory.create(this, getString(R.string.official_course_free_trial_level_tip2));
        // The header occupies the first row of the list, above the levels.
        levelList.addHeaderView(headerView);
        LevelListAdapter adapter = new LevelListAdapter(this, selectedLevel, levels, new LevelListAdapter.LevelSelectListener() {
            @Override
            public void onSelected(CourseLevel level) {
                // A null selection is ignored and the activity stays open.
                if (null != level) {
                    Intent intent = new Intent();
                    // Callers read the result under "selected_level" with RESULT_OK.
                    intent.putExtra("selected_level", level);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        levelList.setAdapter(adapter);
    }

    @Override
    protected void registerListeners() {

    }
}
