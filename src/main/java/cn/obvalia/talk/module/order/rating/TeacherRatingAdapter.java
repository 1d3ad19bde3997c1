/*
 * Builds a vertical LinearLayout of TextViews once, in the constructor: a name line, one line per
 * score, then an info line left empty until setInfo fills it. Each public constructor takes the
 * name from its own profile type and hands it to the private one, so both build the same layout.
 * The class extends no adapter; the caller adds getView() to its own layout.
 */
package cn.obvalia.talk.module.order.rating;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvalia.talk.R;

import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.talk.profile.score.Score;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The header of a teacher's ratings: the teacher's name, a line for each category's score, then
 * the teacher's introduction.
 */
public class TeacherRatingAdapter {
    private final LinearLayout view;
    private final TextView info;

    public TeacherRatingAdapter(Context context, ArrayList<Score> scores, ServicerProfile teacher) {
        this(context, scores, teacher.getName());
    }

    public TeacherRatingAdapter(Context context, ArrayList<Score> scores, ServerAccountProfile teacher) {
        this(context, scores, teacher.getNickname());
    }

    private TeacherRatingAdapter(Context context, ArrayList<Score> scores, String name) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(40, 20, 40, 20);
        // Fixed ids let code holding the view find the name line by R.id.tvName and the info line
        // by R.id.tvInfo.
        line(context, name).setId(R.id.tvName);
        for (Score score : scores) {
            // Locale.ROOT keeps a dot as the decimal sign whatever the device language. A score of
            // 4.25 prints as "4.3".
            line(context, String.format(Locale.ROOT, "%s %.1f", score.getName(), score.getScore()));
        }
        // Added last, the info line sits below every score line.
        info = line(context, null);
        info.setId(R.id.tvInfo);
    }

    private TextView line(Context context, String text) {
        TextView line = new TextView(context);
        line.setText(text);
        view.addView(line);
        return line;
    }

    public View getView() {
        return view;
    }

    public void setInfo(String text) {
        info.setText(text);
    }
}
