/*
 * Checks, under Robolectric, that a BaseBindingActivity subclass gets its view model and its data
 * binding before initData runs, that its inflated page sits inside the base's contentContainer,
 * and that showLoading and hideLoading swap visibility between the page and a loading view. The
 * nested Page reuses the base's own layout as its page layout and keeps the view model that
 * initData saw, so the test can compare it with mViewModel after setup.
 */
package com.obvalia.baselogic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baselogic.databinding.BaseActivityBaseBindingBinding;
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseBindingActivityTest {

    public static class PageViewModel extends RendaVelViewModel {
    }

    /** A page of the base's own layout: what a bound screen gives the base. */
    public static class Page extends BaseBindingActivity<PageViewModel, BaseActivityBaseBindingBinding> {
        /**
         * Captured inside initData so the test can prove mViewModel was already set when that hook
         * ran.
         */
        RendaVelViewModel seenByInitData;

        @Override
        public int getLayoutResId() {
            return R.layout.base_activity_base_binding;
        }

        @Override
        public boolean initData() {
            seenByInitData = mViewModel;
            return true;
        }

        @Override
        public void initViews() {
        }
    }

    @Test
    public void boundPageGetsItsViewModelAndBindingBeforeInitDataAndTogglesLoading() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        assertNotNull("view model made from the type argument", page.seenByInitData);
        assertSame(page.seenByInitData, page.mViewModel);
        assertSame("page inside the base layout", page.mBindingView.getRoot().getParent(),
                page.findViewById(R.id.contentContainer));

        // Reached by position: the parent of contentContainer is expected to hold the loading view
        // at index 1, so reordering the children of the base layout breaks this lookup.
        View loading = ((ViewGroup) page.mBindingView.getRoot().getParent().getParent()).getChildAt(1);
        page.showLoading();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, page.mBindingView.getRoot().getVisibility());
        page.hideLoading();
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(page.mBindingView.getRoot().getVisibility() == View.VISIBLE);
    }
}
