package com.obvalia.talk.baseui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalia.utils.EventMessage;
import com.obvalia.utils.event.EventSubscriber;

import de.greenrobot.event.EventBus;

/**
 * The base of the support-library fragments (the parent app's tabs): the layout is inflated into
 * rootView, then initData decides whether the page is set up (false leaves it empty, as the tab
 * stays in its host); initViews follows. The fragment hears the app's events while it lives.
 */
public abstract class BaseFragment extends Fragment implements EventSubscriber {
    protected View rootView;

    protected abstract int getLayoutResId();

    protected boolean initData() {
        return true;
    }

    protected abstract void initViews();

    /** The host activity, null while the fragment is not attached. */
    protected Activity getMActivity() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (initData()) {
            initViews();
        }
        return rootView;
    }

    @Override
    public void onEventMainThread(EventMessage event) {
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
