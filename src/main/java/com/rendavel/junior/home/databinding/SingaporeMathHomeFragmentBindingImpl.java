/*
 * Builds the home fragment's binding from an inflated root. mapBindings walks the view tree into a
 * 14-slot array, with the tagged root in slot 0 and the views listed in sViewsWithIds in slots 1
 * to 13, and the private constructor casts each slot into the parent's fields. A long of dirty
 * flags tracks pending work: invalidateAll sets it and requests a rebind, and executeBindings,
 * having no expressions to evaluate, only clears it.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import cn.obvalia.talk.module.homepage.junior.model.AppointmentAndCourseData;

import com.rendavel.junior.home.R;

/**
 * Binds singapore_math_home_fragment.xml (generated form). Its variable has no binding expression
 * in the layout: the fragment observes the data itself.
 */
public class SingaporeMathHomeFragmentBindingImpl extends SingaporeMathHomeFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings has no include slots to fill.
        sIncludes = null;
        // Keys are view ids and values are slot indexes in the bindings array; each slot must
        // match the cast in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.refreshLayout, 1);
        sViewsWithIds.put(R.id.scrollView, 2);
        sViewsWithIds.put(R.id.contentLayout, 3);
        sViewsWithIds.put(R.id.topEntranceView, 4);
        sViewsWithIds.put(R.id.topCardView, 5);
        sViewsWithIds.put(R.id.bannerView, 6);
        sViewsWithIds.put(R.id.bookingLayout, 7);
        sViewsWithIds.put(R.id.appointmentCardView, 8);
        sViewsWithIds.put(R.id.courseView, 9);
        sViewsWithIds.put(R.id.trialApplyButton, 10);
        sViewsWithIds.put(R.id.imvConnectService, 11);
        sViewsWithIds.put(R.id.loadingLayout, 12);
        sViewsWithIds.put(R.id.loadingView, 13);
    }

    public SingaporeMathHomeFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array size: the root plus the 13 id entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private SingaporeMathHomeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[1]
            , (com.obvalia.talk.baseui.widgets.ObservableScrollView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (cn.obvalia.talk.module.homepage.junior.view.NavigationBarHomepage) bindings[4]
            , (cn.obvalia.talk.module.homepage.junior.view.HomepageTopCard) bindings[5]
            , (com.obvalia.talk.baseui.widgets.ShadowedBannerView) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (cn.obvalia.talk.module.homepage.junior.view.AppointmentCardBigView) bindings[8]
            , (cn.obvalia.talk.module.homepage.junior.view.HomepageCourseView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (com.obvalia.talk.baseui.widgets.CommonAdFloatingButton) bindings[11]
            , (android.widget.FrameLayout) bindings[12]
            , (com.obvalia.talk.baseui.widgets.AnimationView) bindings[13]
            );
        // Clears the layout tag the mapper checked, then setRootTag ties this binding to the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, and any nonzero value counts as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout's variable cannot be set by id, so every id reports false.
        return false;
    }

    @Override
    public void setAppointmentAndCourseData(@Nullable LiveData<AppointmentAndCourseData> appointmentAndCourseData) {
        this.mAppointmentAndCourseData = appointmentAndCourseData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set, so the binding counts as pending even before the constructor's
     * invalidateAll narrows it to 0x1. It is read and written only under the instance lock.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
