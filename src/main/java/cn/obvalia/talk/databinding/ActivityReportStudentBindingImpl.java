/*
 * Wires the student report layout's views into its binding and keeps a single dirty flag.
 * mapBindings fills a seven-slot array from the root using sViewsWithIds. The private constructor
 * casts slots 1 to 6 into the fields, clears the root tag and registers the binding on the root.
 * invalidateAll then sets mDirtyFlags and requests a rebind, and executeBindings applies nothing
 * beyond resetting the flag.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.R;

/**
 * Binds activity_report_student.xml (generated form); it has no binding expressions.
 */
public class ActivityReportStudentBindingImpl extends ActivityReportStudentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The root occupies slot 0, so the six ids run from 1 to 6 and mapBindings is asked for 7
        // slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.avatar, 2);
        sViewsWithIds.put(R.id.text_user_name, 3);
        sViewsWithIds.put(R.id.edit_report_student, 4);
        sViewsWithIds.put(R.id.text_words_count, 5);
        sViewsWithIds.put(R.id.button_submit, 6);
    }

    public ActivityReportStudentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityReportStudentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed here is the local field count: this binding observes no fields, which
        // matches onFieldChange returning false for every call.
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[6]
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits are set until the constructor's invalidateAll narrows the value to 0x1L; both
     * values are nonzero, so a rebind is pending either way.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
