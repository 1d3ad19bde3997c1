/*
 * Shows a rating form over the whole activity and hands the user's choice back through the
 * RouteResult that startService returns. The form is added at once and the result is returned
 * before any click, so the caller sets its answer afterwards. Each button first removes the form,
 * then calls answer if one is set. Ratings become whole numbers and the reason is trimmed.
 */
package cn.obvalia.talk.module.classroom.leave

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import cn.obvalia.talk.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import org.json.JSONObject

/**
 * The after-class satisfaction form ("/junior_afterclass/service/show_enjoy_sets", RatingPopup's
 * route) on an overlay of the screen: the teacher's and the courseware's ratings and a reason.
 * Sending answers (true, the values), closing answers (false, null) through the route's result.
 */
@Route(path = "/junior_afterclass/service/show_enjoy_sets")
class EnjoySetsService : RendaVelProvider() {

    /**
     * The form needs no parameters, so any given are ignored.
     */
    override fun setParam(param: Param) {
    }

    override fun startService(activity: Activity?): RouteResult {
        // Without an activity, window or ViewGroup decor view nothing is shown and the result is
        // false.
        val decor = activity?.window?.decorView as? ViewGroup ?: return RouteResult(false)
        val result = RouteResult(true)
        // Inflating against decor without attaching gives the form the decor's layout params;
        // addView then attaches it once.
        val form = LayoutInflater.from(activity).inflate(R.layout.view_enjoy_sets, decor, false)
        decor.addView(form)
        form.findViewById<android.view.View>(R.id.bnEnjoyConfirm).setOnClickListener {
            decor.removeView(form)
            // answer is read at click time, so one set after startService returns still receives
            // the choice; if none is set the choice is dropped. toInt truncates, e.g. a rating of
            // 3.5 is sent as 3.
            result.answer?.invoke(true, JSONObject()
                    .put("teacherRating", form.findViewById<RatingBar>(R.id.rbEnjoyTeacher).rating.toInt())
                    .put("courseWareRating", form.findViewById<RatingBar>(R.id.rbEnjoyCourseWare).rating.toInt())
                    .put("reason", form.findViewById<EditText>(R.id.etEnjoyReason).text.toString().trim()))
        }
        form.findViewById<android.view.View>(R.id.bnEnjoyClose).setOnClickListener {
            decor.removeView(form)
            result.answer?.invoke(false, null)
        }
        return result
    }
}
