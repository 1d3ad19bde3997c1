/*
 * Binds the lesson report layout's views and runs a rebind cycle that has nothing to apply.
 * Construction maps the root's views into a six-slot array, casts slots 1 to 5 into the superclass
 * fields, clears the root tag and attaches the binding to the root. invalidateAll then marks it
 * dirty and requests a rebind. executeBindings only resets mDirtyFlags, and setVariable and
 * onFieldChange return false for any input.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.R;

/**
 * Binds activity_report_lesson_by_student.xml (generated form); it has no binding expressions.
 */
public class ActivityReportLessonByStudentBindingImpl extends ActivityReportLessonByStudentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to its slot in the bindings array; the superclass fields take slots 1 to 5
        // in order, with slot 0 left to the root, which gives the count of 6 passed to
        // mapBindings.
        sViewsWithIds.put(R.id.text_type, 1);
        sViewsWithIds.put(R.id.list_types, 2);
        sViewsWithIds.put(R.id.edit_detail, 3);
        sViewsWithIds.put(R.id.text_count, 4);
        sViewsWithIds.put(R.id.grid_photos, 5);
    }

    public ActivityReportLessonByStudentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityReportLessonByStudentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ListView) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.GridView) bindings[5]
            );
        ((android.view.View) bindings[0]).setTag(null);
        setRootTag(root);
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
        // Clearing under the lock pairs with invalidateAll's write, so hasPendingBindings turns
        // false once a rebind has run.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
