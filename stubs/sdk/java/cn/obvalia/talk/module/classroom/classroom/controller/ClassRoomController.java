package cn.obvalia.talk.module.classroom.classroom.controller;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.obvalia.model.Photo;
import com.obvalia.utils.EventMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import cn.ipalfish.im.chat.ChatEventType;
import cn.obvalia.talk.common.AppContext;
import de.greenrobot.event.EventBus;

import cn.obvalia.talk.module.classroom.classroom.controller.listener.AudioPlayListener;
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
import io.agora.rtc.mediaio.IVideoSource;

/**
 * Stand-in for the classroom engine's room client (the engine is not in this program and would
 * reach outside hosts). It joins at once, counts every user that has a tile as online with video
 * and microphone open, keeps stars, pen colours and muted states for the screen to read, and
 * passes what the room would send (whiteboard lines, stars, notices, chat) to its outbox. The room
 * is the clients of this process that entered it: a star or a chat message that one client sends
 * reaches the others, as the room passes it on (the student's star count rises and its star
 * listener hears it; a chat message is kept and told on the EventBus).
 */
public class ClassRoomController {
    private static final Map<Long, Set<ClassRoomController>> rooms = new HashMap<>();
    private static WeakReference<ClassRoomController> inRoom = new WeakReference<>(null);
    private final long roomId;
    private final long ownerId;
    private final int userCount;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Class<?>, Object> listeners = new HashMap<>();
    private final Set<Long> online = new HashSet<>();
    private final Set<Long> videoClosed = new HashSet<>();
    private final Set<Long> audioClosed = new HashSet<>();
    private final HashMap<Long, Integer> paintColors = new HashMap<>();
    private final List<String> outbox = new ArrayList<>();
    private final List<String> chat = new ArrayList<>();
    private long selfId;
    private boolean entered;
    private boolean allMuted;
    private int starCount;
    private int givenStarCount;
    private long enterTime;
    private IVideoSource videoSource;

