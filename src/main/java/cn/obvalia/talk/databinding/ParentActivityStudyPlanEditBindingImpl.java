/*
 * Connects an inflated layout to its abstract binding: a static table gives each of 46 view ids a
 * slot number, the library's mapBindings walks the view tree to fill an array with the matching
 * views, and the private constructor casts each slot and passes it up so the base class can expose
 * it as a field. No variables or observed fields are declared, and no dirty state is kept, so the
 * update hooks report no work and the object mainly serves as a holder of view references.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.obvalia.talk.R;

/**
 * Binds the fixed bookings' edit screen (generated form); it has no binding expressions.
 */
public class ParentActivityStudyPlanEditBindingImpl extends ParentActivityStudyPlanEditBinding {

    /**
     * Maps each layout view id to its slot in the bindings array. Slot 0 is reserved for the root,
     * so ids start at 1, and the highest slot, 46, fixes the array size of 47 used in the public
     * constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: R.id.clEmptyRootView goes to slot 1, which the private constructor casts to
        // View and passes as the first view argument.
        sViewsWithIds.put(R.id.clEmptyRootView, 1);
        sViewsWithIds.put(R.id.clNoTeacherTime, 2);
        sViewsWithIds.put(R.id.clRootView, 3);
        sViewsWithIds.put(R.id.clTeacherTime, 4);
        sViewsWithIds.put(R.id.constrainBannerContent, 5);
        sViewsWithIds.put(R.id.ivAvatar, 6);
        sViewsWithIds.put(R.id.ivBack, 7);
        sViewsWithIds.put(R.id.ivBannerClose, 8);
        sViewsWithIds.put(R.id.ivEmptyBack, 9);
        sViewsWithIds.put(R.id.ivShow, 10);
        // Slot 11 is cast to a RecyclerView in the private constructor. The view with this id in
        // the layout must be that class, or construction throws ClassCastException.
        sViewsWithIds.put(R.id.recyclerView, 11);
        sViewsWithIds.put(R.id.tvBannerText, 12);
        sViewsWithIds.put(R.id.tvChangeTeacher, 13);
        sViewsWithIds.put(R.id.tvEdit, 14);
        sViewsWithIds.put(R.id.tv_fri, 15);
        sViewsWithIds.put(R.id.tv_fri_date, 16);
        sViewsWithIds.put(R.id.tv_mon, 17);
        sViewsWithIds.put(R.id.tv_mon_date, 18);
        sViewsWithIds.put(R.id.tv_sat, 19);
        sViewsWithIds.put(R.id.tv_sat_date, 20);
        sViewsWithIds.put(R.id.tvScheduleCount, 21);
        sViewsWithIds.put(R.id.tvShow, 22);
        sViewsWithIds.put(R.id.tvStartTime, 23);
        sViewsWithIds.put(R.id.tvStartTimeDes, 24);
        sViewsWithIds.put(R.id.tv_sun, 25);
        sViewsWithIds.put(R.id.tv_sun_date, 26);
        sViewsWithIds.put(R.id.tvTeacherName, 27);
        sViewsWithIds.put(R.id.tvTeacherTitle, 28);
        sViewsWithIds.put(R.id.tv_thu, 29);
        sViewsWithIds.put(R.id.tv_thu_date, 30);
        sViewsWithIds.put(R.id.tv_tue, 31);
        sViewsWithIds.put(R.id.tv_tue_date, 32);
        sViewsWithIds.put(R.id.tv_wed, 33);
        sViewsWithIds.put(R.id.tv_wed_date, 34);
        sViewsWithIds.put(R.id.vEmptyContent, 35);
        sViewsWithIds.put(R.id.v_fri, 36);
        sViewsWithIds.put(R.id.v_mon, 37);
        sViewsWithIds.put(R.id.v_sat, 38);
        sViewsWithIds.put(R.id.vSchedule, 39);
        sViewsWithIds.put(R.id.vScheduleCount, 40);
        sViewsWithIds.put(R.id.vSelect, 41);
        sViewsWithIds.put(R.id.vSelectTeacher, 42);
        sViewsWithIds.put(R.id.v_sun, 43);
        sViewsWithIds.put(R.id.v_thu, 44);
        sViewsWithIds.put(R.id.v_tue, 45);
        sViewsWithIds.put(R.id.v_wed, 46);
    }

    /**
     * Entry point used once the layout is inflated. It first collects the views named in
     * sViewsWithIds from root, then hands the filled array to the private constructor.
     */
    public ParentActivityStudyPlanEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 47 is the root slot plus the 46 mapped ids. The null argument means the layout includes
        // no other layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 47, null, sViewsWithIds));
    }
    private ParentActivityStudyPlanEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class that no observable fields are tracked. The view arguments
        // must follow the base constructor's parameter order slot by slot; a swap would bind a
        // view to the wrong field or fail a cast.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.support.v7.widget.RecyclerView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.view.View) bindings[35]
            , (android.view.View) bindings[36]
            , (android.view.View) bindings[37]
            , (android.view.View) bindings[38]
            , (android.view.View) bindings[39]
            , (android.view.View) bindings[40]
            , (android.view.View) bindings[41]
            , (android.view.View) bindings[42]
            , (android.view.View) bindings[43]
            , (android.view.View) bindings[44]
            , (android.view.View) bindings[45]
            , (android.view.View) bindings[46]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // Runs after the root's own tag has been cleared just above. It records this binding on
        // root so the binding can be found again from the view.
        setRootTag(root);
        // Schedules a first rebind, even though executeBindings has nothing to apply.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // No flags are kept in this class, so the call only asks the base class to schedule
        // executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns false even right after invalidateAll, because this class records no pending
        // state.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so every id is reported as not handled and the value
        // is ignored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registered 0 local fields, so nothing is observed here; false means no
        // change calls for a rebind.
        return false;
    }

    /**
     * Left empty because no view property depends on any variable.
     */
    @Override
    protected void executeBindings() {
    }
}
