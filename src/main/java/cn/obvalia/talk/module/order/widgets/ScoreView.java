package cn.obvalia.talk.module.order.widgets;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.talk.profile.score.Score;

/**
 * One rating category: its name and five stars. The user taps a star to give that many, unless
 * the category was already scored.
 */
public class ScoreView extends LinearLayout {
    private static final int kMaxStars = 5;
    private final TextView nameView;
    private final TextView[] stars = new TextView[kMaxStars];
    private Score category;
    private int score;

    public ScoreView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        nameView = new TextView(context);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        for (int i = 0; i < kMaxStars; i++) {
            final int count = i + 1;
            stars[i] = new TextView(context);
            stars[i].setTextSize(22);
            stars[i].setOnClickListener(v -> {
                if (isEnabled()) {
                    showStars(count);
                }
            });
            addView(stars[i]);
        }
    }

    /** Shows the category with its given score; editable: the user may still choose the stars. */
    public void setScore(Score category, boolean editable) {
        this.category = category;
        nameView.setText(category.getName());
        setEnabled(editable);
        showStars((int) Math.round(category.getScore()));
    }

    private void showStars(int count) {
        score = count;
        for (int i = 0; i < kMaxStars; i++) {
            stars[i].setText(i < count ? "\u2605" : "\u2606");
        }
    }

    /** The stars chosen, 0 for none. */
    public int getScore() {
        return score;
    }

    public String getDisplayName() {
        return category.getName();
    }

    /** The request's key of the category. */
    public String getFieldName() {
        return category.getField();
    }
}
