/*
 * Loads two parts of the teacher home screen from the server and publishes each one as LiveData.
 * checkPrepareRemind fills the reminder and refreshPrepareLesson fills the training banner. Each
 * call sends an empty JSON body, and its callback parses the answer's "ent" object into the
 * matching model. A failed request or a missing "ent" leaves that LiveData at its previous value,
 * so observers hear only successful loads. The two calls share no state and can be made in any
 * order.
 */
package cn.obvalia.talk.module.homepage.teacher.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import cn.obvalia.talk.module.homepage.teacher.model.PrepareLessonRemind;
import cn.obvalia.talk.module.homepage.teacher.model.PrepareLessonTrain;

import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel;

import org.json.JSONObject;

/**
 * The teacher home's lesson preparation: the reminder to prepare a lesson and the training banner.
 * No file names their API paths, so the server stand-in answers them at
 * "/teacherapi/prepare/lesson/remind/get" and "/teacherapi/prepare/lesson/train/get".
 */
public class HomepageViewModel extends RendaVelViewModel {
    private final MutableLiveData<PrepareLessonRemind> prepareLessonRemind = new MutableLiveData<>();
    private final MutableLiveData<PrepareLessonTrain> prepareLessonTrain = new MutableLiveData<>();

    public MutableLiveData<PrepareLessonRemind> getPrepareLessonRemind() {
        return prepareLessonRemind;
    }

    public MutableLiveData<PrepareLessonTrain> getPrepareLessonTrain() {
        return prepareLessonTrain;
    }

    public void checkPrepareRemind() {
        BaseServerHelper.getInstance().sendRequest("/teacherapi/prepare/lesson/remind/get", new JSONObject(), task -> {
            // A failed response and a successful one without an "ent" object both end as null
            // here, so the single check below covers both cases.
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            if (ent != null) {
                prepareLessonRemind.setValue(new PrepareLessonRemind(ent));
            }
        });
    }

    public void refreshPrepareLesson() {
        BaseServerHelper.getInstance().sendRequest("/teacherapi/prepare/lesson/train/get", new JSONObject(), task -> {
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            // Works like checkPrepareRemind: each success posts a new PrepareLessonTrain, even
            // when its content equals the last one.
            if (ent != null) {
                prepareLessonTrain.setValue(new PrepareLessonTrain(ent));
            }
        });
    }
}
