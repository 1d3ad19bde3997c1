package cn.obvalia.talk.utils.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvalia.talk.R;

import com.obvalia.utils.DisplayUtils;

import java.util.Calendar;

/**
 * The pop-up sheet of the teacher filter's times (in seconds): today, tomorrow, the next seven
 * days, or a time that the user picks (the screen opens its picker and hands the time back through
 * {@link #setCustomTime}: the hour from then). It stays in the screen's layout, with an arrow
 * towards the button that opened it, and closes on a choice.
 */
public class PopUpTimeSelectSheet extends LinearLayout {
    public interface TimeSelectListener {
        void onTimeSelected(long startTime, long endTime);

        void onCustomTimeClick();
    }

    private static final long DAY = 24 * 3600;
    private final View arrow;
    private TimeSelectListener listener;

    public PopUpTimeSelectSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        arrow = new View(context);
        arrow.setBackgroundColor(Color.WHITE);
        int size = DisplayUtils.dpToPx(context, 8);
        addView(arrow, new LayoutParams(size, size));
        LinearLayout items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        items.setBackgroundColor(Color.WHITE);
        addView(items, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addItem(items, R.string.official_course_filter_time_today, () -> range(0, 1));
        addItem(items, R.string.official_course_filter_time_tomorrow, () -> range(1, 1));
        addItem(items, R.string.official_course_filter_time_week, () -> range(0, 7));
        addItem(items, R.string.official_course_filter_time_custom, () -> {
            if (listener != null) {
                listener.onCustomTimeClick();
            }
        });
    }

    private void addItem(LinearLayout items, int textRes, Runnable action) {
        TextView text = new TextView(getContext());
        int padding = DisplayUtils.dpToPx(getContext(), 10);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(Color.DKGRAY);
        text.setText(textRes);
        text.setOnClickListener(v -> action.run());
        items.addView(text);
    }

    /** From the start of the day in fromDay days, for days days. */
    private void range(int fromDay, int days) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long startTime = start.getTimeInMillis() / 1000 + fromDay * DAY;
        select(startTime, startTime + days * DAY);
    }

    private void select(long startTime, long endTime) {
        setVisibility(GONE);
        if (listener != null) {
            listener.onTimeSelected(startTime, endTime);
        }
    }

    /** Places the arrow and keeps the listener of the choices. */
    public void setArrow(int direction, int gravity, int offset, TimeSelectListener listener) {
        this.listener = listener;
        LayoutParams params = (LayoutParams) arrow.getLayoutParams();
        params.gravity = gravity;
        params.leftMargin = gravity == Gravity.START ? offset : 0;
        params.rightMargin = gravity == Gravity.END ? offset : 0;
        arrow.setLayoutParams(params);
    }

    /** The time that the user picked (s): the hour from then is chosen. */
    public void setCustomTime(long startTime) {
        select(startTime, startTime + 3600);
    }
}
