package cn.obvalia.talk.module.classroom.classroom.helper;

import cn.obvalia.talk.module.classroom.classroom.ClassRoomUserView;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.CameraListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.CaptureListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.ExitListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.FaceUnityItemListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.FloatingVideoListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.LateListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.LevelListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.MicStatusListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.NextLessonListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.NoticeListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.RatingListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.RoomJoinListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.RoomRefreshListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.RoomStatusListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.StarListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.ToastListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.VideoViewListener;
import cn.obvalia.talk.module.classroom.classroom.controller.listener.WhiteBoardPageListener;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.ClassRoomWhiteBoardControllerView;
import cn.obvalia.talk.module.classroom.classroom.FloatingVideoView;

/**
 * Everything that the classroom screen hears: the room's listeners, the whiteboard's, the tiles'
 * and the floating videos', the beauty filter's item choice and the room's own log.
 */
public interface ClassRoomListener extends RoomJoinListener, CameraListener, CaptureListener,
        WhiteBoardPageListener, LateListener, NoticeListener, RoomRefreshListener, RatingListener,
        FloatingVideoListener, VideoViewListener, MicStatusListener, LevelListener, ExitListener,
        NextLessonListener, RoomStatusListener, ToastListener, StarListener, FaceUnityItemListener,
        ClassRoomWhiteBoardControllerView.WhiteBoardControlListener,
        ClassRoomWhiteBoardControllerView.PhotoAudioListener,
        ClassRoomWhiteBoardControllerView.PhotoTagListener,
        ClassRoomWhiteBoardControllerView.CourseWareChangeListener,
        ClassRoomUserView.VideoFloatListener,
        FloatingVideoView.OnCloseFloatingVideo, FloatingVideoView.OnFloatingVideoMove,
        com.faceunity.d.d_2 {

    void logEvent(String event, String param);

    /** A photo was tagged in the room (its turn in degrees and the time). */
    void onPhotoTagAdded(int degree, String photoTime);

    /** The teacher's remark of the shown courseware page. */
    void setCourseWareRemark(String remark);

    /** The whiteboard's own page tag: the room's tag comes through onPhotoTagAdded. */
    @Override
    default void onPhotoTagChanged(String tag) {
    }

    /** A new page shows: the last page's remark goes. */
    @Override
    default void onCourseWareChanged() {
        setCourseWareRemark("");
    }

    /** The page's audio is played by the room, which stops it itself. */
    @Override
    default void onPhotoAudioStop() {
    }
}
