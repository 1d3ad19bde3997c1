/*
 * Shows the signed-in user's check-in days and lets the user share them. onViewCreated starts the
 * days request, and its listener fills the count line and adds one TextView per day to the table.
 * The share button sends the count line's text as it stands at the moment of the tap. share() logs
 * under the "from" argument, so the fragment must be made through newInstance or getArguments()
 * returns null.
 */
package cn.obvalia.talk.module.order.rating;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.htjyb.web.JsonUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.obvalia.share.ShareDefines;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.share.ViewShare;
import com.obvalia.talk.baseui.url.ClientUrl;
import com.obvalia.utils.toast.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The check-in share table: the user's check-in days as the server has them, one a row, and the
 * share of them through the share sheet. "from" is the page that shows it, for the analytics.
 */
public class ShareTableFragment extends Fragment {

    /**
     * Keeping the page name in the arguments bundle lets it survive the system recreating the
     * fragment.
     */
    public static ShareTableFragment newInstance(String from) {
        ShareTableFragment fragment = new ShareTableFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_table, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView daysText = view.findViewById(R.id.tvCheckInDays);
        LinearLayout table = view.findViewById(R.id.vgCheckInTable);
        new HttpTaskBuilder("/kidapi/checkin/days/get").put("uid", AppContext.account().getUserId()).setListener(task -> {
            // ent is null both for a failed request and for a success whose data has no "ent".
            // Both cases end at the toast below.
            JSONObject ent = task.result.success ? task.result.data.optJSONObject("ent") : null;
            // The answer can arrive after the fragment has been detached. Past this point
            // getString needs an attached fragment and getActivity would return null.
            if (!isAdded()) {
                return;
            }
            if (ent == null) {
                ToastUtil.show(task.result.errorMessage());
                return;
            }
            JSONArray days = ent.optJSONArray("days");
            // A missing days array counts as 0, so the line still shows a count and the table
            // stays empty. Three entries give count 3 and three rows.
            int count = days == null ? 0 : days.length();
            daysText.setText(getString(R.string.rating_check_in_days, count));
            for (int i = 0; i < count; i++) {
                TextView row = new TextView(getActivity());
                row.setText(days.optString(i));
                table.addView(row);
            }
        }).execute();
        view.findViewById(R.id.btnShareCheckIn).setOnClickListener(v -> share(daysText.getText().toString()));
    }

    /** The check-in page of the user (the ranking page's link) with the days' line, on the sheet's channel. */
    private void share(String days) {
        Analytics.event(getActivity(), getArguments().getString("from"), "分享点击");
        ViewShare share = new ViewShare(getActivity());
        // The link pattern is filled with the user id first and then the app type, in that order.
        // The days text goes in as the second piece of share info.
        share.setShareInfo(getString(R.string.rating_share_check_in), days, String.format(ClientUrl.kCheckInRating.value(),
                AppContext.account().getUserId(), BaseApp.appType()), null, "");
        share.setShareCallback(new JsonUtils.ShareCallback() {
            @Override
            public void onShareClick(ShareDefines.ShareChannel channel) {
            }

            @Override
            public void onShareReturn(boolean sent, ShareDefines.ShareChannel channel) {
                // The toast appears only for a share that was not sent.
                if (!sent) {
                    ToastUtil.show(R.string.share_app_absent);
                }
            }
        });
        share.showShareDialog(getString(R.string.share), false, share::onEditItemSelected);
    }
}
