/*
 * Registers the classroom entry points: prepare and recording classes, TPR preview video,
 * classroom and online class by lesson id, courseware preview, lesson material and playback.
 * Several handlers reject a zero id or an empty string with false. Handlers forward to one of
 * three targets: an ARouter path, the ClassRoomService fetched through ARouter, or
 * ClassroomActivityBuilder. The TPR route also ties the player to a VideoActionManager observer
 * through a shared tag. When that observer is called, TprVideoPlayTimestamp sends an analytics
 * event with the watch duration. All routes are added in start().
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import cn.htjyb.framework.module.Module;
import cn.obvalia.picture.ShowBigPictureActivity;
import cn.obvalia.talk.module.classroom.classroom.builder.ClassRoomOption;
import cn.obvalia.talk.module.classroom.classroom.builder.ClassroomActivityBuilder;
import cn.obvalia.talk.module.classroom.helper.OfflinePackageHelper;
import cn.obvalia.talk.module.course.operation.CourseWareOperation;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.alibaba.android.arouter.launcher.ARouter;
import com.xcjk.baselogic.mdeia.VideoActionManager;
import com.xcjk.baselogic.whiteboard.model.InnerContent;
import com.obvalia.image.InnerPhoto;
import com.obvalia.log.Param;
import com.obvalia.router.Route;
import cn.obvalia.talk.module.course.model.CourseType;
import com.obvalia.model.PhotoInfo;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.service.ClassRoomService;
import com.obvalia.utils.toast.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂路由
 *
 */
