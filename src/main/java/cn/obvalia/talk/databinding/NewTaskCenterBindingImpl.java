/*
 * Binds the task center layout and keeps the star shop click listener in step with the activity
 * variable. Bit 0x1 of mDirtyFlags means setActivity changed the activity and bit 0x2 means
 * invalidateAll asked for a full pass. Each path calls requestRebind, and executeBindings copies
 * and clears the flags under the lock before it acts. For example, the constructor's invalidateAll
 * leaves 0x2, a later setActivity ORs in 0x1 to give 0x3, and the next pass installs the listener.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.taskcenter.view.NewTaskCenterActivity;

/**
 * Binds activity_new_task_center.xml (generated form): the star shop button calls
 * {@code activity.openStarShop()}.
 */
public class NewTaskCenterBindingImpl extends NewTaskCenterBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.flLoading, 1);
        sViewsWithIds.put(R.id.listTasksGroup, 2);
        sViewsWithIds.put(R.id.llTaskCenterEmpty, 3);
        sViewsWithIds.put(R.id.loadingView, 4);
        sViewsWithIds.put(R.id.navigationBar, 5);
        sViewsWithIds.put(R.id.refreshButton, 6);
        sViewsWithIds.put(R.id.tvStarShop, 7);
    }

    public NewTaskCenterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus seven id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NewTaskCenterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ListView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.airbnb.lottie.LottieAnimationView) bindings[4]
            , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        ((android.view.View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so a pending 0x1 is dropped; the pass still
                // runs because 0x2 alone gets through the 0x3 mask.
                mDirtyFlags = 0x2L;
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
        // Returns false for every id, so the activity can be set only through setActivity.
        return false;
    }

    @Override
    public void setActivity(@Nullable NewTaskCenterActivity activity) {
        // The field is written outside the lock; only the flag update is synchronized.
        this.mActivity = activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and zeroed in one locked step, so a setActivity that comes in after
            // this leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The lambda captures this local copy, so an installed listener keeps calling the activity
        // it was built with until a later pass replaces it.
        final NewTaskCenterActivity activity = mActivity;
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null activity the listener is cleared instead of left pointing at an old one.
            this.tvStarShop.setOnClickListener(activity == null ? null : v -> activity.openStarShop());
        }
    }

    /**
     * Starts at all ones; the constructor's invalidateAll overwrites it with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
