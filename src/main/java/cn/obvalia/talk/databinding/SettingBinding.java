/*
 * Declares the typed view references for the settings screen, together with the constructor
 * through which a generated subclass supplies them. The subclass resolves each view from the
 * inflated layout and passes them in a fixed order. The constructor initialises the shared
 * ViewDataBinding state first, then stores each view in a final field, so every field is set once
 * and stays fixed for the life of the binding. Callers read the fields directly after the binding
 * is created.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of activity_setting.xml (generated form).
 */
public abstract class SettingBinding extends ViewDataBinding {
  /**
   * Custom widget from the project's base UI module. The layout view with this id must be of this
   * class, or the subclass's cast fails.
   */
  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBar navBar;

  @NonNull
  public final android.widget.LinearLayout vgDefaultReceiveCallMode;

  @NonNull
  public final android.widget.TextView tvDefaultReceiveCallMode;

  /**
   * First of five Switch fields; the others are switchFireBase, switchClassRoomVideo,
   * switchParentCheck and switchEyeProtection. Their state is read or set by callers directly,
   * since this binding declares no expressions.
   */
  @NonNull
  public final android.widget.Switch switchVibrate;

  @NonNull
  public final android.widget.LinearLayout rlFirebaseCloudMessaging;

  @NonNull
  public final android.widget.Switch switchFireBase;

  @NonNull
  public final android.widget.LinearLayout vgClassRoomVideo;

  @NonNull
  public final android.widget.Switch switchClassRoomVideo;

  @NonNull
  public final android.widget.LinearLayout vgJuniorSetting;

  @NonNull
  public final android.widget.LinearLayout vgParentCheck;

  @NonNull
  public final android.widget.Switch switchParentCheck;

  @NonNull
  public final android.widget.LinearLayout rlEyeProtection;

  @NonNull
  public final android.widget.Switch switchEyeProtection;

  /**
   * Typed TextView, unlike the other vg fields, which are LinearLayout. It must be handled as a
   * text view, not as a container.
   */
  @NonNull
  public final android.widget.TextView vgUniversal;

  @NonNull
  public final android.widget.LinearLayout vgTranslateLanguage;

  @NonNull
  public final android.widget.TextView tvTranslateLanguage;

  @NonNull
  public final android.widget.TextView tvInviter;

  @NonNull
  public final android.widget.LinearLayout vgOptionalSetting;

  @NonNull
  public final android.widget.TextView tvNotification;

  @NonNull
  public final android.widget.TextView textCleanMessageCache;

  @NonNull
  public final android.widget.TextView textBusinessCooperation;

  @NonNull
  public final android.widget.TextView textUserAgreement;

  @NonNull
  public final android.widget.TextView textPrivacy;

  @NonNull
  public final android.widget.TextView textWriteOff;

  @NonNull
  public final android.widget.TextView tvGiveALike;

  @NonNull
  public final android.widget.LinearLayout vgUpdate;

  @NonNull
  public final android.widget.TextView tvVersion;

  /**
   * A TextView rather than a Button, so clicks are handled through the ordinary View click
   * listener.
   */
  @NonNull
  public final android.widget.TextView bnLogout;

  @NonNull
  public final android.widget.TextView tvDebugInfo;

  /**
   * The view parameters arrive in the same order as the subclass's binding slots 1 to 29.
   * _localFieldCount is the number of observable fields the base class should track;
   * SettingBindingImpl passes 0.
   */
  protected SettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.obvalia.talk.baseui.widgets.NavigationBar navBar,
      android.widget.LinearLayout vgDefaultReceiveCallMode,
      android.widget.TextView tvDefaultReceiveCallMode,
      android.widget.Switch switchVibrate,
      android.widget.LinearLayout rlFirebaseCloudMessaging,
      android.widget.Switch switchFireBase,
      android.widget.LinearLayout vgClassRoomVideo,
      android.widget.Switch switchClassRoomVideo,
      android.widget.LinearLayout vgJuniorSetting,
      android.widget.LinearLayout vgParentCheck,
      android.widget.Switch switchParentCheck,
      android.widget.LinearLayout rlEyeProtection,
      android.widget.Switch switchEyeProtection,
      android.widget.TextView vgUniversal,
      android.widget.LinearLayout vgTranslateLanguage,
      android.widget.TextView tvTranslateLanguage,
      android.widget.TextView tvInviter,
      android.widget.LinearLayout vgOptionalSetting,
      android.widget.TextView tvNotification,
      android.widget.TextView textCleanMessageCache,
      android.widget.TextView textBusinessCooperation,
      android.widget.TextView textUserAgreement,
      android.widget.TextView textPrivacy,
      android.widget.TextView textWriteOff,
      android.widget.TextView tvGiveALike,
      android.widget.LinearLayout vgUpdate,
      android.widget.TextView tvVersion,
      android.widget.TextView bnLogout,
      android.widget.TextView tvDebugInfo) {
    // Java requires the base class to be initialised before any field of this class is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    // Each reference is stored as given, with no null check, so a null argument would end up in
    // the field despite the @NonNull annotation.
    this.navBar = navBar;
    this.vgDefaultReceiveCallMode = vgDefaultReceiveCallMode;
    this.tvDefaultReceiveCallMode = tvDefaultReceiveCallMode;
    this.switchVibrate = switchVibrate;
    this.rlFirebaseCloudMessaging = rlFirebaseCloudMessaging;
    this.switchFireBase = switchFireBase;
    this.vgClassRoomVideo = vgClassRoomVideo;
    this.switchClassRoomVideo = switchClassRoomVideo;
    this.vgJuniorSetting = vgJuniorSetting;
    this.vgParentCheck = vgParentCheck;
    this.switchParentCheck = switchParentCheck;
    this.rlEyeProtection = rlEyeProtection;
    this.switchEyeProtection = switchEyeProtection;
    this.vgUniversal = vgUniversal;
    this.vgTranslateLanguage = vgTranslateLanguage;
    this.tvTranslateLanguage = tvTranslateLanguage;
    this.tvInviter = tvInviter;
    this.vgOptionalSetting = vgOptionalSetting;
    this.tvNotification = tvNotification;
    this.textCleanMessageCache = textCleanMessageCache;
    this.textBusinessCooperation = textBusinessCooperation;
    this.textUserAgreement = textUserAgreement;
    this.textPrivacy = textPrivacy;
    this.textWriteOff = textWriteOff;
    this.tvGiveALike = tvGiveALike;
    this.vgUpdate = vgUpdate;
    this.tvVersion = tvVersion;
    this.bnLogout = bnLogout;
    this.tvDebugInfo = tvDebugInfo;
  }
}
