/*
 * Turns a layout resource id and an inflated root view into the matching binding object for 26
 * layouts. A static table maps each R.layout id to a small internal code. getDataBinder looks the
 * code up and insists that the root view carries a tag. A switch on the code then checks the tag
 * against the one string expected for that layout before constructing its binding. Unknown layouts
 * yield null, and the overload that takes several root views returns null for every layout.
 */
package cn.obvalia.talk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.R;

/**
 * Maps the app module's bound layouts of the build to their bindings (generated form). The first
 * commit's mapper of this module lists other bindings and stays out of the build (README).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Codes start at 1, not 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder reads 0 as not in the table; any new code must stay positive and unique.
   */
  private static final int LAYOUT_ACTIVITYAPPOINTMENTJUNIOR = 1;

  private static final int LAYOUT_ACTIVITYBADGECENTERJUNIOR = 2;

  private static final int LAYOUT_ACTIVITYCANCELACCOUNT = 3;

  private static final int LAYOUT_ACTIVITYNEWTASKCENTER = 4;

  private static final int LAYOUT_ACTIVITYPERMISSIONTIP = 5;

  private static final int LAYOUT_ACTIVITYSHAREBADGE = 6;

  private static final int LAYOUT_ACTIVITYTOPICDETAIL = 7;

  private static final int LAYOUT_ACTIVITYTOPICLIST = 8;

  private static final int LAYOUT_ACTIVITYTRANSLATIONLANGUAGE = 9;

  private static final int LAYOUT_DISTRIBUTEACTIVITYDISTRIBUTECENTER = 10;

  private static final int LAYOUT_HOMEPAGEVIEWTHREEGROUP = 11;

  private static final int LAYOUT_TPRACTIVITYTPRDETAIL = 12;

  private static final int LAYOUT_TPRACTIVITYTPRLIST = 13;

  private static final int LAYOUT_TPRFRAGMENTTRPLIST = 14;

  private static final int LAYOUT_VIEWAPPOINTMENTBIGCARD = 15;

  /**
   * From 16 on, the codes no longer follow the alphabetical order of the layouts; only uniqueness
   * matters, since the codes serve just as lookup values and switch labels.
   */
  private static final int LAYOUT_HOMEPAGEVIEWCOURSE = 16;

  private static final int LAYOUT_SETTINGSACTIVITYVIEWSALARYACCOUNT = 17;

  private static final int LAYOUT_SETTINGSACTIVITYEDITSALARYACCOUNT = 18;

  private static final int LAYOUT_SETTINGSACTIVITYEDITSALARYSELECTACCOUNTLOCATION = 19;

  private static final int LAYOUT_SETTINGSFRAGMENTVIEWSALARYACCOUNTPAYONNER = 20;

  private static final int LAYOUT_ACTIVITYREPORTSTUDENT = 21;

  private static final int LAYOUT_ACTIVITYREPORTSTUDENTHISTORY = 22;

  private static final int LAYOUT_ACTIVITYREPORTLESSONBYSTUDENT = 23;

  private static final int LAYOUT_ACTIVITYSETTING = 24;

  private static final int LAYOUT_VIEWITEMBINDSTUDYPLANTIME = 25;

  private static final int LAYOUT_VIEWITEMBINDSTUDYPLANADD = 26;

  /**
   * Capacity 26 fits the 26 codes. Adding a layout needs three matching edits: a constant, a put
   * below and a switch case. A put without a case falls out of the switch and returns null, and a
   * case without a put is never reached.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(26);

  static {
    // Keys are R.layout ids and values are the internal codes 1 to 26 declared above.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_appointment_junior, LAYOUT_ACTIVITYAPPOINTMENTJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_badge_center_junior, LAYOUT_ACTIVITYBADGECENTERJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cancel_account, LAYOUT_ACTIVITYCANCELACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_task_center, LAYOUT_ACTIVITYNEWTASKCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_permission_tip, LAYOUT_ACTIVITYPERMISSIONTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share_badge, LAYOUT_ACTIVITYSHAREBADGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_topic_detail, LAYOUT_ACTIVITYTOPICDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_topic_list, LAYOUT_ACTIVITYTOPICLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_translation_language, LAYOUT_ACTIVITYTRANSLATIONLANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.distribute_activity_distribute_center, LAYOUT_DISTRIBUTEACTIVITYDISTRIBUTECENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.homepage_view_three_group, LAYOUT_HOMEPAGEVIEWTHREEGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tpr_activity_tpr_detail, LAYOUT_TPRACTIVITYTPRDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tpr_activity_tpr_list, LAYOUT_TPRACTIVITYTPRLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tpr_fragment_trp_list, LAYOUT_TPRFRAGMENTTRPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_appointment_big_card, LAYOUT_VIEWAPPOINTMENTBIGCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.homepage_view_course, LAYOUT_HOMEPAGEVIEWCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_activity_view_salary_account, LAYOUT_SETTINGSACTIVITYVIEWSALARYACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_activity_edit_salary_account, LAYOUT_SETTINGSACTIVITYEDITSALARYACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_activity_edit_salary_select_account_location, LAYOUT_SETTINGSACTIVITYEDITSALARYSELECTACCOUNTLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_fragment_view_salary_account_payonner, LAYOUT_SETTINGSFRAGMENTVIEWSALARYACCOUNTPAYONNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_report_student, LAYOUT_ACTIVITYREPORTSTUDENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_report_student_history, LAYOUT_ACTIVITYREPORTSTUDENTHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_report_lesson_by_student, LAYOUT_ACTIVITYREPORTLESSONBYSTUDENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_bind_study_plan_time, LAYOUT_VIEWITEMBINDSTUDYPLANTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_bind_study_plan_add, LAYOUT_VIEWITEMBINDSTUDYPLANADD);
  }

  /**
   * Resolves one root view in three steps: code lookup, tag presence check, then a per-layout tag
   * comparison. The result is a new binding built on that view, null for a layout outside the
   * table, or an exception for a missing or unexpected tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Example: a layoutId that was never put into the table gives 0, the check below fails and the
    // method returns null without touching the view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Stored codes are all positive, so this test only excludes the 0 of a missing key.
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so an untagged view of an unknown layout still
      // just gets null.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag fails here, before the switch, for every known layout alike.
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 26 codes has a case, and each case either returns or throws, so control leaves
      // the switch only in those two ways.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAPPOINTMENTJUNIOR: {
          // The tag must equal exactly layout/ plus the layout name plus _0; calling equals on the
          // literal means a tag that is not a String simply fails the match and reaches the throw.
          if ("layout/activity_appointment_junior_0".equals(tag)) {
            return new ActivityAppointmentJuniorBindingImpl(bindingComponent, view);
          }
          // The message echoes the received tag, which shows when a root view came from a
          // different layout than the one layoutId names.
          throw new IllegalArgumentException("The tag for activity_appointment_junior is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBADGECENTERJUNIOR: {
          if ("layout/activity_badge_center_junior_0".equals(tag)) {
            // The class name here does not follow the layout name; the same holds for other cases
            // such as activity_share_badge, activity_topic_list and activity_setting, so search by
            // the tag string rather than by class name.
            return new JuniorBadgeCenterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_badge_center_junior is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCANCELACCOUNT: {
          if ("layout/activity_cancel_account_0".equals(tag)) {
            return new ActivityCancelAccountBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cancel_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWTASKCENTER: {
          if ("layout/activity_new_task_center_0".equals(tag)) {
            return new NewTaskCenterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_task_center is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERMISSIONTIP: {
          if ("layout/activity_permission_tip_0".equals(tag)) {
            // The constructor of ActivityPermissionTipBindingImpl sets this root tag to null after
            // mapping its views, so the tag serves only this one check at creation; the report,
            // topic detail and translation language cases behave the same way.
            return new ActivityPermissionTipBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_permission_tip is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHAREBADGE: {
          if ("layout/activity_share_badge_0".equals(tag)) {
            return new ShareBadgeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_badge is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTOPICDETAIL: {
          if ("layout/activity_topic_detail_0".equals(tag)) {
            return new ActivityTopicDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_topic_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTOPICLIST: {
          if ("layout/activity_topic_list_0".equals(tag)) {
            return new TopicListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_topic_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRANSLATIONLANGUAGE: {
          if ("layout/activity_translation_language_0".equals(tag)) {
            return new ActivityTranslationLanguageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_translation_language is invalid. Received: " + tag);
        }
        case  LAYOUT_DISTRIBUTEACTIVITYDISTRIBUTECENTER: {
          if ("layout/distribute_activity_distribute_center_0".equals(tag)) {
            return new DistributeCenterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for distribute_activity_distribute_center is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEPAGEVIEWTHREEGROUP: {
          if ("layout/homepage_view_three_group_0".equals(tag)) {
            return new HomepageThreeGroupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for homepage_view_three_group is invalid. Received: " + tag);
        }
        case  LAYOUT_TPRACTIVITYTPRDETAIL: {
          if ("layout/tpr_activity_tpr_detail_0".equals(tag)) {
            return new TprDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tpr_activity_tpr_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_TPRACTIVITYTPRLIST: {
          if ("layout/tpr_activity_tpr_list_0".equals(tag)) {
            return new TprActivityTprListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tpr_activity_tpr_list is invalid. Received: " + tag);
        }
        case  LAYOUT_TPRFRAGMENTTRPLIST: {
          if ("layout/tpr_fragment_trp_list_0".equals(tag)) {
            return new TprFragmentTrpListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tpr_fragment_trp_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWAPPOINTMENTBIGCARD: {
          if ("layout/view_appointment_big_card_0".equals(tag)) {
            return new ViewAppointmentBigCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_appointment_big_card is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEPAGEVIEWCOURSE: {
          if ("layout/homepage_view_course_0".equals(tag)) {
            return new HomepageViewCourseBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for homepage_view_course is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSACTIVITYVIEWSALARYACCOUNT: {
          if ("layout/settings_activity_view_salary_account_0".equals(tag)) {
            return new SettingsActivityViewSalaryAccountBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for settings_activity_view_salary_account is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSACTIVITYEDITSALARYACCOUNT: {
          if ("layout/settings_activity_edit_salary_account_0".equals(tag)) {
            return new SettingsEditSalaryAccountBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for settings_activity_edit_salary_account is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSACTIVITYEDITSALARYSELECTACCOUNTLOCATION: {
          if ("layout/settings_activity_edit_salary_select_account_location_0".equals(tag)) {
            return new SettingsActivityEditSalarySelectAccountLocationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for settings_activity_edit_salary_select_account_location is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSFRAGMENTVIEWSALARYACCOUNTPAYONNER: {
          if ("layout/settings_fragment_view_salary_account_payonner_0".equals(tag)) {
            return new SettingsFragmentViewSalaryAccountPayonnerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for settings_fragment_view_salary_account_payonner is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREPORTSTUDENT: {
          if ("layout/activity_report_student_0".equals(tag)) {
            return new ActivityReportStudentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_report_student is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREPORTSTUDENTHISTORY: {
          if ("layout/activity_report_student_history_0".equals(tag)) {
            return new ActivityReportStudentHistoryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_report_student_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREPORTLESSONBYSTUDENT: {
          if ("layout/activity_report_lesson_by_student_0".equals(tag)) {
            return new ActivityReportLessonByStudentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_report_lesson_by_student is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new SettingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMBINDSTUDYPLANTIME: {
          if ("layout/view_item_bind_study_plan_time_0".equals(tag)) {
            return new ViewItemBindStudyPlanTimeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_item_bind_study_plan_time is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMBINDSTUDYPLANADD: {
          if ("layout/view_item_bind_study_plan_add_0".equals(tag)) {
            return new ViewItemBindStudyPlanAddBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_item_bind_study_plan_add is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0, since every positive code has a case that returns
    // or throws.
    return null;
  }

  /**
   * Returns null whatever the views or layoutId, so none of the 26 layouts is bound through this
   * multi-view entry point; only the single-view overload builds bindings.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }
}
