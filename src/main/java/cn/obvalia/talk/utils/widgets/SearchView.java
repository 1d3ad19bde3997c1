/*
 * Builds a vertical search bar in code: a row holding an icon and a hint text, with a full-width
 * line under it. The setters only restyle those three views after construction.
 */
package cn.obvalia.talk.utils.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvalia.talk.R;

import com.obvalia.utils.DisplayUtils;

/**
 * A search bar that opens the search screen when tapped: an icon, its hint and a line below.
 */
public class SearchView extends LinearLayout {
    private final ImageView icon;
    private final TextView hint;
    private final View line;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        hint = new TextView(context);
        hint.setText(R.string.search_hint_teacher_home);
        bar.addView(icon);
        bar.addView(hint);
        line = new View(context);
        addView(bar);
        // The height of 1 is in raw pixels, not dp, so the line stays one physical pixel thick on
        // every screen density.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * The argument goes to DisplayUtils.getColor with the context, not straight to setTextColor,
     * so it is a resource id rather than a color value.
     */
    public void setTextColor(int colorRes) {
        hint.setTextColor(DisplayUtils.getColor(getContext(), colorRes));
    }

    public void setSearchIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
    }

    public void setDividerLineColor(int colorRes) {
        line.setBackgroundColor(DisplayUtils.getColor(getContext(), colorRes));
    }
}
