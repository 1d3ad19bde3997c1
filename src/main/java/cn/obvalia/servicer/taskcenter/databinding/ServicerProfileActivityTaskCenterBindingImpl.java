/*
 * Builds the task center activity binding from an inflated root. mapBindings collects the root and
 * the three views with ids into an array, and the constructor casts them into the base class
 * fields. The layout has no binding expressions, so the dirty flags only record that a rebind was
 * requested, and executeBindings just clears them.
 */
package cn.obvalia.servicer.taskcenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.servicer.taskcenter.R;

/**
 * Binds servicer_profile_activity_task_center.xml (generated form); it has no binding expressions.
 */
public class ServicerProfileActivityTaskCenterBindingImpl extends ServicerProfileActivityTaskCenterBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to its slot in the array that mapBindings fills; slot 0 is the root, so
        // these slots run from 1 to 3.
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.refreshLayout, 2);
        sViewsWithIds.put(R.id.rvTaskCetner, 3);
    }

    public ServicerProfileActivityTaskCenterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the array size: the root plus the three views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ServicerProfileActivityTaskCenterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[1]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[2]
            , (android.support.v7.widget.RecyclerView) bindings[3]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // The root's layout tag is cleared once the views are mapped, and setRootTag then stores
        // this binding on the root.
        setRootTag(root);
        // Marks bindings as pending, so executeBindings runs when the scheduled rebind happens.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any earlier flags; requestRebind then schedules executeBindings.
                mDirtyFlags = 0x3L;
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
        // Every variable id is refused, so the activity can only be set through setActivity.
        return false;
    }

    public void setActivity(@Nullable cn.obvalia.servicer.taskcenter.main.TaskCenterActivity activity) {
        // Only stores the activity; it sets no dirty flag and asks for no rebind, since no
        // expression reads it.
        this.mActivity = activity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is all executeBindings does; after it, hasPendingBindings returns
            // false.
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this value before any
     * binding runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
