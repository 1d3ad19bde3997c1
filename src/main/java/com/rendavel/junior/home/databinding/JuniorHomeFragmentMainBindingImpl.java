/*
 * Turns three LiveData inputs into visibility, content, margin and text updates on the junior home
 * screen. The constructor maps the layout into a 53-slot array, hands the slots to the parent's
 * fields, registers the root and forces a full refresh. Setters and LiveData change callbacks set
 * bits in mDirtyFlags under the object lock and request a rebind. executeBindings later snapshots
 * and clears those bits, reads each LiveData's current value once and writes only the sections
 * whose bits are set. Bit 0x8, set by invalidateAll, makes every section recompute. It is also the
 * only moment the personalized strings are chosen.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.junior.home.BR;
import com.rendavel.junior.home.R;
import com.obvalia.baselogic.utils.PersonalizedRecHelper;

/**
 * The stored dirty bits are 0x1 for the primary list, 0x2 for the secondary list, 0x4 for the
 * appointment data and 0x8 for a full refresh. The higher bits from 0x10 to 0x20000 exist only in
 * the local copy inside executeBindings, where they record which branch each condition took.
 */
public class JuniorHomeFragmentMainBindingImpl extends JuniorHomeFragmentMainBinding {

    /**
     * No included sub-layouts are used, so mapBindings receives null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 11 to 52 are located by id.
        // Slots 0 to 10 have no entry here and are the views whose tags are cleared in the
        // constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_nav_bar, 11);
        sViewsWithIds.put(R.id.refreshLayout, 12);
        sViewsWithIds.put(R.id.nestedScrollView, 13);
        sViewsWithIds.put(R.id.clRefund, 14);
        sViewsWithIds.put(R.id.bv_banner, 15);
        sViewsWithIds.put(R.id.invNotice, 16);
        sViewsWithIds.put(R.id.clBindWeChat, 17);
        sViewsWithIds.put(R.id.tvBindWeChatTitle, 18);
        sViewsWithIds.put(R.id.tvBindWeChatContent, 19);
        sViewsWithIds.put(R.id.ivBindWeChatAction, 20);
        sViewsWithIds.put(R.id.clMakeupAmount, 21);
        sViewsWithIds.put(R.id.ivMakeupAmount, 22);
        sViewsWithIds.put(R.id.topCardContainer, 23);
        sViewsWithIds.put(R.id.imgFreeTrialGuide, 24);
        sViewsWithIds.put(R.id.appointmentAndCourseCard, 25);
        sViewsWithIds.put(R.id.homepageTrialCard, 26);
        sViewsWithIds.put(R.id.topCardContainerBackup, 27);
        sViewsWithIds.put(R.id.recyclerViewTabBanner, 28);
        sViewsWithIds.put(R.id.llPayfishIntroduce, 29);
        sViewsWithIds.put(R.id.flRendaVelIntroduce, 30);
        sViewsWithIds.put(R.id.tvRendaVelIntroduce, 31);
        sViewsWithIds.put(R.id.guideLine, 32);
        sViewsWithIds.put(R.id.flLessonIntroduce, 33);
        sViewsWithIds.put(R.id.tvLessonIntroduce, 34);
        sViewsWithIds.put(R.id.linearAdvertise, 35);
        sViewsWithIds.put(R.id.constrainLeftAdvertise, 36);
        sViewsWithIds.put(R.id.ivLeftAdvertise, 37);
        sViewsWithIds.put(R.id.tvLeftAdvertise, 38);
        sViewsWithIds.put(R.id.constrainRightAdvertise, 39);
        sViewsWithIds.put(R.id.ivRightAdvertise, 40);
        sViewsWithIds.put(R.id.tvRightAdvertise, 41);
        sViewsWithIds.put(R.id.imgInteractivePicBook, 42);
        sViewsWithIds.put(R.id.homepageRecTeacher, 43);
        sViewsWithIds.put(R.id.llLocked, 44);
        sViewsWithIds.put(R.id.gvLocked, 45);
        sViewsWithIds.put(R.id.tvGovBackup, 46);
        sViewsWithIds.put(R.id.goBackupDivider, 47);
        sViewsWithIds.put(R.id.tvGovBackup2, 48);
        sViewsWithIds.put(R.id.tvIcp, 49);
        sViewsWithIds.put(R.id.imvConnectService, 50);
        sViewsWithIds.put(R.id.flLazyLoading, 51);
        sViewsWithIds.put(R.id.avHomeLoading, 52);
    }
    // views
    @NonNull
    private final android.widget.TextView rendavelStudentsText;
    /**
     * This and rendavelStudentsText have no public field in the parent; only executeBindings
     * writes to them.
     */
    @NonNull
    private final android.widget.TextView rendavelCartoonText;

