/*
 * Shows a fixed list of training tasks, given at construction, as padded TextViews built in code
 * with each task's title. All rows share one log JSONObject. A tap writes its action into that
 * object, logs the whole object as the event label, then opens the task's route.
 */
package cn.obvalia.talk.module.homepage.teacher.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvalia.talk.module.homepage.teacher.model.PrepareLessonTrain;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.obvalia.talk.baseservice.route.RouterConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The training banner's tasks, side by side: a tap logs the banner's values with the task's type
 * and opens the task's route.
 */
public class PrepareLessonAdapter extends RecyclerView.Adapter<PrepareLessonAdapter.Holder> {
    private final Activity activity;
    private final List<PrepareLessonTrain.Item> items;
    private final JSONObject log;

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    public PrepareLessonAdapter(Activity activity, List<PrepareLessonTrain.Item> items, JSONObject log) {
        this.activity = activity;
        this.items = items;
        this.log = log;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(activity);
        // Turns 8dp into pixels. At density 2.0 this gives 16 px on each side.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PrepareLessonTrain.Item item = items.get(position);
        ((TextView) holder.itemView).setText(item.getTitle());
        holder.itemView.setOnClickListener(view -> {
            try {
                // Overwrites the same "action" key on every tap. For task type 3 it sets "Click
                // task 3", and the shared object keeps only the latest tap's action.
                log.put("action", "Click task " + item.getTasktype());
            } catch (JSONException ignored) {
            }
            // Runs after the put so the label carries this tap's action.
            Analytics.event(activity, "teacher_homepage", log.toString());
            RouterConstants.openRoute(activity, item.getRoute());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
