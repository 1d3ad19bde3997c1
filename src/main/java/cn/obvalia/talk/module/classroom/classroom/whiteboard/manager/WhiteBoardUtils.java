package cn.obvalia.talk.module.classroom.classroom.whiteboard.manager;

import com.obvalia.talk.baseui.utils.whiteboard.model.WebPackage;
import com.obvalia.utils.EventMessage;

import java.io.File;

import de.greenrobot.event.EventBus;

import cn.obvalia.talk.utils.analytics.Analytics;

/**
 * The whiteboard's log (under a tag, with the room) and its web packages: a package is at home
 * in its local path; a download ends with a kFinishDownloadTask event that carries it.
 */
public class WhiteBoardUtils {
    public enum TaskEvent {
        kFinishDownloadTask
    }

    private final String tag;
    private long roomId;

    private WhiteBoardUtils(String tag) {
        this.tag = tag;
    }

    public static WhiteBoardUtils create(String tag) {
        return new WhiteBoardUtils(tag);
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void log(String message) {
        Analytics.log(tag, "room " + roomId + ": " + message);
    }

    public static String getLocalUrl(String path) {
        return "file://" + path + "/index.html";
    }

    public static boolean isDownloaded(WebPackage webPackage) {
        return webPackage.getPath() != null && new File(webPackage.getPath()).isDirectory();
    }

    /** The package's files are the host's; the download ends at once with what stands. */
    public void download(WebPackage webPackage) {
        log("download web package " + webPackage.getName());
        EventMessage message = new EventMessage(TaskEvent.kFinishDownloadTask);
        message.setData(webPackage);
        EventBus.getDefault().post(message);
    }
}
