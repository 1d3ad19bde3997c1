/*
 * Hosts a BaseFragment subclass in a plain FragmentActivity to check the order of its setup hooks
 * and that its binding root is its root view. It also checks how the fragmentShowNavBar argument
 * and a failing initData affect the nav bar, and its EventBus registration over its life. Page
 * logs each hook into steps, and dataOk lets a test make initData fail. host attaches a page with
 * commitNow, so every hook has run when it returns.
 */
package com.obvalia.baselogic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baselogic.databinding.BaseActivityBaseBindingBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /** A page of the base's own layout; its nav bar is the loading container. */
    public static class Page extends BaseFragment<BaseActivityBaseBindingBinding> {
        /**
         * Hook names in call order; the initViews entry also records whether the binding root is
         * the fragment's root view.
         */
        final List<String> steps = new ArrayList<>();
        boolean dataOk = true;

        @Override
        protected int getLayoutResId() {
            return R.layout.base_activity_base_binding;
        }

        @Override
        protected boolean initData() {
            steps.add("initData");
            return dataOk;
        }

        @Override
        protected void initViews() {
            steps.add("initViews:" + (getDataBindingView().getRoot() == getRootView()));
        }

        @Override
        protected void loadData() {
            steps.add("loadData");
        }

        @Override
        public View getNavBar() {
            // The nav bar is the loading container of the reused base layout, so its visibility
            // shows how the base handled the nav-bar argument.
            return getDataBindingView().loadingContainer;
        }
    }

    private static Page host(Page page, Bundle arguments) {
        page.setArguments(arguments);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so callers of host see a fully created
        // view and every hook already logged.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void pageBindsItsLayoutThenInitialisesInOrderAndFollowsTheNavBarArgument() {
        Bundle noNavBar = new Bundle();
        noNavBar.putBoolean("fragmentShowNavBar", false);
        Page page = host(new Page(), noNavBar);
        assertEquals("[initData, initViews:true, loadData]", page.steps.toString());
        assertEquals(View.GONE, page.getNavBar().getVisibility());
        assertTrue(EventBus.getDefault().isRegistered(page));

        page.requireFragmentManager().beginTransaction().remove(page).commitNow();
        assertFalse("unregistered when destroyed", EventBus.getDefault().isRegistered(page));

        Page refused = new Page();
        refused.dataOk = false;
        // Null arguments leave fragmentShowNavBar unset, and the test then expects the nav bar to
        // stay visible even though the host is finishing.
        host(refused, null);
        assertTrue("a false initData closes the host", refused.requireActivity().isFinishing());
        assertEquals(View.VISIBLE, refused.getNavBar().getVisibility());
    }
}
