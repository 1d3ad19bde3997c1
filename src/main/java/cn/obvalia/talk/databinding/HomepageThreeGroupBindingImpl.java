/*
 * Connects a three-item home page group view to its binding. mapBindings scans the root once and
 * places each of the six ids listed in sViewsWithIds into its numbered array slot, after which the
 * private constructor casts slots 1 to 6 to their view types and passes them up. The layout binds
 * nothing, so the dirty flag only marks that a first pass was requested, and executeBindings
 * clears it without touching any view.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.R;

/**
 * Binds homepage_view_three_group.xml (generated form); it has no binding expressions.
 */
public class HomepageThreeGroupBindingImpl extends HomepageThreeGroupBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Changing a slot number here without changing the matching cast below would hand a view
        // to the wrong field.
        sViewsWithIds.put(R.id.flThirdPositionMask, 1);
        sViewsWithIds.put(R.id.ivFirst, 2);
        sViewsWithIds.put(R.id.ivSecond, 3);
        sViewsWithIds.put(R.id.ivThird, 4);
        sViewsWithIds.put(R.id.tvFirstName, 5);
        sViewsWithIds.put(R.id.tvSecondName, 6);
    }

    public HomepageThreeGroupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root plus six mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private HomepageThreeGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // If a slot's view is not of the cast type, a ClassCastException is thrown here, so the
        // layout's widget types and these casts have to agree.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[2]
            , (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[3]
            , (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // Puts this binding in the root view's tag so the library can find the binding again from
        // the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending in hasPendingBindings.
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
            // Resetting to 0 is the entire pass; no view is updated.
            mDirtyFlags = 0;
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
