package cn.obvalia.talk.module.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.utils.analytics.Analytics;
import cn.obvalia.talk.utils.launcher.TeacherChatLauncher;

import com.obvalia.talk.baseui.utils.list.QueryList;
import com.obvalia.talk.baseui.utils.text.TextSpanUtils;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.DisplayUtils;

/**
 * The rows of a teacher search: each teacher's nickname and sign, the searched text coloured in
 * the nickname; a tap logs the screen's click event and opens the chat with the teacher.
 */
public class TeacherNameAdapter extends BaseAdapter {
    private final Context context;
    private final QueryList query;
    private String filter = "";
    private String eventId;
    private String eventLabel;

    public TeacherNameAdapter(Context context, QueryList query) {
        this.context = context;
        this.query = query;
    }

    /** The searched text, coloured where a row holds it. */
    public void setFilter(String filter) {
        this.filter = filter;
        notifyDataSetChanged();
    }

    /** The analytics event (id, label) logged when a row is tapped. */
    public void setClickEvent(String eventId, String eventLabel) {
        this.eventId = eventId;
        this.eventLabel = eventLabel;
    }

    @Override
    public int getCount() {
        return query.itemCount();
    }

    @Override
    public Object getItem(int position) {
        return query.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_search_teacher, parent, false);
        }
        ServicerProfile teacher = (ServicerProfile) getItem(position);
        TextView name = convertView.findViewById(R.id.tvName);
        TextView sign = convertView.findViewById(R.id.tvSign);
        name.setText(teacher.getName());
        sign.setText(teacher.getIntroduction());
        highlight(searched(name, sign));
        convertView.setOnClickListener(v -> {
            Analytics.event(context, eventId, eventLabel);
            TeacherChatLauncher.launch(context, teacher);
        });
        return convertView;
    }

    /** The row's text that the search looks in: the nickname. */
    protected TextView searched(TextView name, TextView sign) {
        return name;
    }

    private void highlight(TextView view) {
        String text = view.getText().toString();
        int start = filter.isEmpty() ? -1 : text.toLowerCase().indexOf(filter.toLowerCase());
        view.setText(TextSpanUtils.setColorSpan(start, filter.length(), text,
                DisplayUtils.getColor(context, R.color.search_teacher_highlight)));
    }
}
