/*
 * Registers the parent-side route handlers with the shared Route registry once start() runs, and
 * each handler turns a route path and its Param into a dial intent, an ARouter navigation or a
 * browser view. The study plan route is the involved one: it sends an HTTP request and, in the
 * listener, branches on how many "majorcurriculuminfo" entries came back. With exactly one entry
 * it opens the study plan edit page with that entry's ids and teacher profile. With several it
 * hands the raw JSON to an AppointmentService picker first. Both branches set
 * AppContext.appointmentRequest before navigating, so the edit page can rely on it being current.
 */
package cn.obvalia.talk.common.route

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.support.v4.app.FragmentActivity
import cn.htjyb.framework.module.Module
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.module.appointment.model.AppointmentRequest
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.log.Param
import com.obvalia.router.Route
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.service.AppointmentService
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.toast.ToastUtil
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class ParentHomeModule : Module {

    /**
     * Only start() calls this, so none of these paths can be routed until the module has been
     * started.
     */
    private fun registerRoutes() {
        Route.instance().register(
            "/base/call/mobilephone",
            object : Route.Handler() {
                override fun handle(activity: Activity, param: Param): Boolean {
                    val intent = Intent(Intent.ACTION_DIAL)
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call. A number "123" becomes the URI "tel:123".
                    intent.data = Uri.parse("tel:" + param.getString("number"))
                    // resolveActivityInfo returns null when no installed activity accepts a dial
                    // intent, for example on a device without a phone app, and the route then
                    // reports false instead of letting startActivity throw.
                    val componentName = intent.resolveActivityInfo(activity.packageManager, PackageManager.MATCH_DEFAULT_ONLY)
                    if (componentName == null) {
                        return false
                    }
                    activity.startActivity(intent)
                    return true
                }
            })

        Route.instance().register(
            "/videoalbum/main",
            object : Route.Handler() {
                override fun handle(activity: Activity, param: Param): Boolean {
                    // Forwards to the ARouter page of the same path and passes none of the
                    // incoming params along.
                    ARouter.getInstance()
                        .build("/videoalbum/main")
                        .navigation()
                    return true
                }
            }
        )

        Route.instance().register(
            "/picturebook/reading/picturebook/main",
            object : Route.Handler() {
                override fun handle(activity: Activity, param: Param): Boolean {
                    // Of the incoming params, only "from" is carried over to the picture book
                    // page.
                    ARouter.getInstance()
                        .build("/picturebook/reading/picturebook/main")
                        .withString("from", param.getString("from"))
                        .navigation()
                    return true
                }
            }
        )

        Route.instance().register(
            "/moments/main",
            object : Route.Handler() {
                override fun handle(activity: Activity, param: Param): Boolean {
                    ARouter.getInstance()
                        .build("/moments/main")
                        .navigation()
                    return true
                }
            }
        )

        Route.instance().register("/talk/parent/studyplan", object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                // The request runs asynchronously, so this handler returns true before any
                // response arrives, even when the request later fails or no curriculum is bound.
                HttpTaskBuilder("/kidapi/appointment/bind/coursetype/list")
                    .setListener {
                        // The listener goes on only when a result exists and its success flag is
                        // set; otherwise it does nothing, with no toast and no navigation.
                        val hasJuniorCurriculumInformation =
                            it.result != null && it.result!!.success

                        if (hasJuniorCurriculumInformation) {
                            val data = it.result!!.data
                            val audio = param.getString("audio")

                            // Exactly one entry takes the direct path, more than one goes to the
                            // picker branch below, and zero entries leave the listener with
                            // nothing to do.
                            if (data.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                                    .length() == 1
                            ) {
                                val majorCurriculumInformation =
                                    data.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                                        .optJSONObject(0)

                                // When the entry is marked "fixedforbid", the server's alert text
                                // is shown and the listener stops before
                                // AppContext.appointmentRequest is touched or any page opens.
                                if (majorCurriculumInformation.optBoolean("fixedforbid")) {
                                    ToastUtil.show(majorCurriculumInformation.optString("fixedforbidalert"))
                                    return@setListener
                                }

                                // "userinfos" is keyed by teacher id as a string, and the profile
                                // is looked up with teaid.toString(), so a teaid of 1024 reads key
                                // "1024".
                                val userInfoObject = data.optJSONObject("ext")
                                    .optJSONObject("userinfos")

                                // optLong and optInt yield 0 when a field is missing, so an absent
                                // id reaches the edit page as 0 rather than failing.
                                val servicerKey =
                                    data.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                                        .optJSONObject(0).optLong("teaid")

                                val sid =
                                    data.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                                        .optJSONObject(0).optLong("sid")

                                val kid =
                                    data.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                                        .optJSONObject(0).optLong("kid")

                                val stype =
                                    data.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                                        .optJSONObject(0).optInt("stype")

                                val ctype =
                                    data.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                                        .optJSONObject(0).optInt("ctype")

                                val servicerProfile = ServicerProfile().parse(
                                    userInfoObject
                                        .optJSONObject(servicerKey.toString())
                                )

                                // The edit page's "change teacher" picks among this course's teachers.
                                AppContext.appointmentRequest = AppointmentRequest(servicerProfile).apply { courseId = kid }
                                // "source" and "installurl" are passed through unchanged from the
                                // incoming route params; the remaining extras come from the single
                                // curriculum entry.
                                ARouter.getInstance().build("/talk/parent/studyplanedit")
                                    .withInt("source", param.getInt("source"))
                                    .withSerializable("servicerProfile", servicerProfile)
                                    .withLong("sid", sid)
                                    .withLong("kid", kid)
                                    .withInt("stype", stype)
                                    .withInt("ctype", ctype)
                                    .withString("installurl", param.getString("installurl"))
                                    .withString(
                                        "audio",
                                        if (TextUtils.isEmpty(audio)) ""
                                        else try {
                                            // The audio param arrives URL-encoded and is decoded
                                            // as UTF-8, so "a%20b" becomes "a b". An empty value
                                            // stays empty, and an encoding failure also falls back
                                            // to "".
                                            URLDecoder.decode(
                                                param.getString("audio"), StandardCharsets.UTF_8.name()
                                            )
                                        } catch (e: UnsupportedEncodingException) {
                                            ""
                                        }
                                    )
                                    .navigation()
                            } else if (data.optJSONObject("ent")
                                    .optJSONArray("majorcurriculuminfo").length() != 0
                            ) {
                                // Navigating to this path yields an object instead of opening a
                                // page, and it is used only if it turns out to be an
                                // AppointmentService.
                                val obj = ARouter.getInstance()
                                    .build("/junior_appointment/service/appointment/class")
                                    .navigation()

                                // Any other result becomes null, and the safe call below then
                                // skips the picker, so the user sees no response.
                                val service = if (obj is AppointmentService) {
                                    obj
                                } else {
                                    null
                                }

                                // Several curricula are bound: let the user pick one first
                                service?.selectCurriculum(activity as FragmentActivity,
                                    data.toString()
                                ) { stype, ctype, kid, sid, memberInfo ->
                                    AppContext.appointmentRequest = AppointmentRequest(memberInfo).apply { courseId = kid }
                                    // The picker's callback supplies the chosen curriculum's ids
                                    // and member profile, which fill the same extras as the
                                    // single-curriculum branch.
                                    ARouter.getInstance().build("/talk/parent/studyplanedit")
                                        .withInt("source", param.getInt("source"))
                                        .withSerializable("servicerProfile", memberInfo)
                                        .withSerializable("kid", kid)
                                        .withLong("sid", sid)
                                        .withInt("stype", stype)
                                        .withInt("ctype", ctype)
                                        .withString("installurl", param.getString("installurl"))
                                        .withString(
                                            "audio",
                                            if (TextUtils.isEmpty(audio)) ""
                                            else {
                                                try {
                                                    // This decoding works the same way as in the
                                                    // single-curriculum branch: UTF-8, with "" returned
                                                    // on failure.
                                                    URLDecoder.decode(
                                                        param.getString("audio"),
                                                        StandardCharsets.UTF_8.name()
                                                    )
                                                } catch (e: UnsupportedEncodingException) {
                                                    ""
                                                }
                                            }
                                        )
                                        .navigation()
                                }
                            }
                        }
                    }
                    .execute()
                return true
            }
        })

        Route.instance().register("/web/explorer", object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                try {
                    // The url param is URL-decoded before parsing, so "a%2Fb" becomes "a/b". This
                    // one-argument decode uses the platform's default charset.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(URLDecoder.decode(param.getString("url"))))
                    // With the browsable category added and both component and selector cleared,
                    // the intent resolves only by action, data and category, so the route cannot
                    // be steered to an explicitly named component.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Any failure here, such as no handler or a malformed URL, is caught, and
                    // the route reports it as not handled.
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    return false
                }
                return true
            }
        })
    }

    /**
     * Registration is the only work this module does on start.
     */
    override fun start() {
        registerRoutes()
    }
}
