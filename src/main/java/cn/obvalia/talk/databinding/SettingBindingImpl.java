/*
 * Builds the settings screen binding from an inflated view tree. A static id-to-slot table drives
 * mapBindings, and the private constructor casts the 29 found views into the abstract parent's
 * fields. A single dirty flag, guarded by the object's lock, is the only state: invalidateAll sets
 * it, hasPendingBindings reads it, and executeBindings clears it without touching any view.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.R;

/**
 * Binds activity_setting.xml (generated form); it has no binding expressions.
 */
public class SettingBindingImpl extends SettingBinding {

    /**
     * Set to null below because this layout includes no other layouts, so mapBindings creates no
     * nested bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots start at 1 because slot 0 holds the root. For example, R.id.navBar goes to slot 1, is
     * cast to NavigationBar, and is passed as the first view argument.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.navBar, 1);
        sViewsWithIds.put(R.id.vgDefaultReceiveCallMode, 2);
        sViewsWithIds.put(R.id.tvDefaultReceiveCallMode, 3);
        sViewsWithIds.put(R.id.switchVibrate, 4);
        sViewsWithIds.put(R.id.rl_firebase_cloud_messaging, 5);
        sViewsWithIds.put(R.id.switchFireBase, 6);
        sViewsWithIds.put(R.id.vgClassRoomVideo, 7);
        sViewsWithIds.put(R.id.switchClassRoomVideo, 8);
        sViewsWithIds.put(R.id.vgJuniorSetting, 9);
        sViewsWithIds.put(R.id.vgParentCheck, 10);
        sViewsWithIds.put(R.id.switchParentCheck, 11);
        sViewsWithIds.put(R.id.rl_eye_protection, 12);
        sViewsWithIds.put(R.id.switchEyeProtection, 13);
        sViewsWithIds.put(R.id.vgUniversal, 14);
        sViewsWithIds.put(R.id.vgTranslateLanguage, 15);
        sViewsWithIds.put(R.id.tvTranslateLanguage, 16);
        sViewsWithIds.put(R.id.tvInviter, 17);
        sViewsWithIds.put(R.id.vgOptionalSetting, 18);
        sViewsWithIds.put(R.id.tvNotification, 19);
        sViewsWithIds.put(R.id.text_clean_message_cache, 20);
        sViewsWithIds.put(R.id.text_business_cooperation, 21);
        sViewsWithIds.put(R.id.text_user_agreement, 22);
        sViewsWithIds.put(R.id.text_privacy, 23);
        sViewsWithIds.put(R.id.text_write_off, 24);
        sViewsWithIds.put(R.id.tvGiveALike, 25);
        sViewsWithIds.put(R.id.vgUpdate, 26);
        sViewsWithIds.put(R.id.tvVersion, 27);
        sViewsWithIds.put(R.id.bnLogout, 28);
        sViewsWithIds.put(R.id.tvDebugInfo, 29);
    }

    public SettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 30 slots: the root at 0 plus the 29 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private SettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields. Each cast must match the layout's view class, or construction
        // throws ClassCastException.
        super(bindingComponent, root, 0
            , (com.obvalia.talk.baseui.widgets.NavigationBar) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Switch) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Switch) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.Switch) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.Switch) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.Switch) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            );
        ((android.view.View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests the first rebind, so hasPendingBindings returns
        // true until executeBindings has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This lock is shared with hasPendingBindings and executeBindings, so the flag is read and
        // written consistently across threads.
        synchronized(this) {
                // 0x1 is the only bit this class ever sets.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones initial value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields were registered, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the only work here. Example: construction leaves 0x1, so
            // hasPendingBindings is true; after this line runs the flag is 0 and it returns false.
            mDirtyFlags = 0;
        }
    }

    /**
     * Set to all ones once the super constructor returns, before the rest of this class's
     * constructor runs. invalidateAll then replaces it with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
