/*
 * Builds the binding for the home page course section. The public constructor has mapBindings fill
 * an 11-slot array from the root, using sViewsWithIds to decide which id goes in which slot, and
 * the private constructor casts slots 1 to 10 and passes them to the superclass. There are no
 * variables, so dirty-flag handling comes down to one pending pass that executeBindings clears.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.R;

/**
 * Binds homepage_view_course.xml (generated form); it has no binding expressions.
 */
public class HomepageViewCourseBindingImpl extends HomepageViewCourseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots start at 1 because bindings[0] holds the root, which the private constructor reads
        // separately.
        sViewsWithIds.put(R.id.rlCourseContainer, 1);
        sViewsWithIds.put(R.id.textCourseRemaining, 2);
        sViewsWithIds.put(R.id.textAppointmentClass, 3);
        sViewsWithIds.put(R.id.rlReserveList, 4);
        sViewsWithIds.put(R.id.tvReserveList, 5);
        sViewsWithIds.put(R.id.rlViceCourse, 6);
        sViewsWithIds.put(R.id.tvReamainingViceCourse, 7);
        sViewsWithIds.put(R.id.rlHomeworkContainer, 8);
        sViewsWithIds.put(R.id.textMyHomework, 9);
        sViewsWithIds.put(R.id.tvHomeworkAction, 10);
    }

    public HomepageViewCourseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 = one root slot plus ten id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private HomepageViewCourseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the table above slot for slot; a view of another type in the layout
        // makes the matching cast throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // Stores this binding on the root view's tag, where the library looks it up later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses; any nonzero value means a pass is
                // pending.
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
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers 0 observable fields, so no field change ever leads to a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits are set at first; invalidateAll in the constructor narrows the value to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
