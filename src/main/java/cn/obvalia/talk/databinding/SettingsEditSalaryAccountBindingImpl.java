/*
 * Builds the salary account editing binding. A static table assigns twelve ids to slots 1 to 12,
 * mapBindings gathers the matching views from root, and the private constructor casts each one to
 * the type its parent field expects. After construction, the object's lock guards a single dirty
 * flag: invalidateAll sets it, hasPendingBindings reads it, and executeBindings clears it.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.R;

/**
 * Binds settings_activity_edit_salary_account.xml (generated form); it has no binding expressions.
 */
public class SettingsEditSalaryAccountBindingImpl extends SettingsEditSalaryAccountBinding {

    /**
     * Null because no other layouts are included, so mapBindings creates no nested bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slot 0 is reserved for the root view, so the mapped ids start at 1.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: tvAccountLocation goes to slot 1, is cast to TextView, and becomes the first
        // view argument.
        sViewsWithIds.put(R.id.tvAccountLocation, 1);
        sViewsWithIds.put(R.id.tvCurrency, 2);
        sViewsWithIds.put(R.id.tvAirwallexRuleUrl, 3);
        sViewsWithIds.put(R.id.flFragmentContainer, 4);
        sViewsWithIds.put(R.id.viewMask, 5);
        sViewsWithIds.put(R.id.rlBankAgreementPanel, 6);
        sViewsWithIds.put(R.id.ivClosePanel, 7);
        sViewsWithIds.put(R.id.tvYunZhiFuAgreement, 8);
        sViewsWithIds.put(R.id.tvOnlinePayAgreement, 9);
        sViewsWithIds.put(R.id.viewEastmoneyDivider, 10);
        sViewsWithIds.put(R.id.tvEastmoneyAgreementTitle, 11);
        sViewsWithIds.put(R.id.tvEastmoneyAgreement, 12);
    }

    public SettingsEditSalaryAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root plus the 12 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private SettingsEditSalaryAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields. Casts such as RelativeLayout for slot 6 must match the layout, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.view.View) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        ((android.view.View) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the dirty flag and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit ever set.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the all-ones start value, means a rebind is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so every id is rejected and the value is ignored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind, since no view property depends on any value.
            mDirtyFlags = 0;
        }
    }

    /**
     * All ones until the constructor's invalidateAll replaces it with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
