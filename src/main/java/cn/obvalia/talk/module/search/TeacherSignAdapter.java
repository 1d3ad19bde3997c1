package cn.obvalia.talk.module.search;

import android.content.Context;
import android.widget.TextView;

import com.obvalia.talk.baseui.utils.list.QueryList;

/** The rows of the teacher search by sign: the searched text is coloured in the sign. */
public class TeacherSignAdapter extends TeacherNameAdapter {

    public TeacherSignAdapter(Context context, QueryList query) {
        super(context, query);
    }

    @Override
    protected TextView searched(TextView name, TextView sign) {
        return sign;
    }
}
