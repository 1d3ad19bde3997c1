/*
 * Draws the status as an oval background drawable, replaced on every setData call. The view starts
 * offline, and any status other than kOnline gets the offline colour.
 */
package cn.obvalia.talk.module.profile.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.obvalia.talk.profile.status.OnlineStatus;

/**
 * The dot beside a teacher's avatar: green online, grey offline.
 */
public class StatusView extends View {
    private OnlineStatus status = OnlineStatus.kOffline;

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drawing the default here means the dot shows before any status is set.
        setData(status);
    }

    public OnlineStatus getData() {
        return status;
    }

    public void setData(OnlineStatus status) {
        this.status = status;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(status == OnlineStatus.kOnline ? 0xff32d74b : 0xff9b9b9b);
        setBackground(dot);
    }
}
