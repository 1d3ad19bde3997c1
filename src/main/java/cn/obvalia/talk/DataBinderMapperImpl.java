/*
 * Turns an inflated root view and an Android layout resource id into the matching generated
 * ViewDataBinding for thirty layouts of this module. A static sparse table first translates the
 * layout id into a private number from 1 to 30, and that number selects a switch case. The case
 * then checks the root view's tag before it builds the binding class. The tag is a string the data
 * binding build writes, made of the resource folder, the layout name and _0. Layout ids not in the
 * table yield null, and collectDependencies returns twenty further mappers that the data binding
 * library merges with this one. Two nested tables map tags back to layout ids and small integers
 * to binding variable names.
 */
package cn.obvalia.talk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.databinding.ActivityCustomerProfileBindingImpl;
import cn.obvalia.talk.databinding.ActivityOfficialCourseSelectTeacherNewBindingImpl;
import cn.obvalia.talk.databinding.ActivityServicerProfileJuniorBindingImpl;
import cn.obvalia.talk.databinding.ActivtiyOfficialCourseSearchTeacherBindingImpl;
import cn.obvalia.talk.databinding.AdapterAutoAppointmentBindingImpl;
import cn.obvalia.talk.databinding.AppointmentDialogFixAppointmentConfirmBindingImpl;
import cn.obvalia.talk.databinding.AppointmentDialogFixAppointmentStudySuccessionBindingImpl;
import cn.obvalia.talk.databinding.AppointmentDialogFixAppointmentSuccessBindingImpl;
import cn.obvalia.talk.databinding.AppointmentDialogFixApproachConfirmBindingImpl;
import cn.obvalia.talk.databinding.BaseActivityScreenShotBindingImpl;
import cn.obvalia.talk.databinding.BaseActivityScreenShotBindingLandImpl;
import cn.obvalia.talk.databinding.BaseActivityScreenShotBindingPortImpl;
import cn.obvalia.talk.databinding.DlgAutoAppointmentBindingImpl;
import cn.obvalia.talk.databinding.DlgAutoMoreAppointmentBindingImpl;
import cn.obvalia.talk.databinding.FollowFragmentFollowedTeacherFooterBindingImpl;
import cn.obvalia.talk.databinding.FollowFragmentFollowedTeacherHeaderBindingImpl;
import cn.obvalia.talk.databinding.FragmentFollowingsBindingImpl;
import cn.obvalia.talk.databinding.FragmentFollwersBindingImpl;
import cn.obvalia.talk.databinding.FragmentMyNewBindingImpl;
import cn.obvalia.talk.databinding.FragmentMyServicerBindingImpl;
import cn.obvalia.talk.databinding.FragmentOfficialCourseSearchTeacherBindingImpl;
import cn.obvalia.talk.databinding.FragmentOfficialCourseSelectTeacherNewBindingImpl;
import cn.obvalia.talk.databinding.FragmentOfficialCourseSelectTeacherNewOutBindingImpl;
import cn.obvalia.talk.databinding.FragmentServicerHomepageBindingImpl;
import cn.obvalia.talk.databinding.FragmentServicerProfileJuniorBindingImpl;
import cn.obvalia.talk.databinding.ItemMyMineBindingImpl;
import cn.obvalia.talk.databinding.ItemTeacherNotificationBindingImpl;
import cn.obvalia.talk.databinding.ReserveFragmentOfficialCourseSelectTeacherFollowBindingImpl;
import cn.obvalia.talk.databinding.ViewCustomerProfileDetailFragmentBindingImpl;
import cn.obvalia.talk.databinding.ViewItemTeacherCertificationBindingImpl;
import cn.obvalia.talk.databinding.ViewMyInviteBindingImpl;
import cn.obvalia.talk.databinding.ViewOtherScheduleTableFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the data binding library's mapper. Every table is static and filled once in a static
 * initializer when its class loads, so all instances share them, and no method changes them
 * afterwards.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private layout numbers start at 1, not 0, because SparseIntArray.get returns 0 for an absent
   * key. getDataBinder relies on this to tell an unknown layout (0) from the first known one (1).
   * The numbers follow the alphabetical order of the layout names, but they only need to be
   * distinct and positive.
   */
  private static final int LAYOUT_ACTIVITYCUSTOMERPROFILE = 1;

  private static final int LAYOUT_ACTIVITYOFFICIALCOURSESELECTTEACHERNEW = 2;

  private static final int LAYOUT_ACTIVITYSERVICERPROFILEJUNIOR = 3;

  private static final int LAYOUT_ACTIVTIYOFFICIALCOURSESEARCHTEACHER = 4;

  private static final int LAYOUT_ADAPTERAUTOAPPOINTMENT = 5;

  private static final int LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTCONFIRM = 6;

  private static final int LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTSTUDYSUCCESSION = 7;

  private static final int LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTSUCCESS = 8;

  private static final int LAYOUT_APPOINTMENTDIALOGFIXAPPROACHCONFIRM = 9;

  /**
   * One number covers all three configuration variants of the screen shot layout (default,
   * portrait and landscape). getDataBinder tells the variants apart by tag, not by id.
   */
  private static final int LAYOUT_BASEACTIVITYSCREENSHOT = 10;

  private static final int LAYOUT_DLGAUTOAPPOINTMENT = 11;

  private static final int LAYOUT_DLGAUTOMOREAPPOINTMENT = 12;

  private static final int LAYOUT_FOLLOWFRAGMENTFOLLOWEDTEACHERFOOTER = 13;

  private static final int LAYOUT_FOLLOWFRAGMENTFOLLOWEDTEACHERHEADER = 14;

  private static final int LAYOUT_FRAGMENTFOLLOWINGS = 15;

  private static final int LAYOUT_FRAGMENTFOLLWERS = 16;

  private static final int LAYOUT_FRAGMENTMYNEW = 17;

  private static final int LAYOUT_FRAGMENTMYSERVICER = 18;

  private static final int LAYOUT_FRAGMENTOFFICIALCOURSESEARCHTEACHER = 19;

  private static final int LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERNEW = 20;

  private static final int LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERNEWOUT = 21;

  private static final int LAYOUT_FRAGMENTSERVICERHOMEPAGE = 22;

  private static final int LAYOUT_FRAGMENTSERVICERPROFILEJUNIOR = 23;

  private static final int LAYOUT_ITEMMYMINE = 24;

  private static final int LAYOUT_ITEMTEACHERNOTIFICATION = 25;

  private static final int LAYOUT_RESERVEFRAGMENTOFFICIALCOURSESELECTTEACHERFOLLOW = 26;

  private static final int LAYOUT_VIEWCUSTOMERPROFILEDETAILFRAGMENT = 27;

  private static final int LAYOUT_VIEWITEMTEACHERCERTIFICATION = 28;

  /**
   * The invite layout is the only layout whose binding class is built from a View array, so it is
   * the only case the array overload of getDataBinder handles.
   */
  private static final int LAYOUT_VIEWMYINVITE = 29;

  private static final int LAYOUT_VIEWOTHERSCHEDULETABLEFRAGMENT = 30;

  /**
   * Keyed by R.layout id and valued by the private numbers above. It is sized 30 to hold exactly
   * the thirty entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(30);

  static {
    // Every bound layout of this module is registered here once, when the class loads. A layout
    // given a switch case but not added here would never reach that case, because its lookup would
    // return 0 and getDataBinder would return null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_customer_profile, LAYOUT_ACTIVITYCUSTOMERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_official_course_select_teacher_new, LAYOUT_ACTIVITYOFFICIALCOURSESELECTTEACHERNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_servicer_profile_junior, LAYOUT_ACTIVITYSERVICERPROFILEJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activtiy_official_course_search_teacher, LAYOUT_ACTIVTIYOFFICIALCOURSESEARCHTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_auto_appointment, LAYOUT_ADAPTERAUTOAPPOINTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_dialog_fix_appointment_confirm, LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_dialog_fix_appointment_study_succession, LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTSTUDYSUCCESSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_dialog_fix_appointment_success, LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appointment_dialog_fix_approach_confirm, LAYOUT_APPOINTMENTDIALOGFIXAPPROACHCONFIRM);
    // The base screen shot layout needs only one entry because its portrait, landscape and default
    // files share a single R.layout id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_activity_screen_shot, LAYOUT_BASEACTIVITYSCREENSHOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_auto_appointment, LAYOUT_DLGAUTOAPPOINTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_auto_more_appointment, LAYOUT_DLGAUTOMOREAPPOINTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.follow_fragment_followed_teacher_footer, LAYOUT_FOLLOWFRAGMENTFOLLOWEDTEACHERFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.follow_fragment_followed_teacher_header, LAYOUT_FOLLOWFRAGMENTFOLLOWEDTEACHERHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_followings, LAYOUT_FRAGMENTFOLLOWINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_follwers, LAYOUT_FRAGMENTFOLLWERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_new, LAYOUT_FRAGMENTMYNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_servicer, LAYOUT_FRAGMENTMYSERVICER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_official_course_search_teacher, LAYOUT_FRAGMENTOFFICIALCOURSESEARCHTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_official_course_select_teacher_new, LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_official_course_select_teacher_new_out, LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERNEWOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_servicer_homepage, LAYOUT_FRAGMENTSERVICERHOMEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_servicer_profile_junior, LAYOUT_FRAGMENTSERVICERPROFILEJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_mine, LAYOUT_ITEMMYMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_teacher_notification, LAYOUT_ITEMTEACHERNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reserve_fragment_official_course_select_teacher_follow, LAYOUT_RESERVEFRAGMENTOFFICIALCOURSESELECTTEACHERFOLLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_customer_profile_detail_fragment, LAYOUT_VIEWCUSTOMERPROFILEDETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_teacher_certification, LAYOUT_VIEWITEMTEACHERCERTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_my_invite, LAYOUT_VIEWMYINVITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_other_schedule_table_fragment, LAYOUT_VIEWOTHERSCHEDULETABLEFRAGMENT);
  }

  /**
   * Returns twenty newly built mappers: the library's base adapters mapper and nineteen from other
   * modules, which the data binding library merges with this one so their layouts can be bound
   * too. Each call allocates fresh instances. The list's initial capacity of 20 equals the number
   * of adds, so it never has to grow.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(20);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.badge.DataBinderMapperImpl());
    result.add(new cn.obvalia.common.advertise.DataBinderMapperImpl());
    result.add(new cn.obvalia.moments.DataBinderMapperImpl());
    result.add(new cn.obvalia.picture.DataBinderMapperImpl());
    result.add(new cn.obvalia.talk.module.classroom.classroom.DataBinderMapperImpl());
    result.add(new com.duwo.reading.DataBinderMapperImpl());
    result.add(new com.rendavel.chat.DataBinderMapperImpl());
    result.add(new com.rendavel.classroom.DataBinderMapperImpl());
    result.add(new com.rendavel.freetalk.DataBinderMapperImpl());
    result.add(new com.obvalia.base.appointment.DataBinderMapperImpl());
    result.add(new com.obvalia.course.DataBinderMapperImpl());
    result.add(new com.obvalia.pay.DataBinderMapperImpl());
    result.add(new com.obvalia.permission.DataBinderMapperImpl());
    result.add(new com.obvalia.picker.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseservice.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    result.add(new com.obvalia.uijunior.DataBinderMapperImpl());
    result.add(new com.obvalia.web.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a binding for one root view. For example, R.layout.fragment_my_new looks up to 17,
   * the tag must equal "layout/fragment_my_new_0", and a FragmentMyNewBindingImpl is returned. An
   * id outside the table yields 0, and the method returns null without reading the tag, so an
   * untagged view is fine there. A known id with a null tag throws RuntimeException. A known id
   * with any other tag throws IllegalArgumentException naming the layout and the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Absent keys come back as 0, a value no constant uses, so the check below is the sole test
    // for "not this module's layout".
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to belong here. Comparing it confirms that the
      // view really was inflated from the layout the id names, and for the screen shot layout it
      // also picks the file variant.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its exact tag string. Because equals is called on the string
      // literal, the tag may be any Object, and a non-String tag simply fails the match and
      // throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCUSTOMERPROFILE: {
          if ("layout/activity_customer_profile_0".equals(tag)) {
            return new ActivityCustomerProfileBindingImpl(bindingComponent, view);
          }
          // Throwing here, rather than returning null, makes a view whose tag disagrees with its
          // layout id fail loudly instead of looking like an unknown layout.
          throw new IllegalArgumentException("The tag for activity_customer_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOFFICIALCOURSESELECTTEACHERNEW: {
          if ("layout/activity_official_course_select_teacher_new_0".equals(tag)) {
            return new ActivityOfficialCourseSelectTeacherNewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_official_course_select_teacher_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSERVICERPROFILEJUNIOR: {
          if ("layout/activity_servicer_profile_junior_0".equals(tag)) {
            return new ActivityServicerProfileJuniorBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_servicer_profile_junior is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVTIYOFFICIALCOURSESEARCHTEACHER: {
          if ("layout/activtiy_official_course_search_teacher_0".equals(tag)) {
            return new ActivtiyOfficialCourseSearchTeacherBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activtiy_official_course_search_teacher is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERAUTOAPPOINTMENT: {
          if ("layout/adapter_auto_appointment_0".equals(tag)) {
            return new AdapterAutoAppointmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_auto_appointment is invalid. Received: " + tag);
        }
        case  LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTCONFIRM: {
          if ("layout/appointment_dialog_fix_appointment_confirm_0".equals(tag)) {
            return new AppointmentDialogFixAppointmentConfirmBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for appointment_dialog_fix_appointment_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTSTUDYSUCCESSION: {
          if ("layout/appointment_dialog_fix_appointment_study_succession_0".equals(tag)) {
            return new AppointmentDialogFixAppointmentStudySuccessionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for appointment_dialog_fix_appointment_study_succession is invalid. Received: " + tag);
        }
        case  LAYOUT_APPOINTMENTDIALOGFIXAPPOINTMENTSUCCESS: {
          if ("layout/appointment_dialog_fix_appointment_success_0".equals(tag)) {
            return new AppointmentDialogFixAppointmentSuccessBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for appointment_dialog_fix_appointment_success is invalid. Received: " + tag);
        }
        case  LAYOUT_APPOINTMENTDIALOGFIXAPPROACHCONFIRM: {
          if ("layout/appointment_dialog_fix_approach_confirm_0".equals(tag)) {
            return new AppointmentDialogFixApproachConfirmBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for appointment_dialog_fix_approach_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_BASEACTIVITYSCREENSHOT: {
          // Three tags share this case, and each resource folder (layout-port, layout,
          // layout-land) has its own binding class, so the folder prefix in the tag picks the
          // class. The three strings are distinct, so the order of the checks doesn't change the
          // result.
          if ("layout-port/base_activity_screen_shot_0".equals(tag)) {
            return new BaseActivityScreenShotBindingPortImpl(bindingComponent, view);
          }
          if ("layout/base_activity_screen_shot_0".equals(tag)) {
            return new BaseActivityScreenShotBindingImpl(bindingComponent, view);
          }
          if ("layout-land/base_activity_screen_shot_0".equals(tag)) {
            return new BaseActivityScreenShotBindingLandImpl(bindingComponent, view);
          }
          // Reached when the tag names none of the three folders, for example a tag copied from a
          // different layout or written without the _0 suffix.
          throw new IllegalArgumentException("The tag for base_activity_screen_shot is invalid. Received: " + tag);
        }
        case  LAYOUT_DLGAUTOAPPOINTMENT: {
          if ("layout/dlg_auto_appointment_0".equals(tag)) {
            return new DlgAutoAppointmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dlg_auto_appointment is invalid. Received: " + tag);
        }
        case  LAYOUT_DLGAUTOMOREAPPOINTMENT: {
          if ("layout/dlg_auto_more_appointment_0".equals(tag)) {
            return new DlgAutoMoreAppointmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dlg_auto_more_appointment is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLLOWFRAGMENTFOLLOWEDTEACHERFOOTER: {
          if ("layout/follow_fragment_followed_teacher_footer_0".equals(tag)) {
            return new FollowFragmentFollowedTeacherFooterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for follow_fragment_followed_teacher_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLLOWFRAGMENTFOLLOWEDTEACHERHEADER: {
          if ("layout/follow_fragment_followed_teacher_header_0".equals(tag)) {
            return new FollowFragmentFollowedTeacherHeaderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for follow_fragment_followed_teacher_header is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOLLOWINGS: {
          if ("layout/fragment_followings_0".equals(tag)) {
            return new FragmentFollowingsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_followings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOLLWERS: {
          if ("layout/fragment_follwers_0".equals(tag)) {
            return new FragmentFollwersBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_follwers is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYNEW: {
          if ("layout/fragment_my_new_0".equals(tag)) {
            return new FragmentMyNewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_new is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYSERVICER: {
          if ("layout/fragment_my_servicer_0".equals(tag)) {
            return new FragmentMyServicerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_servicer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTOFFICIALCOURSESEARCHTEACHER: {
          if ("layout/fragment_official_course_search_teacher_0".equals(tag)) {
            return new FragmentOfficialCourseSearchTeacherBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_official_course_search_teacher is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERNEW: {
          if ("layout/fragment_official_course_select_teacher_new_0".equals(tag)) {
            return new FragmentOfficialCourseSelectTeacherNewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_official_course_select_teacher_new is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTOFFICIALCOURSESELECTTEACHERNEWOUT: {
          if ("layout/fragment_official_course_select_teacher_new_out_0".equals(tag)) {
            return new FragmentOfficialCourseSelectTeacherNewOutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_official_course_select_teacher_new_out is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSERVICERHOMEPAGE: {
          if ("layout/fragment_servicer_homepage_0".equals(tag)) {
            return new FragmentServicerHomepageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_servicer_homepage is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSERVICERPROFILEJUNIOR: {
          if ("layout/fragment_servicer_profile_junior_0".equals(tag)) {
            return new FragmentServicerProfileJuniorBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_servicer_profile_junior is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYMINE: {
          if ("layout/item_my_mine_0".equals(tag)) {
            return new ItemMyMineBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_my_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTEACHERNOTIFICATION: {
          if ("layout/item_teacher_notification_0".equals(tag)) {
            return new ItemTeacherNotificationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_teacher_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_RESERVEFRAGMENTOFFICIALCOURSESELECTTEACHERFOLLOW: {
          if ("layout/reserve_fragment_official_course_select_teacher_follow_0".equals(tag)) {
            return new ReserveFragmentOfficialCourseSelectTeacherFollowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for reserve_fragment_official_course_select_teacher_follow is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCUSTOMERPROFILEDETAILFRAGMENT: {
          if ("layout/view_customer_profile_detail_fragment_0".equals(tag)) {
            return new ViewCustomerProfileDetailFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_customer_profile_detail_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMTEACHERCERTIFICATION: {
          if ("layout/view_item_teacher_certification_0".equals(tag)) {
            return new ViewItemTeacherCertificationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_item_teacher_certification is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMYINVITE: {
          if ("layout/view_my_invite_0".equals(tag)) {
            // This binding's constructor takes a View array, so the single root is wrapped in a
            // one-element array. The array overload below passes its views through unchanged.
            return new ViewMyInviteBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for view_my_invite is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWOTHERSCHEDULETABLEFRAGMENT: {
          if ("layout/view_other_schedule_table_fragment_0".equals(tag)) {
            return new ViewOtherScheduleTableFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_other_schedule_table_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from the table, because every private number from 1 to
    // 30 has a case above that either returns or throws. A null result means this mapper has no
    // binding for the id.
    return null;
  }

  /**
   * Resolves a binding from several root views. A null or empty array returns null before any
   * lookup. A known id still needs a non-null tag on the first view, or a RuntimeException is
   * thrown. After that, only the invite layout is handled; every other known layout has no case
   * here, falls through the switch, and returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Checked first so that views[0] below can neither dereference a null array nor index past an
    // empty one.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The remaining views are not inspected and go to the
      // binding constructor as given.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_VIEWMYINVITE: {
          if ("layout/view_my_invite_0".equals(tag)) {
            return new ViewMyInviteBindingImpl(bindingComponent, views);
          }
          // A matching id with any other tag fails the same way as in the single-view overload,
          // naming the layout and the tag received.
          throw new IllegalArgumentException("The tag for view_my_invite is invalid. Received: " + tag);
        }
      }
    }
    // Reached for ids not in the table and also for every known layout except the invite one.
    return null;
  }

  /**
   * Reverse table from a root tag string to its R.layout id, the inverse of the tag checks in
   * getDataBinder. It holds 32 keys for 30 ids because the three screen shot tags all map to one
   * id. A tag that isn't present yields a null Integer from the HashMap, not 0.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The initial capacity of 32 equals the number of keys put below.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(32);

    static {
      // Each key is the same string that the matching switch case in getDataBinder compares
      // against. This table, the sparse table and the switch have to be kept in step when a layout
      // is added or renamed.
      sKeys.put("layout/activity_customer_profile_0", R.layout.activity_customer_profile);
      sKeys.put("layout/activity_official_course_select_teacher_new_0", R.layout.activity_official_course_select_teacher_new);
      sKeys.put("layout/activity_servicer_profile_junior_0", R.layout.activity_servicer_profile_junior);
      sKeys.put("layout/activtiy_official_course_search_teacher_0", R.layout.activtiy_official_course_search_teacher);
      sKeys.put("layout/adapter_auto_appointment_0", R.layout.adapter_auto_appointment);
      sKeys.put("layout/appointment_dialog_fix_appointment_confirm_0", R.layout.appointment_dialog_fix_appointment_confirm);
      sKeys.put("layout/appointment_dialog_fix_appointment_study_succession_0", R.layout.appointment_dialog_fix_appointment_study_succession);
      sKeys.put("layout/appointment_dialog_fix_appointment_success_0", R.layout.appointment_dialog_fix_appointment_success);
      sKeys.put("layout/appointment_dialog_fix_approach_confirm_0", R.layout.appointment_dialog_fix_approach_confirm);
      // The portrait, default and landscape tags all resolve to the same layout id, matching the
      // single constant LAYOUT_BASEACTIVITYSCREENSHOT.
      sKeys.put("layout-port/base_activity_screen_shot_0", R.layout.base_activity_screen_shot);
      sKeys.put("layout/base_activity_screen_shot_0", R.layout.base_activity_screen_shot);
      sKeys.put("layout-land/base_activity_screen_shot_0", R.layout.base_activity_screen_shot);
      sKeys.put("layout/dlg_auto_appointment_0", R.layout.dlg_auto_appointment);
      sKeys.put("layout/dlg_auto_more_appointment_0", R.layout.dlg_auto_more_appointment);
      sKeys.put("layout/follow_fragment_followed_teacher_footer_0", R.layout.follow_fragment_followed_teacher_footer);
      sKeys.put("layout/follow_fragment_followed_teacher_header_0", R.layout.follow_fragment_followed_teacher_header);
      sKeys.put("layout/fragment_followings_0", R.layout.fragment_followings);
      sKeys.put("layout/fragment_follwers_0", R.layout.fragment_follwers);
      sKeys.put("layout/fragment_my_new_0", R.layout.fragment_my_new);
      sKeys.put("layout/fragment_my_servicer_0", R.layout.fragment_my_servicer);
      sKeys.put("layout/fragment_official_course_search_teacher_0", R.layout.fragment_official_course_search_teacher);
      sKeys.put("layout/fragment_official_course_select_teacher_new_0", R.layout.fragment_official_course_select_teacher_new);
      sKeys.put("layout/fragment_official_course_select_teacher_new_out_0", R.layout.fragment_official_course_select_teacher_new_out);
      sKeys.put("layout/fragment_servicer_homepage_0", R.layout.fragment_servicer_homepage);
      sKeys.put("layout/fragment_servicer_profile_junior_0", R.layout.fragment_servicer_profile_junior);
      sKeys.put("layout/item_my_mine_0", R.layout.item_my_mine);
      sKeys.put("layout/item_teacher_notification_0", R.layout.item_teacher_notification);
      sKeys.put("layout/reserve_fragment_official_course_select_teacher_follow_0", R.layout.reserve_fragment_official_course_select_teacher_follow);
      sKeys.put("layout/view_customer_profile_detail_fragment_0", R.layout.view_customer_profile_detail_fragment);
      sKeys.put("layout/view_item_teacher_certification_0", R.layout.view_item_teacher_certification);
      sKeys.put("layout/view_my_invite_0", R.layout.view_my_invite);
      sKeys.put("layout/view_other_schedule_table_fragment_0", R.layout.view_other_schedule_table_fragment);
    }
  }

  /**
   * Maps the small integer ids of binding variables to their names, five entries numbered 0 to 4.
   * As a SparseArray, a lookup for an id outside 0 to 4 returns null.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      // Index 0 holds _all, the data binding library's name for a change that affects every
      // property. The other names follow in alphabetical order as 1 to 4.
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
      sKeys.put(2, "info");
      sKeys.put(3, "mine");
      sKeys.put(4, "presenter");
    }
  }
}
