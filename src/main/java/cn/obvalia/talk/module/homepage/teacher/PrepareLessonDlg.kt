package cn.obvalia.talk.module.homepage.teacher

import android.app.Activity
import cn.htjyb.ui.widget.WidgetUtils
import cn.obvalia.talk.module.homepage.teacher.model.PrepareLessonTrain

/**
 * What the training banner is about: its title and its text, closed with OK.
 */
class PrepareLessonDlg {
    companion object {
        fun show(activity: Activity, train: PrepareLessonTrain) {
            WidgetUtils.showAlert(train.introducetitle, train.introducecontent, activity, null)
                    ?.setCancelShown(false)?.setConfirmText("OK")
        }
    }
}
