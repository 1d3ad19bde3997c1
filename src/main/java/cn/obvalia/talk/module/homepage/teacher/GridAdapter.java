package cn.obvalia.talk.module.homepage.teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.web.WebViewActivity;

import com.obvalia.jsbridge.DefaultCallback;
import com.obvalia.talk.baseui.route.FileOpenHelper;
import com.obvalia.talk.baseui.url.ClientUrl;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher home's entry grids: each entry an icon, a title, a count (where it counts) and a
 * mark (new bookings, a lesson going on, open times set, the teacher school's new version). A tap
 * opens the entry's target: a route (with its params), a web address, the web screen with the
 * entry's page, or a screen by its class name (screens in no file of the build are logged).
 */
public class GridAdapter extends BaseAdapter {

    /** One entry; the target is a route, a web address, a screen class or a class name. */
    public static class GridItem {
        private final String title;
        private int count;
        private final int icon;
        private final boolean showCount;
        private final Object target;
        private long time;
        private DefaultCallback params;

        public GridItem(String title, int count, int icon, boolean showCount, Object target) {
            this.title = title;
            this.count = count;
            this.icon = icon;
            this.showCount = showCount;
            this.target = target;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /** A time of today (seconds) shown under the title; 0 shows none. */
        public void setTime(long time) {
            this.time = time;
        }

        public void setParams(DefaultCallback params) {
            this.params = params;
        }
    }

    private final Activity activity;
    private final ServerAccountProfile profile;
    private List<GridItem> items;
    private boolean hasSchedule;
    private boolean lastTalkActive;
    private boolean showReserveTip;
    private boolean teacherSchoolNew;

    public GridAdapter(Activity activity, ArrayList<GridItem> items, ServerAccountProfile profile) {
        this.activity = activity;
        this.items = items;
        this.profile = profile;
    }

    public void setItems(List<GridItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setHasSchedule(boolean hasSchedule) {
        this.hasSchedule = hasSchedule;
        notifyDataSetChanged();
    }

    public void setLastTalkActive(boolean active) {
        lastTalkActive = active;
        notifyDataSetChanged();
    }

    public void setShowReserveTip(boolean show) {
        showReserveTip = show;
        notifyDataSetChanged();
    }

    public void showTeacherSchoolNew() {
        teacherSchoolNew = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GridItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_servicer_home_grid, parent, false);
        GridItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.imvIcon)).setImageResource(item.icon);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(item.title);
        TextView tvCount = view.findViewById(R.id.tvCount);
        tvCount.setVisibility(item.showCount ? View.VISIBLE : View.GONE);
        tvCount.setText(String.valueOf(item.count));
        TextView tvTime = view.findViewById(R.id.tvTime);
        tvTime.setVisibility(item.time > 0 ? View.VISIBLE : View.GONE);
        tvTime.setText(item.time > 0 ? TimeFormatter.formatTime(item.time * 1000) : "");
        boolean marked = (item.icon == R.mipmap.reserve_time && showReserveTip)
                || (item.icon == R.drawable.lesson_record && lastTalkActive)
                || (item.icon == R.drawable.time_manager && hasSchedule)
                || (item.icon == R.drawable.teacher_school && teacherSchoolNew);
        view.findViewById(R.id.vMark).setVisibility(marked ? View.VISIBLE : View.GONE);
        view.setOnClickListener(v -> {
            if (item.target == WebViewActivity.class) {
                WebViewActivity.open(activity, webPage(item.icon));
            } else if (item.icon == R.mipmap.icon_podcast) {
                cn.obvalia.moments.MyPodcastActivity.start(activity, profile.getMomentsCount());
            } else {
                open(activity, item.target, item.params);
            }
        });
        return view;
    }

    /** The page of an entry that opens the web screen, by its icon. */
    private String webPage(int icon) {
        if (icon == R.drawable.course_rank) {
            return ClientUrl.kOfficialCourseTeacherRank.value() + profile.getServicerId();
        } else if (icon == R.drawable.official_teacher) {
            return ClientUrl.kTeacherFAQ.value() + profile.getServicerId();
        } else if (icon == R.drawable.icon_rank_list) {
            return ClientUrl.kTeacherRankList.value();
        } else if (icon == R.drawable.talk_custom_download) {
            return ClientUrl.kDownloadCustomerApp.value();
        } else if (icon == R.drawable.reading_download) {
            return ClientUrl.kDownloadReadingApp.value();
        }
        return ClientUrl.kTeacherSchool.value();
    }

    /** Opens a route, a web address, a screen class or a screen by its class name. */
    public static void open(Activity activity, Object target, DefaultCallback params) {
        DefaultCallback values = params == null ? new DefaultCallback() : params;
        if (target instanceof Class) {
            activity.startActivity(new Intent(activity, (Class<?>) target));
        } else if (String.valueOf(target).startsWith("/")) {
            FileOpenHelper.Companion.open(activity, (String) target, values);
        } else if (String.valueOf(target).startsWith("http")) {
            FileOpenHelper.Companion.openUrl(activity, (String) target, values);
        } else {
            FileOpenHelper.Companion.openScreen(activity, String.valueOf(target), values);
        }
    }
}
