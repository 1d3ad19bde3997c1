package cn.obvalia.talk.module.order.rating;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvalia.talk.R;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.profile.score.Score;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The header of a course's ratings: the course and its lesson count, its teacher, then a line for
 * each category's score.
 */
public class LessonRatingAdapter {
    private final LinearLayout view;
    private final TextView info;

    public LessonRatingAdapter(Context context, ArrayList<Score> scores, Teacher teacher) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(40, 20, 40, 20);
        info = line(context, null);
        info.setId(R.id.tvInfo);
        if (teacher != null) {
            line(context, teacher.getName()).setId(R.id.tvName);
        }
        for (Score score : scores) {
            line(context, String.format(Locale.ROOT, "%s %.1f", score.getName(), score.getScore()));
        }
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

    /** The course's name and how many lessons it has. */
    public void setInfo(String name, int lessonTotal) {
        info.setText(view.getContext().getString(R.string.rating_lesson_info, name, lessonTotal));
    }
}
