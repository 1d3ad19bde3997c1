/*
 * Concrete binding of the base layout: it finds the three id-bearing views once, passes them to
 * the abstract parent, and keeps a single dirty flag, so a bind only clears that flag because the
 * layout has no expressions or variables.
 */
package com.obvalia.talk.baselogic.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.talk.baselogic.R;

/**
 * Binds the base layout (generated form); it has no binding expressions.
 */
public class BaseActivityBaseBindingBindingImpl extends BaseActivityBaseBindingBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each number is a slot of the array that mapBindings fills; slot 0 holds the root.
        sViewsWithIds.put(R.id.contentContainer, 1);
        sViewsWithIds.put(R.id.loadingContainer, 2);
        sViewsWithIds.put(R.id.loadingView, 3);
    }

    public BaseActivityBaseBindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree into an array of 4 entries: the root, then the
        // three views by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BaseActivityBaseBindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (com.obvalia.talk.baseui.widgets.AnimationView) bindings[3]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // Tagging the root lets this binding be found from the view later; invalidateAll then
        // schedules the first bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only dirty flag, since no variables or observed fields exist.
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
        // With no layout variables, every variable id is refused with false.
        return false;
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
     * The all-ones start is replaced by invalidateAll during construction, so afterwards bit 0
     * alone marks a pending bind.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