    /**
     * mapBindings walks the root once and returns an array of 53 slots, indices 0 to 52. The
     * private constructor then casts each slot to its view type.
     */
    public JuniorHomeFragmentMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 53, sIncludes, sViewsWithIds));
    }
    /**
     * The 3 passed to super must match the LiveData slots 0 to 2 that the setters and
     * onFieldChange use. The casts must keep the parent constructor's parameter order.
     */
    private JuniorHomeFragmentMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (com.rendavel.junior.view.AppointmentCardBigView) bindings[25]
            , (com.obvalia.talk.baseui.widgets.AnimationView) bindings[52]
            , (com.obvalia.baselogic.banner.ShadowedBannerView) bindings[15]
            , (com.rendavel.junior.view.HomepageThirdGroupView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (com.rendavel.junior.view.NavigationBarHomepage) bindings[11]
            , (com.rendavel.junior.view.RefundView) bindings[14]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.FrameLayout) bindings[51]
            , (android.widget.FrameLayout) bindings[33]
            , (android.widget.FrameLayout) bindings[30]
            , (android.view.View) bindings[47]
            , (android.view.View) bindings[32]
            , (cn.htjyb.ui.widget.list.GridViewInScrollView) bindings[45]
            , (com.rendavel.junior.view.HomepageCourseView) bindings[2]
            , (com.rendavel.junior.view.HomepagerRecTeacherView) bindings[43]
            , (com.rendavel.junior.view.HomepageTrialCard) bindings[26]
            , (android.view.View) bindings[24]
            , (com.rendavel.junior.view.InteractivePictureBookCardView) bindings[42]
            , (com.obvalia.talk.baseui.widgets.CommonAdFloatingButton) bindings[50]
            , (com.obvalia.baselogic.widgets.ImportantNoticeView) bindings[16]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (com.obvalia.talk.baseui.widgets.ObservableScrollView) bindings[13]
            , (com.rendavel.junior.view.HomepageThirdGroupView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[28]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.FrameLayout) bindings[27]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[41]
            );
        // Slots 0 to 10 are reset to a null tag once they have been mapped into fields.
        this.firstGroupView.setTag(null);
        this.courseView.setTag(null);
        this.recommendLayout.setTag(null);
        this.thirdGroupLayout.setTag(null);
        this.officialStudentLayout.setTag(null);
        this.rendavelStudentsText = (android.widget.TextView) bindings[5];
        this.rendavelStudentsText.setTag(null);
        this.rendavelCartoonText = (android.widget.TextView) bindings[9];
        this.rendavelCartoonText.setTag(null);
        this.secondGroupView.setTag(null);
        this.relativeContainer.setTag(null);
        this.ageTagContainer.setTag(null);
        this.pictureBookDailyText.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Makes the first executeBindings pass compute every section, including the three
        // PersonalizedRecHelper texts.
        invalidateAll();
    }

    /**
     * The flags are assigned rather than ORed, so any pending bits are replaced by 0x8 alone. That
     * also overwrites the all-ones initial value of mDirtyFlags. Because 0x8 is part of the masks
     * 0x9, 0xa and 0xc, the next pass still recomputes all three data sections.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit is pending, from a setter, a LiveData change or invalidateAll,
     * until executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches a generic variable id to the typed setter. It returns false for an id this layout
     * does not declare. A non-LiveData value for a known id throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.primaryGroupData == variableId) {
            setPrimaryGroupData((androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>>) variable);
        }
        else if (BR.secondaryGroupData == variableId) {
            setSecondaryGroupData((androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>>) variable);
        }
        else if (BR.appointmentCourseData == variableId) {
            setAppointmentCourseData((androidx.lifecycle.LiveData<com.rendavel.junior.model.AppointmentAndCourseData>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Slot 0 must match case 0 in onFieldChange, and updateLiveDataRegistration moves observation
     * from any earlier LiveData to this one. The bit is ORed inside the lock so setters on other
     * threads don't overwrite each other's bits.
     */
    @Override
    public void setPrimaryGroupData(@Nullable androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>> PrimaryGroupData) {
        updateLiveDataRegistration(0, (androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>>) PrimaryGroupData);
        this.mPrimaryGroupData = PrimaryGroupData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.primaryGroupData);
        super.requestRebind();
    }
    /**
     * Slot 1 and bit 0x2 pair with case 1 in onFieldChange.
     */
    @Override
    public void setSecondaryGroupData(@Nullable androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>> SecondaryGroupData) {
        updateLiveDataRegistration(1, (androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>>) SecondaryGroupData);
        this.mSecondaryGroupData = SecondaryGroupData;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.secondaryGroupData);
        super.requestRebind();
    }
    /**
     * Slot 2 and bit 0x4 pair with case 2 in onFieldChange.
     */
    @Override
    public void setAppointmentCourseData(@Nullable androidx.lifecycle.LiveData<com.rendavel.junior.model.AppointmentAndCourseData> AppointmentCourseData) {
        updateLiveDataRegistration(2, (androidx.lifecycle.LiveData<com.rendavel.junior.model.AppointmentAndCourseData>) AppointmentCourseData);
        this.mAppointmentCourseData = AppointmentCourseData;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.appointmentCourseData);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration. A true result makes the base
     * class schedule a rebind, and an unknown slot returns false so the event is ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePrimaryGroupData((androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>>) object, fieldId);
            case 1 :
                return onChangeSecondaryGroupData((androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>>) object, fieldId);
            case 2 :
                return onChangeAppointmentCourseData((androidx.lifecycle.LiveData<com.rendavel.junior.model.AppointmentAndCourseData>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePrimaryGroupData(androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>> PrimaryGroupData, int fieldId) {
        // LiveData changes arrive as BR._all, so every new value marks this section dirty.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondaryGroupData(androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>> SecondaryGroupData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppointmentCourseData(androidx.lifecycle.LiveData<com.rendavel.junior.model.AppointmentAndCourseData> AppointmentCourseData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * The flags are copied and reset inside the lock, so a change arriving during the pass sets
     * fresh bits and causes another pass rather than being lost. Each LiveData value is read with
     * getValue once per pass, and a section is written only when its own bit or 0x8 is in the
     * snapshot.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>> primaryGroupData = mPrimaryGroupData;
        androidx.lifecycle.LiveData<java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData>> secondaryGroupData = mSecondaryGroupData;
        androidx.lifecycle.LiveData<com.rendavel.junior.model.AppointmentAndCourseData> appointmentCourseData = mAppointmentCourseData;
        java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData> primaryGroupDataValue = null;
        com.rendavel.junior.model.AppointmentAndCourseData appointmentCourseDataValue = null;
        java.util.ArrayList<com.rendavel.junior.model.HomepageThirdGroupData> secondaryGroupDataValue = null;
        boolean primaryGroupDataNotNull = false;
        boolean secondaryGroupDataNotNull = false;
        boolean hasCurriculumInfo = false;

        // PersonalizedRecHelper is read only when 0x8 is set. If its result changes later, the
        // texts stay as they are until invalidateAll runs again.
        if ((dirtyFlags & 0x8L) != 0) {
            if (PersonalizedRecHelper.isEnabled()) {
                dirtyFlags |= 0x20L | 0x80L | 0x20000L;
            }
            else {
                dirtyFlags |= 0x10L | 0x40L | 0x10000L;
            }
        }
        // Mask 0x9 means the primary list changed or a full refresh was requested. 0x800 records a
        // non-null list, and 0x400 records a null list or a null LiveData.
        if ((dirtyFlags & 0x9L) != 0) {
            primaryGroupDataValue = (primaryGroupData != null) ? primaryGroupData.getValue() : null;
            primaryGroupDataNotNull = primaryGroupDataValue != null;
            if (primaryGroupDataNotNull) {
                dirtyFlags |= 0x800L;
            }
            else {
                dirtyFlags |= 0x400L;
            }
        }
        // Mask 0xa covers the secondary list. 0x200 records a non-null value and 0x100 a null one.
        if ((dirtyFlags & 0xaL) != 0) {
            secondaryGroupDataValue = (secondaryGroupData != null) ? secondaryGroupData.getValue() : null;
            secondaryGroupDataNotNull = secondaryGroupDataValue != null;
            if (secondaryGroupDataNotNull) {
                dirtyFlags |= 0x200L;
            }
            else {
                dirtyFlags |= 0x100L;
            }
        }
        // hasCurriculumInfo is false when the LiveData, its value or getCurriculumInfo() is null.
        // 0x8000 and 0x4000 record the outcome.
        if ((dirtyFlags & 0xcL) != 0) {
            appointmentCourseDataValue = (appointmentCourseData != null) ? appointmentCourseData.getValue() : null;
            hasCurriculumInfo = ((appointmentCourseDataValue != null) ? appointmentCourseDataValue.getCurriculumInfo() : null) != null;
            if (hasCurriculumInfo) {
                dirtyFlags |= 0x8000L;
            }
            else {
                dirtyFlags |= 0x4000L;
            }
        }

        // group sections are shown only with at least three items
        boolean showRecommendLayout = (dirtyFlags & 0x200L) != 0
                && ((secondaryGroupDataValue != null) ? secondaryGroupDataValue.size() : 0) >= 3;
        // isOfficialStudent() is asked only when the value exists and has no curriculum info. For
        // example, a value with null curriculum info whose isOfficialStudent() returns false
        // leaves this false, and the margin below becomes 20.
        boolean showOfficialStudent = false;
        if ((dirtyFlags & 0x4000L) != 0 && appointmentCourseDataValue != null) {
            showOfficialStudent = appointmentCourseDataValue.isOfficialStudent();
        }
        // Example: a primary list of 2 items sets 0x800 but fails the size check, so
        // thirdGroupLayout is hidden, while 3 or more items show it.
        boolean showThirdGroupLayout = (dirtyFlags & 0x800L) != 0
                && ((primaryGroupDataValue != null) ? primaryGroupDataValue.size() : 0) >= 3;
        // A size result is discarded unless its section is in this pass and its list is non-null.
        if ((dirtyFlags & 0xaL) == 0 || !secondaryGroupDataNotNull) {
            showRecommendLayout = false;
        }
        if ((dirtyFlags & 0x9L) == 0 || !primaryGroupDataNotNull) {
            showThirdGroupLayout = false;
        }
        // The default of 0 is never written to the view, because the margin is applied only inside
        // the 0xc block that assigns it.
        int ageTagMarginTop = 0;
        if ((dirtyFlags & 0xcL) != 0) {
            // curriculum info also counts as an official student
            if (hasCurriculumInfo) {
                showOfficialStudent = true;
            }
            // The visibility result is recorded as 0x2000 or 0x1000. Hiding the official-student
            // layout gives the age tag a top margin of 20, and showing it gives 0.
            dirtyFlags |= showOfficialStudent ? 0x2000L : 0x1000L;
            ageTagMarginTop = !showOfficialStudent ? 20 : 0;
        }
        else {
            // This value is not used, because the appointment block below is skipped whenever this
            // branch runs.
            showOfficialStudent = false;
        }

        // The secondary list, null included, goes to firstGroupView, and the same list drives
        // recommendLayout's visibility.
        if ((dirtyFlags & 0xaL) != 0) {
                com.obvalia.talk.baseui.ext.KotlinExtKt.bindGroupData(this.firstGroupView, secondaryGroupDataValue);
                com.obvalia.talk.baseui.ext.KotlinExtKt.setVisible(this.recommendLayout, showRecommendLayout);
        }
        // courseView receives the whole appointment value, which may be null, alongside the
        // visibility and margin worked out above.
        if ((dirtyFlags & 0xcL) != 0) {
                com.obvalia.talk.baseui.ext.KotlinExtKt.bindCourseData(this.courseView, appointmentCourseDataValue);
                com.obvalia.talk.baseui.ext.KotlinExtKt.setVisible(this.officialStudentLayout, showOfficialStudent);
                com.obvalia.talk.baseui.ext.KotlinExtKt.setMarginTop(this.ageTagContainer, ageTagMarginTop);
        }
        // The primary list, null included, goes to secondGroupView, and the same list drives
        // thirdGroupLayout's visibility.
        if ((dirtyFlags & 0x9L) != 0) {
                com.obvalia.talk.baseui.ext.KotlinExtKt.setVisible(this.thirdGroupLayout, showThirdGroupLayout);
                com.obvalia.talk.baseui.ext.KotlinExtKt.bindGroupData(this.secondGroupView, primaryGroupDataValue);
        }
        // Each text view takes the _rec string when PersonalizedRecHelper is enabled and the plain
        // string otherwise, resolved through that view's own resources.
        if ((dirtyFlags & 0x8L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rendavelStudentsText, PersonalizedRecHelper.isEnabled()
                        ? this.rendavelStudentsText.getResources().getString(R.string.junior_homepage_rendavel_students_rec)
                        : this.rendavelStudentsText.getResources().getString(R.string.junior_homepage_rendavel_students));
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rendavelCartoonText, PersonalizedRecHelper.isEnabled()
                        ? this.rendavelCartoonText.getResources().getString(R.string.junior_homepage_rendavel_cartoon_rec)
                        : this.rendavelCartoonText.getResources().getString(R.string.junior_homepage_rendavel_cartoon));
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pictureBookDailyText, PersonalizedRecHelper.isEnabled()
                        ? this.pictureBookDailyText.getResources().getString(R.string.junior_homepage_picture_book_daily_rec)
                        : this.pictureBookDailyText.getResources().getString(R.string.junior_homepage_picture_book_daily));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
