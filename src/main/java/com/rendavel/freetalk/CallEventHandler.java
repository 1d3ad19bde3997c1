/*
 * Reacts to call events from the EventBus once register() has been called, and runs on the main
 * thread. A received call posts a notification and opens the call page. A closed session with talk
 * time looks up its order by room id, refreshes the profile and may show a rating screen. A
 * session update binds CallService while the current session is connected and unbinds it once no
 * session remains. The single shared instance keeps the bound flag between these events.
 */
package com.rendavel.freetalk;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.ipalfish.im.notification.NotificationFactory;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.classroom.call.session.CallSession;
import cn.obvalia.talk.module.classroom.model.CallState;
import cn.obvalia.talk.service.CallService;
import cn.obvalia.talk.utils.app.NotificationIntentHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.base.BaseApp;
import com.xcjk.baselogic.constants.CallEventType;
import com.xcjk.baselogic.service.ProfileService;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.network.Request;
import com.obvalia.network.HttpTask;
import cn.obvalia.talk.module.course.model.CourseType;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.service.OpenActivityService;
import com.obvalia.talk.baseservice.service.RatingHandleService;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CallEventHandler implements ServiceConnection {

    /**
     * Created eagerly, so getInstance() always returns this same object, and register() only ever
     * registers it once.
     */
    private static final CallEventHandler instance = new CallEventHandler();
    /** Whether the call service is bound, so that only a bound service is unbound. */
    private boolean bound;

    public static CallEventHandler getInstance() {
        return instance;
    }


    /**
     * Sends nothing when the user is not logged in, and in that case the listener is never called.
     * If put fails, the exception is only printed and the request still goes out with whatever the
     * JSON holds.
     */
    private void queryOrderInfo(long roomId, HttpTask.Listener listener) {
        if (!AppContext.account().isLogin()) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("room_id", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/order/getorderinfobyroomid")
                .setParams(json)
                .setListener(listener)
                .execute();
    }

    /**
     * Refreshes the profile whenever that service resolves. The rating screen is skipped when
     * another session has already become current, or when the request failed.
     */
    private void handleOrderInfo(CallSession session, Request.Response result) {

        ProfileService service = (ProfileService) ARouter.getInstance().build("/talk/service/profile").navigation();
        if (null != service) {
            service.refreshProfile();
        }

        if (null != AppContext.callManager().getCurrentSession()) {
            Logger.log("has new session when got order info");
        } else {
            if (result.success) {
                RatingHandleService service2 = (RatingHandleService) ARouter
                        .getInstance().build("/rating/service/start").navigation();
                if (null != service2) {
                    CoursePurchase purchase = session.getPurchase();

                    boolean hasPurchase = null != purchase;
                    // Defaults used when there is no purchase: zero remaining seconds, an ordinary
                    // course type and an empty title.
                    long classLength = 0;
                    CourseType courseType = CourseType.kOrdinary;
                    String courseTitle = "";
                    if (hasPurchase && null != purchase.getCourse()) {
                        classLength = purchase.getCourse().getRemainSeconds();
                    }

                    // Takes the course type from the purchase first, then from its course, and
                    // otherwise keeps kOrdinary.
                    if (hasPurchase) {
                        if (null != purchase.getCourseType()) {
                            courseType = purchase.getCourseType();
                        } else if (null != purchase.getCourse() && (null != purchase.getCourse().getCourseType())) {
                            courseType = purchase.getCourse().getCourseType();
                        }
                    }

                    if (hasPurchase && null != purchase.getCourse()) {
                        courseTitle = purchase.getCourse().getName();
                    }

                    // A caller who is not a servicer gets the caller rating. Everyone else gets
                    // the call rating, unless the call type is 4, in which case no rating is
                    // shown.
                    if (session.isCaller() && !BaseApp.isServicer()) {
                        service2.showCallerRating(result.data, hasPurchase, classLength, courseType, courseTitle);
                    } else if (session.getCallType() != 4) {
                        service2.showCallRating(result.data, hasPurchase, classLength, courseType, courseTitle);
                    }
                }
            }
        }
    }

    /**
     * The notification is posted first, so it still appears when the open-activity service cannot
     * be resolved.
     */
    private void openCallActivity() {
        showIncomingCallNotification();
        Intent i = NotificationIntentHelper.createIntent(NotificationIntentHelper.PageType.kCallActivity, null);
        OpenActivityService service = (OpenActivityService) ARouter.getInstance()
                .build("/talk/service/open/activity").navigation();
        if (null != service) {
            service.openActivity(BaseApp.instance(), i);
        }
    }

    /**
     * A duration of 0 or less means the call never really talked, so no order is queried. For
     * example, a duration of 0 returns here, while 1 goes on to the query.
     */
    private void checkOrderAfterClose(CallSession session) {
        Logger.log("getTalkTimeSecs: " + session.getDuration());
        if (session.getDuration() <= 0) {
            return;
        }
        // The lambda captures the closed session, so the rating uses its purchase and role and not
        // whatever session is current when the response arrives.
        queryOrderInfo(session.getRoomId(), task -> {
            CallEventHandler.this.onOrderInfoLoaded(session, task);
        });
    }

    /**
     * Binds only when the current session is connected, and unbinds only when there is no session
     * and a binding was made. A session in any other state leaves the binding as it is.
     */
    private void updateServiceBinding() {
        CallSession session = AppContext.callManager().getCurrentSession();
        if (null != session) {
            if (CallState.kConnected == session.getState()) {
                Context context = BaseApp.instance();
                // With BIND_AUTO_CREATE the service is created if needed and kept running while
                // bound.
                context.bindService(new Intent(context, CallService.class), this, Context.BIND_AUTO_CREATE);
                bound = true;
            }
        } else if (bound) {
            bound = false;
            Context context = BaseApp.instance();
            context.unbindService(this);
        }
    }

    private void onOrderInfoLoaded(CallSession session, HttpTask task) {
        handleOrderInfo(session, task.result);
    }

    /**
     * The binder is never used; the connection exists only to hold the binding.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * The same number is used as the pending intent request code and as the notification id.
     * StartCallFragment cancels the notification with that id.
     */
    private void showIncomingCallNotification() {
        Context context = BaseApp.instance();

        String tickerText = context.getString(R.string.app_name);

        PendingIntent pendingIntent = NotificationIntentHelper
                .createPendingIntent(1470016305, NotificationIntentHelper.PageType.kCallActivity, null);
        NotificationFactory.notify(context, 1470016305, NotificationFactory.create(context, BaseApp.controller().appNotifyIconResId(), context.getString(R.string.app_name),
                "You have coming call!", pendingIntent, tickerText,
                "You have coming call!", true, true, true));
    }

    /**
     * The guard makes repeated calls harmless, because EventBus rejects a second registration of
     * the same subscriber.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus delivers to this method on the main thread because of its name. Other event types
     * are ignored, and so are close events whose data is not a CallSession.
     */
    public void onEventMainThread(EventMessage ev) {
        Logger.log("type: " + ev.getType());
        if (CallEventType.kReceivedCall == ev.getType()) {
            openCallActivity();
        } else if (CallEventType.kSessionCloseFinish == ev.getType()) {
            if (ev.getData() instanceof CallSession) {
                checkOrderAfterClose((CallSession) ev.getData());
            }
        } else if (CallEventType.kSessionUpdate == ev.getType()) {
            updateServiceBinding();
        }
    }
}
