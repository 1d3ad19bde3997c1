/*
 * Fills a task-center row from a TaskItem. The constructor collects the three views by id and
 * marks everything dirty. setItem stores the item and sets a dirty bit, then the library's rebind
 * pass calls executeBindings, which copies the title into tvTitle. A long of dirty bits, changed
 * only under the object's lock, records whether a pass is still owed.
 */
package cn.obvalia.servicer.taskcenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.servicer.taskcenter.R;

/**
 * Binds servicer_profile_item_task_center_content.xml (generated form); tvTitle shows the item's title.
 */
public class ServicerProfileItemTaskCenterContentBindingImpl extends ServicerProfileItemTaskCenterContentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 of the array that mapBindings fills is the root, so ivCover lands in bindings[1],
        // tvTitle in bindings[2] and tvRecordGo in bindings[3]; hence the count of 4 below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivCover, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.tvRecordGo, 3);
    }

    public ServicerProfileItemTaskCenterContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ServicerProfileItemTaskCenterContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        ((android.view.View) bindings[0]).setTag(null);
        setRootTag(root);
        // Schedules the first pass, so the title is written even if setItem is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        return false;
    }

    public void setItem(@Nullable cn.obvalia.servicer.taskcenter.model.TaskItem item) {
        this.mItem = item;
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
        synchronized(this) {
            // The bits are cleared before mItem is read, so a setItem landing after this point
            // sets a bit again and asks for another pass.
            mDirtyFlags = 0;
        }
        cn.obvalia.servicer.taskcenter.model.TaskItem item = mItem;
        // Written on every pass whatever bits were set; a null item gives null, which a TextView
        // shows as empty text.
        this.tvTitle.setText(item != null ? item.getTitle() : null);
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
