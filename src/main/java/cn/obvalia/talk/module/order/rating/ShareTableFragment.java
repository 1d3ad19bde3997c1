package cn.obvalia.talk.module.order.rating;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.obvalia.talk.R;

/**
 * The check-in share table: the invitation to share the day's check-in, shown after a rating.
 * "from" is the page that shows it, for the analytics.
 */
public class ShareTableFragment extends Fragment {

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
}
