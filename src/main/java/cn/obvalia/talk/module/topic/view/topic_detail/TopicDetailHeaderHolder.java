/*
 * Builds a header in code: a vertical layout with a larger title above the topic text. The two
 * TextViews are kept so setTopic can refill them in place. getView returns the same layout every
 * time, so the caller adds it once and later calls only update its text.
 */
package cn.obvalia.talk.module.topic.view.topic_detail;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvalia.talk.module.topic.model.Topic;

import com.obvalia.utils.DisplayUtils;

/**
 * The topic page's first row: the topic's title and text, above its comments.
 */
public class TopicDetailHeaderHolder {
    private final LinearLayout view;
    private final TextView titleView;
    private final TextView contentView;

    public TopicDetailHeaderHolder(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        // 16dp is turned into pixels for the screen's density and used as padding on all four
        // sides.
        int padding = DisplayUtils.dpToPx(context, 16.0f);
        view.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        contentView = new TextView(context);
        view.addView(titleView);
        view.addView(contentView);
    }

    public void setTopic(Topic topic) {
        titleView.setText(topic.getTitle());
        contentView.setText(topic.getContent());
    }

    public View getView() {
        return view;
    }
}
