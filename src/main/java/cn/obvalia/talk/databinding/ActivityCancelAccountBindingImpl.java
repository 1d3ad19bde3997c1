/*
 * Binds the cancel-account layout with no data. The constructor collects its eight views by id
 * into the parent's fields and schedules one binding pass, which only clears the dirty bit.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.R;

/**
 * Binds activity_cancel_account.xml (generated form); it has no binding expressions.
 */
public class ActivityCancelAccountBindingImpl extends ActivityCancelAccountBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id gets its own slot after the root's slot 0; textContent3, for instance, goes to
        // slot 4 and so becomes bindings[4]. That gives 9 slots, the count passed to mapBindings.
        sViewsWithIds.put(R.id.cancelAccountButton, 1);
        sViewsWithIds.put(R.id.textContent1, 2);
        sViewsWithIds.put(R.id.textContent2, 3);
        sViewsWithIds.put(R.id.textContent3, 4);
        sViewsWithIds.put(R.id.textContent4, 5);
        sViewsWithIds.put(R.id.textContent5, 6);
        sViewsWithIds.put(R.id.textIndex4, 7);
        sViewsWithIds.put(R.id.textIndex5, 8);
    }

    public ActivityCancelAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityCancelAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed fields: the layout watches no observable objects, which
        // is also why onFieldChange reports no change.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        ((android.view.View) bindings[0]).setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with the single bit 0x1 and requests
        // a pass.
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
        // The bits are read under the same lock the writers use, so a change made on another
        // thread is seen consistently.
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
            mDirtyFlags = 0;
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
