/*
 * Binds a layout that has neither views with ids nor expressions. mapBindings supplies only the
 * root, whose tag is cleared, and the binding cycle sets and clears one dirty flag.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds view_item_bind_study_plan_add.xml (generated form); it has no binding expressions.
 */
public class ViewItemBindStudyPlanAddBindingImpl extends ViewItemBindStudyPlanAddBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // A null table means no view is looked up by id, so mapBindings is asked for just 1 entry,
        // the root at slot 0.
        sViewsWithIds = null;
    }

    public ViewItemBindStudyPlanAddBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ViewItemBindStudyPlanAddBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are no views to pass on, and zero observed fields are passed.
        super(bindingComponent, root, 0
            );
        ((android.view.View) bindings[0]).setTag(null);
        setRootTag(root);
        // Even with nothing to bind, the constructor requests a rebind, so hasPendingBindings
        // returns true until that rebind runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is written; resetting the flag is the whole pass.
            mDirtyFlags = 0;
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
