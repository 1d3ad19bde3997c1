/*
 * Shows on a settings screen whether the app holds calendar, camera, microphone and notification
 * access, and sends the user to system settings to change each one. initViews fills the four
 * labels from live checks, and onResume calls it again. Tapping a row in onClick re-checks that
 * single permission and passes the result to showPermissionDialog. That method either opens a
 * settings page at once or first shows a confirmation dialog. getViews must run before initViews,
 * since the four TextView fields are dereferenced with !!.
 */
package cn.obvalia.talk.module.settings.universal

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.PermissionChecker
import android.view.View
import android.widget.TextView

import cn.htjyb.util.PermissionSettings
import cn.obvalia.talk.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import cn.obvalia.talk.utils.analytics.Analytics
import cn.obvalia.talk.module.base.BaseActivity
import com.obvalia.talk.baseui.dialog.CommonDialog
import com.obvalia.utils.permission.PermissionHelper

/**
 * 通用设置
 */
@Route(path = "/talk/setting/universal")
class UniversalActivity : BaseActivity() {

    companion object {
        /**
         * JvmStatic lets Java callers write UniversalActivity.navigate() without going through
         * Companion.
         */
        @JvmStatic
        fun navigate() {
            // The path must match the @Route value on this class, or ARouter will not resolve this
            // screen.
            ARouter.getInstance().build("/talk/setting/universal").navigation()
        }
    }
    override fun getLayoutResId(): Int {
        return R.layout.activity_universal
    }

    private var tvCalendar: TextView? = null
    private var tvCamera: TextView? = null
    private var tvMicrophone: TextView? = null
    private var tvNotice: TextView? = null

    override fun initData(): Boolean {
        return true
    }

    override fun getViews() {
        tvCalendar = findViewById(R.id.universal_tv_calendar)
        tvCamera = findViewById(R.id.universal_tv_camera)
        tvMicrophone = findViewById(R.id.universal_tv_microphone)
        tvNotice = findViewById(R.id.universal_tv_notice)
    }

    override fun initViews() {


        // Calendar uses the local hasPermission check, while camera and microphone go through
        // PermissionHelper; notifications are not a runtime permission, so
        // NotificationManagerCompat reports whether they are enabled for the app.
        val hasCalendarPm = hasPermission(this, Manifest.permission.READ_CALENDAR)
        val cameraPsm = PermissionHelper.getInstance().hasCameraPermission(this)
        val microPhonePsm = PermissionHelper.getInstance().hasRecordAudioPermission(this)
        val noticePsm = NotificationManagerCompat.from(this).areNotificationsEnabled()

        // Each label shows one of two strings: the granted text when its check is true, the
        // not-granted text otherwise.
        tvCalendar!!.text = if (hasCalendarPm)
            getString(R.string.universal_permissions_has)
        else
            getString(R.string.universal_permissions_hasno)

        tvMicrophone!!.text = if (microPhonePsm)
            getString(R.string.universal_permissions_has)
        else
            getString(R.string.universal_permissions_hasno)

        tvCamera!!.text = if (cameraPsm)
            getString(R.string.universal_permissions_has)
        else
            getString(R.string.universal_permissions_hasno)

        tvNotice!!.text = if (noticePsm)
            getString(R.string.universal_permissions_has)
        else
            getString(R.string.universal_permissions_hasno)

    }

    override fun registerListeners() {
    }

    fun onClick(view: View) {
        when(view.id) {
            R.id.universal_tv_calendar -> {
                // The state is read again at click time instead of trusting the label, which may
                // be stale if access changed while the screen stayed open.
                val calendarPsm = hasPermission(this, Manifest.permission.READ_CALENDAR)
                val title = getString(R.string.universal_permissions_title_calendar)
                val tip = getString(R.string.universal_permissions_tip_calendar)
                showPermissionDialog(false, calendarPsm, title, tip)
            }

            R.id.universal_tv_camera -> {
                val cameraPsm = PermissionHelper.getInstance().hasCameraPermission(this)
                val title = getString(R.string.universal_permissions_title_camera)
                val tip = getString(R.string.universal_permissions_tip_camera)
                showPermissionDialog(false, cameraPsm, title, tip)
            }

            R.id.universal_tv_microphone -> {
                val microPhonePsm = PermissionHelper.getInstance().hasRecordAudioPermission(this)
                val title = getString(R.string.universal_permissions_title_mic)
                val tip = getString(R.string.universal_permissions_tip_mic)
                showPermissionDialog(false, microPhonePsm, title, tip)
            }

            R.id.universal_tv_notice -> {
                val noticePsm = NotificationManagerCompat.from(this).areNotificationsEnabled()
                val title = getString(R.string.universal_permissions_title_notice)
                val tip = getString(R.string.universal_permissions_tip_notice)
                // The notice row is the only caller that passes true for isNotice.
                showPermissionDialog(true, noticePsm, title, tip)
            }


        }
    }

    private fun showPermissionDialog(isNotice: Boolean, hasPsm: Boolean, title: String, tip: String) {
        // When access is held, no dialog is shown and a settings page opens directly; otherwise
        // the rejection is logged to analytics with the row title prepended, and the dialog asks
        // before opening settings.
        if (hasPsm) {
            if (isNotice) {
                openAppDetailsSettings()
            } else {
                openNotificationSettings()
            }
        } else {
            Analytics.event(this, "enter_classroom", "${title}permission rejected")

            CommonDialog.Builder(this)
                    .setTitle(title)
                    .setCancelable(true)
                    .setMessage(tip)
                    .setNegativeButton(getString(R.string.cancel))
                    .setPositiveButton(getString(R.string.universal_permissions_hasno))
                    .setOnButtonClickListener { status ->
                        if (CommonDialog.DialogButton.kConfirm == status) {
                            if (isNotice) {
                                openAppDetailsSettings()
                            } else {
                                openNotificationSettings()
                            }
                        } else if (CommonDialog.DialogButton.kCancel == status) {
                        }
                    }
                    .show()
        }
    }


    private fun openNotificationSettings() {

        // Any exception thrown by PermissionSettings.open falls back to the standard app details
        // page, so a tap still leads somewhere.
        try {
            PermissionSettings.open(this)

        } catch (e: Exception) {

            openAppDetailsSettings()
        }

    }

    /**
     * 系统应用权限设置
     */
    private fun openAppDetailsSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A "package:" URI with this app's package name makes the settings page open for this app
        // rather than showing a general list.
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the labels each time the screen returns to the foreground, including after
        // coming back from the settings pages this screen opens.
        initViews()
    }


    private fun hasPermission(context: Context, permission: String): Boolean {

        // Below Android 6.0 permissions are granted at install, so the method returns true without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // For apps targeting 6.0 or later, checkSelfPermission reflects the runtime grant. For
            // older targets it reports granted regardless, so PermissionChecker is used instead,
            // since it also reports access the user turned off in settings.
            if (context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            } else {
                if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }


}
