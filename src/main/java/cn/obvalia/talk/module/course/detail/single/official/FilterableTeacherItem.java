package cn.obvalia.talk.module.course.detail.single.official;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.htjyb.image.ImageLoaders;
import cn.obvalia.talk.R;

import com.obvalia.talk.profile.profile.ServicerProfile;

/**
 * One row of the teacher picker: the teacher's avatar, name and title, and the button that picks
 * the teacher (a tap elsewhere on the row opens the chat with the teacher). The teacher already
 * chosen for the booking shows "current" and can't be picked again.
 */
public class FilterableTeacherItem {
    /** Hears the picker's rows: a teacher picked (true when taken), a row tapped. */
    public interface TeacherSelectListener {
        boolean onTeacherSelected(ServicerProfile servicerProfile);

        void onTeacherClicked(ServicerProfile servicerProfile);
    }

    private final View view;
    private final ImageView avatar;
    private final TextView name;
    private final TextView title;
    private final TextView select;

    public FilterableTeacherItem(View view) {
        this.view = view;
        avatar = view.findViewById(R.id.iv_teacher_avatar);
        name = view.findViewById(R.id.tv_teacher_name);
        title = view.findViewById(R.id.tv_teacher_title);
        select = view.findViewById(R.id.tv_select_teacher);
    }

    public void bind(final ServicerProfile teacher, boolean current, boolean requestMode, final TeacherSelectListener listener) {
        ImageLoaders.instance().display(teacher.getAvatar(), avatar);
        name.setText(teacher.getName());
        title.setText(teacher.getTitle());
        select.setEnabled(!current);
        select.setText(current ? R.string.official_course_teacher_current
                : requestMode ? R.string.official_course_teacher_select : R.string.official_course_teacher_book);
        select.setOnClickListener(v -> listener.onTeacherSelected(teacher));
        view.setOnClickListener(v -> listener.onTeacherClicked(teacher));
    }
}
