/*
 * Maps sixteen views of view_appointment_big_card into ViewAppointmentBigCardBinding, with the
 * slot-0 view going straight into the cardBody field. Because the layout has no expressions,
 * construction only clears that view's tag, marks the binding dirty and requests a rebind.
 * executeBindings then just clears the mark.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.R;

/**
 * Binds view_appointment_big_card.xml (generated form); it has no binding expressions.
 */
public class ViewAppointmentBigCardBindingImpl extends ViewAppointmentBigCardBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Fifteen ids take slots 1 to 15, and mapBindings fills slot 0 without an id.
        sViewsWithIds.put(R.id.courseCard, 1);
        sViewsWithIds.put(R.id.courseBorder, 2);
        sViewsWithIds.put(R.id.courseImage, 3);
        sViewsWithIds.put(R.id.tvUnitTitle, 4);
        sViewsWithIds.put(R.id.tvCourseTitle, 5);
        sViewsWithIds.put(R.id.relativeLastCourse, 6);
        sViewsWithIds.put(R.id.teacherAvatarContainer, 7);
        sViewsWithIds.put(R.id.teacherAvatar, 8);
        sViewsWithIds.put(R.id.tvTeacherName, 9);
        sViewsWithIds.put(R.id.textAppointmentTimeTitle, 10);
        sViewsWithIds.put(R.id.textAppointmentTime, 11);
        sViewsWithIds.put(R.id.textCancelAppointment, 12);
        sViewsWithIds.put(R.id.textPreview, 13);
        sViewsWithIds.put(R.id.llEnter, 14);
        sViewsWithIds.put(R.id.textEnter, 15);
    }

    public ViewAppointmentBigCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 16 is one more than the highest slot, 15, in the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ViewAppointmentBigCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, bindings[3] must hold a CornerImageView and bindings[14] a LinearLayout. A
        // layout change that breaks these types throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (com.obvalia.talk.baseui.widgets.CornerImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[15]
            );
        // Clears the tag through the field because the slot-0 view is kept as cardBody, the same
        // view that the other bindings reach as bindings[0].
        this.cardBody.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The binding uses one dirty bit, and setting it replaces the all-ones start
                // value.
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
        // The layout has no variables, so every id is refused.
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
     * Set to all ones at field initialization, which runs after the super constructor and before
     * invalidateAll in the constructor body.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