public class ClassroomModule implements Module {
    private void registerRoutes() {

        // 预览课程
        Route.instance().register("/prepareclass/enter", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                String url = param.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    // Only URLs with a query string are handled. For
                    // .../prepareclass/enter?lessonid=5 the service receives "?lessonid=5",
                    // leading question mark included.
                    int index = url.indexOf("?");
                    if (index >= 0) {
                        // 只把查询串交给课堂服务
                        url = url.substring(index);
                        ClassRoomService service = (ClassRoomService) ARouter.getInstance()
                                .build("/talk/service/classroom")
                                .navigation();
                        service.enterPrepareClass(a, url);
                        return true;
                    }
                }
                return false;
            }
        });

        // 进入课堂
        Route.instance().register("/recordingclass/enter", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                String url = param.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    // The Uri is parsed from the full URL before it is cut down. That way lessonid
                    // and roomid come from the query while the service still gets only the "?..."
                    // part.
                    Uri uri = Uri.parse(url);
                    int index = url.indexOf("?");
                    if (index >= 0) {
                        url = url.substring(index);
                        ClassRoomService service = (ClassRoomService) ARouter.getInstance()
                                .build("/talk/service/classroom")
                                .navigation();
                        String lessonId = uri.getQueryParameter("lessonid");
                        String classId = uri.getQueryParameter("roomid");
                        // Both ids must be non-empty. Long.parseLong throws NumberFormatException
                        // for non-numeric text, and nothing here catches it.
                        if (!TextUtils.isEmpty(lessonId) && !TextUtils.isEmpty(classId)) {
                            service.enterRecordingClass(a, Long.parseLong(lessonId),
                                    Long.parseLong(classId), url);
                            return true;
                        }
                    }
                }

                return false;
            }
        });

        // tpr 预览视频播放
        Route.instance().register("/tipsvideo/enter", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                String url = param.getString("tprVideo");
                // orientation defaults to 1, which means landscape below; stamp and teaid default
                // to -1 when absent.
                int orientation = param.optInt("orientation", 1);
                long startTimeStamp = param.optLong("stamp", -1);
                long teacherId = param.optLong("teaid", -1);
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                String decodedUrl;
                try {
                    // UTF-8 is a standard charset, so the catch is not reached in practice.
                    // Decoding can still yield an empty string, hence the second check.
                    decodedUrl = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }

                if (TextUtils.isEmpty(decodedUrl)) {
                    return false;
                }

                // Taken before the player opens, so the reported stay duration covers the whole
                // viewing.
                final long videoOpenStartTimestamp = System.currentTimeMillis();
                // The player gets the observe tag "appointment_tpr_tag" plus the stamp, and the
                // observer below must use the identical string. For stamp 123 the tag is
                // appointment_tpr_tag123. With the default stamp, every call shares
                // appointment_tpr_tag-1.
                ARouter.getInstance()
                        .build("/talk/media/video/play")
                        .withString("video_path", decodedUrl)
                        .withBoolean("landscape",
                                orientation == 1)
                        .withString("action_observe_tag", "appointment_tpr_tag" + startTimeStamp)
                        .withString("time_process_key", "my_reserve")
                        .withString("time_process_tag", "TPR视频观看界面停留时长")
                        .withString("time_complete_tag", "完整观看次数")
                        .navigation();
                // The callback's first array is passed on as pause_info and the second as
                // drag_info.
                VideoActionManager.INSTANCE.registerObserver("appointment_tpr_tag" + startTimeStamp,
                        (array, array1) -> TprVideoPlayTimestamp.reportTprWatch(a,
                                videoOpenStartTimestamp, teacherId,
                                startTimeStamp, decodedUrl, array, array1));
                return true;
            }
        });

        // 进入课堂
        Route.instance().register("/classroom/enter/:lessonid/:coursetype", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                long lessonId = param.getLong("lessonid");
                int courseType = param.getInt("coursetype");
                // A zero lesson id is rejected; the course type goes through CourseType.fromValue
                // with no range check here.
                if (lessonId == 0) {
                    return false;
                }

                new ClassroomActivityBuilder(a, new ClassRoomOption(lessonId, CourseType.fromValue(courseType))).launch();

                return true;
            }
        });

        // 进入在线课堂
        Route.instance().register("/onlineclass/enter/:lessonid", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                long lessonId = param.getLong("lessonid");
                if (lessonId == 0) {
                    return false;
                }

                // Differs from /classroom/enter only in fixing the course type value to 5 instead
                // of reading it from the path.
                new ClassroomActivityBuilder(a, new ClassRoomOption(lessonId, CourseType.fromValue(5))).launch();
                return true;
            }
        });

        Route.instance().register("/classroom/preview/old", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                // The handler returns true at once. The fetch result arrives later in a callback,
                // so the URL counts as handled even when loading fails and only a toast appears.
                CourseWareOperation.getOfficialCourseWare(
                        param.getLong("cid"),
                        new CourseWareOperation.OnGetOfficialCourseWare() {
                            @Override
                            public void onFailed(String msg) {
                                ToastUtil.show(msg);
                            }

                            @Override
                            public void onSuccess(ArrayList<InnerContent> arrayList, boolean hasNewCourseWare) {
                                // Each InnerContent contributes its photo. The photos are held as
                                // Object and cast back to InnerPhoto to build url/thumb PhotoInfo
                                // pairs.
                                ArrayList<Object> photos = new ArrayList<>();
                                for (InnerContent iterator : arrayList) {
                                    photos.add(iterator.getPhoto());
                                }
                                // An empty courseware list opens nothing and shows no message.
                                if (!photos.isEmpty()) {
                                    ArrayList<PhotoInfo> pictures = new ArrayList<>();
                                    for (int i = 0; i < photos.size(); i++) {
                                        pictures.add(new PhotoInfo(((InnerPhoto) photos.get(i)).getUrl(),
                                                ((InnerPhoto) photos.get(i)).getThumb()));
                                    }
                                    // The viewer starts at the first picture.
                                    ShowBigPictureActivity.open(a, pictures, 0);
                                }
                            }
                        }
                );
                return true;
            }
        });

        /**
         * 课堂讲义
         */
        Route.instance().register("/class/lesson/material", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // course_ware_id is forwarded with no zero check, unlike the lesson routes above.
                ARouter.getInstance().build("/talk/order/material/lesson")
                        .withLong("course_ware_id", param.getLong("course_ware_id"))
                        .navigation();
                return true;
            }
        });

        Route.instance().register("/classroom/playback", new Route.Handler() {
            @Override
            public boolean handle(Activity a, Param param) {
                // The incoming Param is changed and then forwarded whole. classType is copied to
                // classroomVersion and playback is forced true. avatarUrl is copied to peerAvatar.
                // classroomType becomes 1 for offline-package class types and 0 otherwise.
                int classType = param.getInt("classType");
                param.put("classroomVersion", classType);
                param.put("playback", Boolean.TRUE);
                param.put("peerAvatar", param.getString("avatarUrl"));

                param.put("classroomType", OfflinePackageHelper.isOfflinePackage(classType) ? 1 : 0);
                RouterConstants.INSTANCE.navigate(a, "/talk/service/open/classroom", param);
                return true;
            }
        });
    }

    /**
     * Builds and sends the watch_appointment_list_tpr_video analytics event; with a null activity
     * nothing is sent.
     */
    static class TprVideoPlayTimestamp {
        static void reportTprWatch(Activity a, long timestamp, long teacherId, long startStamp,
                                   String tprLink, JSONArray pauseInfo, JSONArray dragInfo) {
            if (a != null) {
                try {
                    JSONObject object = new JSONObject();
                    // Times are reported in seconds by integer division. An open time of 65500 ms
                    // gives ct 65, and 65500 ms spent watching gives stay_duration 65.
                    object.put("ct", timestamp / 1000);
                    object.put("teaid", teacherId);
                    object.put("stamp", startStamp);
                    object.put("stay_duration", (System.currentTimeMillis() - timestamp) / 1000);
                    object.put("tpr_link", tprLink);
                    object.put("pause_info", pauseInfo);
                    object.put("drag_info", dragInfo);
                    Analytics.event(a, "watch_appointment_list_tpr_video", object.toString());
                } catch (JSONException e) {
                    // On a JSONException only a trace is printed and no event is sent.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void start() {
        registerRoutes();
    }

}
