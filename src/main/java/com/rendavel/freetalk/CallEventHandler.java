package com.rendavel.freetalk;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.ipalfish.im.util.NotifyUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.freetalk.interfaces.Session;
import com.rendavel.freetalk.model.SessionStatus;
import com.rendavel.freetalk.service.CallService;
import com.rendavel.freetalk.session.CallManagerImpl;
import com.xcjk.baselogic.base.BaseApp;
import com.xcjk.baselogic.constants.ActivityType;
import com.xcjk.baselogic.constants.CallEventType;
import com.xcjk.baselogic.service.ProfileService;
import com.xcjk.baselogic.utils.ActivityIntentUtil;
import com.obvalia.account.AccountImpl;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import cn.obvalia.talk.module.course.model.CourseType;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.service.OpenActivityService;
import com.obvalia.talk.baseservice.service.RatingHandleService;
import com.obvalia.utils.Event;
import com.obvalia.utils.Logger;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CallEventHandler implements ServiceConnection {

    private static final CallEventHandler instance = new CallEventHandler();

    public static CallEventHandler getInstance() {
        return instance;
    }


    private void queryOrderInfo(long roomId, HttpTask.Listener listener) {
        if (AccountImpl.X().y()) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("room_id", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpTaskBuilder("/order/getorderinfobyroomid")
                .b(json)
                .n(listener)
                .d();
    }

    private void handleOrderInfo(Session session, HttpEngine.Result result) {

        ProfileService service = (ProfileService) ARouter.getInstance().build("/talk/service/profile").navigation();
        if (null != service) {
            service.i();
        }

        if (null != CallManagerImpl.l().i()) {
            Logger.log("has new session when got order info");
        } else {
            if (result.a) {
                RatingHandleService service2 = (RatingHandleService) ARouter
                        .d().a("/rating/service/start").navigation();
                if (null != service2) {
                    CoursePurchase purchase = session.c();

                    boolean hasPurchase = null != purchase;
                    long classLength = 0;
                    CourseType courseType = CourseType.kOrdinary;
                    String courseTitle = "";
                    if (hasPurchase && null != purchase.g()) {
                        classLength = purchase.g().q();
                    }

                    if (hasPurchase) {
                        if (null != purchase.b()) {
                            courseType = purchase.b();
                        } else if (null != purchase.g() && (null != purchase.g().a())) {
                            courseType = purchase.g().a();
                        }
                    }

                    if (hasPurchase && null != purchase.g()) {
                        courseTitle = purchase.g().e();
                    }

                    if (session.g() && !BaseApp.M()) {
                        service2.v0(result.d, hasPurchase, classLength, courseType, courseTitle);
                    } else if (session.B() != 4) {
                        service2.z(result.d, hasPurchase, classLength, courseType, courseTitle);
                    }
                }
            }
        }
    }

    private void openCallActivity() {
        showIncomingCallNotification();
        Intent i = ActivityIntentUtil.INSTANCE.a(ActivityType.kCallActivity, null);
        OpenActivityService service = (OpenActivityService) ARouter.getInstance()
                .build("/talk/service/open/activity").navigation();
        if (null != service) {
            service.L(BaseApp.j, i);
        }
    }

    private void checkOrderAfterClose(Session session) {
        Logger.log("getTalkTimeSecs: " + session.m());
        if (session.m() <= 0) {
            return;
        }
        queryOrderInfo(session.k(), task -> {
            CallEventHandler.this.onOrderInfoLoaded(session, task);
        });
    }

    private void updateServiceBinding() {
        Session session = CallManagerImpl.l().i();
        if (null != session) {
            if (SessionStatus.kConnected == session.n()) {
                Context context = BaseApp.H();
                context.bindService(new Intent(context, CallService.class), this, Context.BIND_AUTO_CREATE);
            }
        } else {
            Context context = BaseApp.H();
            context.unbindService(this);
        }
    }

    private void onOrderInfoLoaded(Session session, HttpTask task) {
        handleOrderInfo(session, task.b);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    private void showIncomingCallNotification() {
        Context context = BaseApp.H();

        String tickerText = context.getString(R.string.app_name);

        PendingIntent pendingIntent = ActivityIntentUtil.INSTANCE
                .b(1470016305, ActivityType.kCallActivity, null);
        NotifyUtils.l(BaseApp.H(), BaseApp.r().g(), BaseApp.H().getString(R.string.app_name), 1470016305,
                "You have coming call!", pendingIntent, tickerText,
                "You have coming call!", true, true, true);
    }

    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onEventMainThread(Event ev) {
        Logger.log("type: " + ev.b());
        if (CallEventType.kReceivedCall == ev.b()) {
            openCallActivity();
        } else if (CallEventType.kSessionCloseFinish == ev.b()) {
            if (ev.a() instanceof Session) {
                checkOrderAfterClose((Session) ev.a());
            }
        } else if (CallEventType.kSessionUpdate == ev.b()) {
            updateServiceBinding();
        }
    }
}