    public ClassRoomController(long roomId, long ownerId, int userCount) {
        this.roomId = roomId;
        this.ownerId = ownerId;
        this.userCount = userCount;
    }

    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        return (T) listeners.get(type);
    }

    public void setListener(RoomJoinListener l) { listeners.put(RoomJoinListener.class, l); }
    public void setListener(CameraListener l) { listeners.put(CameraListener.class, l); }
    public void setListener(CaptureListener l) { listeners.put(CaptureListener.class, l); }
    public void setListener(WhiteBoardPageListener l) { listeners.put(WhiteBoardPageListener.class, l); }
    public void setListener(LateListener l) { listeners.put(LateListener.class, l); }
    public void setListener(NoticeListener l) { listeners.put(NoticeListener.class, l); }
    public void setListener(RoomRefreshListener l) { listeners.put(RoomRefreshListener.class, l); }
    public void setListener(RatingListener l) { listeners.put(RatingListener.class, l); }
    public void setListener(FloatingVideoListener l) { listeners.put(FloatingVideoListener.class, l); }
    public void setListener(VideoViewListener l) { listeners.put(VideoViewListener.class, l); }
    public void setListener(MicStatusListener l) { listeners.put(MicStatusListener.class, l); }
    public void setListener(LevelListener l) { listeners.put(LevelListener.class, l); }
    public void setListener(ExitListener l) { listeners.put(ExitListener.class, l); }
    public void setListener(NextLessonListener l) { listeners.put(NextLessonListener.class, l); }
    public void setListener(RoomStatusListener l) { listeners.put(RoomStatusListener.class, l); }
    public void setListener(ToastListener l) { listeners.put(ToastListener.class, l); }
    public void setListener(StarListener l) { listeners.put(StarListener.class, l); }
    public void setListener(FaceUnityItemListener l) { listeners.put(FaceUnityItemListener.class, l); }
    public void setListener(AudioPlayListener l) { listeners.put(AudioPlayListener.class, l); }

    /** Joins the room: joined, the own camera and microphone open, then the room's status. */
    public void enterRoom() {
        handler.post(() -> {
            entered = true;
            enterTime = System.currentTimeMillis();
            selfId = AppContext.account().getUserId();
            synchronized (rooms) {
                rooms.computeIfAbsent(roomId, id -> Collections.newSetFromMap(new WeakHashMap<>())).add(this);
            }
            inRoom = new WeakReference<>(this);
            RoomJoinListener join = listener(RoomJoinListener.class);
            if (join != null) {
                join.onJoinSuccess();
            }
            CameraListener camera = listener(CameraListener.class);
            if (camera != null) {
                camera.initSelfVideoAndAudio();
            }
            notifyStatus();
        });
    }

    private void notifyStatus() {
        RoomStatusListener status = listener(RoomStatusListener.class);
        if (status != null) {
            status.onClassRoomStatus(this);
        }
    }

    /** The users' renderer views: each user that has one is in the room. */
    public void setVideoViews(Map<Long, SurfaceView> views) {
        online.addAll(views.keySet());
    }

    public void refreshStatus() {
        handler.post(this::notifyStatus);
    }

    public long getRoomId() {
        return roomId;
    }

    public boolean isEntered() { return entered; }
    public boolean isUserOnline(long uid) { return online.contains(uid); }
    public boolean isVideoOn(long uid) { return !videoClosed.contains(uid); }
    public boolean isShowVideo(long uid) { return !videoClosed.contains(uid); }
    public boolean isAudioClosed(long uid) { return allMuted && uid != ownerId || audioClosed.contains(uid); }
    public boolean isPaintClosed(long uid) { return false; }
    public boolean getUserBackground(long uid) { return false; }
    public boolean isAllMuted() { return allMuted; }

    public int getUserPaintColor(long uid) {
        Integer color = paintColors.get(uid);
        return color == null ? 0 : color;
    }

    public HashMap<Long, Integer> getPaintColorConfig() { return paintColors; }
    public ArrayList<Integer> getColorList() { return new ArrayList<>(); }
    public int getStarCount() { return starCount; }
    public int getGivenStarCount() { return givenStarCount; }

    /** Seconds since the room was entered. */
    public long getValidDuration() {
        return entered ? (System.currentTimeMillis() - enterTime) / 1000 : 0;
    }

    public void toggleAllMic() {
        allMuted = !allMuted;
        send("mic", allMuted ? "closeall" : "openall");
        MicStatusListener mic = listener(MicStatusListener.class);
        if (mic != null) {
            mic.onMicStatusChanged(!allMuted);
        }
        notifyStatus();
    }

    public void enableLocalVideo(boolean enabled) { }
    public void enableCourseVideo() { }
    public void onVideoReady() { }
    public void syncUserVideo(long uid) { }
    public void playMusic(String path, boolean once) { }

    public void updateUserVideoClosed(long uid, boolean closed) {
        if (closed) {
            videoClosed.add(uid);
        } else {
            videoClosed.remove(uid);
        }
        notifyStatus();
    }

    public void setVideoSource(IVideoSource source) { videoSource = source; }

    /** A star for the room: the teacher's star goes to every student, who hears it. */
    public void sendStar() {
        givenStarCount++;
        send("star", String.valueOf(givenStarCount));
        StarListener star = listener(StarListener.class);
        if (star != null) {
            star.playStarMusic();
        }
        for (ClassRoomController other : others()) {
            other.handler.post(other::receiveStar);
        }
    }

    /** The room's star reaches this student: the count rises, the own tile shows it. */
    private void receiveStar() {
        starCount++;
        StarListener star = listener(StarListener.class);
        if (star != null) {
            star.showStarAnimation(selfId, starCount, true);
            star.playStarMusic();
        }
    }

    /** A chat message from this user (by name) for the room: kept, and passed on to the others. */
    public void sendChatMessage(String name, String text) {
        String message = name + ": " + text;
        chat.add(message);
        send("chat", message);
        for (ClassRoomController other : others()) {
            other.handler.post(() -> {
                other.chat.add(message);
                EventBus.getDefault().post(new EventMessage(ChatEventType.kReceiveClassRoomChatMessage, message));
            });
        }
    }

    /** The room's chat as this client has it, oldest first ("name: text"). */
    public List<String> getChatMessages() {
        return Collections.unmodifiableList(chat);
    }

    /** The client that entered a room last (the app is in one room at a time), or null. */
    public static ClassRoomController inRoom() {
        return inRoom.get();
    }

    private List<ClassRoomController> others() {
        synchronized (rooms) {
            List<ClassRoomController> others = new ArrayList<>(rooms.getOrDefault(roomId, Collections.emptySet()));
            others.remove(this);
            return others;
        }
    }

    public void setPaintColor(int color) { send("paintcolor", String.valueOf(color)); }
    public void moveFloatingVideo(long uid, float x, float y) { send("floatvideo", uid + "," + x + "," + y); }
    public void sendNotice(long lessonId, int type) { send("notice", lessonId + "," + type); }
    public void sendPhoto(Photo photo) { send("photo", photo.getUrl()); }
    public void sendFaceUnityItem(String item) { send("faceunity", item); }
    public void reportEvent(ClassRoomEvent event) { send("event", event.toJson().toString()); }

    /** A student's question for the room's helpers. */
    public void askForHelp(long lessonId, String reason, String question) { send("help", lessonId + "," + reason + "," + question); }

    /** A teacher's report of an issue, with the page that showed. */
    public void reportIssue(long lessonId, String issue, String question, String pageInfo, String photoUrl) {
        send("report", lessonId + "," + issue + "," + question + "," + pageInfo + "," + photoUrl);
    }

    /** A whiteboard message (a line, a page, a clear) for the other users of the room. */
    public void sendWhiteBoardMessage(String json) { send("whiteboard", json); }

    private void send(String kind, String body) {
        outbox.add(kind + ":" + body);
    }

    /** What the room was given to pass on, oldest first. */
    public List<String> getOutbox() {
        return Collections.unmodifiableList(outbox);
    }
}
