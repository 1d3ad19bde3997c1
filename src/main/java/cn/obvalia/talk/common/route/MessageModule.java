/*
 * Routes instant-messaging paths: a one-to-one chat by user id, a group application page, a group
 * chat and group creation. The single-chat route is asynchronous. It shows a progress HUD and
 * posts the uid as owner to /account/userinfo. Its listener dismisses the HUD, parses userinfo
 * into a MemberInfo, and opens the chat screen through RouterConstants with chat info built by
 * ChatManager. The handler returns true once the request starts, so request or parse failures
 * surface only as toasts. All routes are added when start() runs.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;
import android.content.Intent;

import cn.htjyb.framework.module.Module;
import cn.htjyb.ui.widget.XCProgressHUD;
import cn.ipalfish.im.base.Group;
import cn.ipalfish.im.chat.ChatManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.network.Request;
import com.obvalia.router.Route;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.toast.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app模块路由
 *
 */
public class MessageModule implements Module {

    private void registerRoutes() {

        Route.instance().register("/im/chat/single/:uid",
                new Route.Handler() {
                    @Override
                    public boolean handle(Activity a, Param param) {
                        long uid = param.getLong("uid");
                        // uid 0 is rejected before the HUD or any request.
                        if (uid == 0) {
                            return false;
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("owner", uid);
                        } catch (JSONException e) {
                            // JSONObject.put throws only for a null name, which a literal cannot
                            // be; the checked exception is rethrown unchecked.
                            throw new RuntimeException(e);
                        }
                        // The HUD is dismissed as the first step of the listener, so it closes on
                        // both success and failure.
                        XCProgressHUD.show(a);
                        new HttpTaskBuilder("/account/userinfo")
                                .setParams(jsonObject)
                                .setListener(task -> {
                                    XCProgressHUD.dismiss(a);
                                    Request.Response result = task.result;
                                    if (result.success) {
                                        MemberInfo memberInfo = new MemberInfo();
                                        try {
                                            // task.result is the same response as result. If data
                                            // lacks a userinfo object, getJSONObject throws and
                                            // the message is toasted instead of opening the chat.
                                            memberInfo.parse(task.result.data.getJSONObject("userinfo"));
                                            Param param1 = new Param();
                                            param1.put("chat_info", ChatManager.getInstance().createChatInfo(memberInfo));
                                            // navigate is given null instead of the activity, so
                                            // the screen is started with FLAG_ACTIVITY_NEW_TASK.
                                            param1.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // show_history is set only for single chats; the group
                                            // chat route below leaves it out.
                                            param1.put("show_history", Boolean.TRUE);

                                            RouterConstants.INSTANCE.navigate(
                                                    null,
                                                   "/message/activity/chat", param1);
                                        } catch (JSONException e) {
                                            ToastUtil.show(e.getMessage());
                                        }
                                    } else {
                                        ToastUtil.show(result.errorMessage());
                                    }
                                })
                        .execute();
                        return true;
                    }
                });

        /**
         * 打开群申请页面
         */
        Route.instance().register(
                "/im/group/apply/:dialog_id",
                new Route.Handler() {

                    @Override
                    public boolean handle(Activity a, Param param) {
                        long dialogId = param.getLong("dialog_id");
                        // Dialog id 0 is rejected.
                        if (dialogId == 0) {
                            return false;
                        }
                        // The apply screen is in no file of the build: the request goes to ARouter.
                        ARouter.getInstance().build("/message/activity/group/apply")
                                .withLong("dialog_id", dialogId).navigation(a);
                        return true;
                    }
                });

        /**
         * 群聊页路由
         */
        Route.instance().register(
                "/im/chat/group/:dialog_id",
                new Route.Handler() {

                    @Override
                    public boolean handle(Activity a, Param param) {
                        // No zero check here: any dialog id becomes a Group, and the handler's
                        // result is what navigate reports through isSuccess().
                        long dialogId = param.getLong("dialog_id");
                        Group group = new Group(dialogId);

                        Param param1 = new Param();
                        param1.put("chat_info", ChatManager.getInstance().createGroupChatInfo(group));
                        param1.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
                        return RouterConstants.INSTANCE
                                .navigate(null, "/message/activity/chat", param1).isSuccess();
                    }
                });

        /**
         * 创建群页
         */
        Route.instance().register(
                "/im/group/create",
                new Route.Handler() {
                    @Override
                    public boolean handle(Activity a, Param param) {
                        // Only gtype 0 is handled; any other group type returns false, leaving the
                        // URL unhandled.
                        if (param.getInt("gtype") == 0) {
                            ARouter.getInstance().build("/message/activity/group/create")
                                    .navigation(a);
                            return true;
                        }
                        return false;
                    }
                });
    }

    @Override
    public void start() {
        registerRoutes();
    }
}
