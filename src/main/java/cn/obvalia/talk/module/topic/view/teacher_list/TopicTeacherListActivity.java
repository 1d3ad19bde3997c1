/*
 * Shows the names of the teachers for one topic, which arrives in the launching intent. start
 * packs the Topic as a Serializable extra. initData reads it back and returns false when it is
 * absent, so initViews can use it without a check. initViews sets the title and binds an adapter
 * to the names list. It then requests the teachers by topic id, appends each name to that list and
 * refreshes the adapter.
 */
package cn.obvalia.talk.module.topic.view.teacher_list;

import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.topic.model.Topic;

import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.utils.toast.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The teachers who talk on a topic ("/ugc/topic/teacher/list"), by name.
 */
public class TopicTeacherListActivity extends BaseActivity {
    private Topic topic;
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context, Topic topic) {
        context.startActivity(new Intent(context, TopicTeacherListActivity.class).putExtra("topic", topic));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_topic_teacher_list;
    }

    @Override
    protected boolean initData() {
        // The key "topic" must match the extra key that start uses.
        topic = (Topic) getIntent().getSerializableExtra("topic");
        return topic != null;
    }

    @Override
    protected void initViews() {
        getMNavBar().setLeftText(topic.getTitle());
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ((ListView) findViewById(R.id.lvTeachers)).setAdapter(adapter);
        JSONObject body = new JSONObject();
        // If this put fails, the exception is swallowed and the request goes out without
        // "topicid".
        try {
            body.put("topicid", topic.getId());
        } catch (JSONException ignored) {
        }
        BaseServerHelper.getInstance().sendRequest("/ugc/topic/teacher/list", body, task -> {
            if (!task.response.success) {
                ToastUtil.show(task.response.errorMessage());
                return;
            }
            // Teachers are read from data.ent.items, and a missing items array adds no rows.
            JSONArray teachers = task.response.data.optJSONObject("ent").optJSONArray("items");
            for (int i = 0; teachers != null && i < teachers.length(); i++) {
                // names is the adapter's backing list, so rows added here appear after
                // notifyDataSetChanged.
                names.add(teachers.optJSONObject(i).optString("name"));
            }
            adapter.notifyDataSetChanged();
        });
    }
}
