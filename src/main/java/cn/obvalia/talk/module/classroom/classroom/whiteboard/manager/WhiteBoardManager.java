package cn.obvalia.talk.module.classroom.classroom.whiteboard.manager;

import android.app.Activity;

import com.obvalia.talk.baseui.utils.WhiteBoardService;
import com.obvalia.talk.baseui.utils.whiteboard.model.ControlInfo;
import com.obvalia.talk.baseui.utils.whiteboard.model.DrawLine;
import com.obvalia.talk.baseui.utils.whiteboard.model.PhotoEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cn.obvalia.talk.module.classroom.classroom.whiteboard.ClassRoomWhiteBoardControllerView;
import cn.obvalia.talk.module.classroom.model.ClassRoomLesson;
import cn.obvalia.talk.module.course.api.CourseRemarkApi;
import cn.obvalia.talk.module.course.courseware.CourseWare;

/**
 * The classroom whiteboard's pages and their sync: the lesson's courseware pages (asked of the
 * server), the page that shows, and the operations (lines, zoom, clear, page change) that go to
 * the room through {@link WhiteBoardService} as JSON; the room's page changes come back here.
 */
public class WhiteBoardManager {
    /** Pages for the board: the room's current one, or all of a courseware. */
    public interface WhiteBoardPhotoListener {
        void syncFromServer(PhotoEntry photo, boolean isDraw);

        void setContents(ArrayList<PhotoEntry> photos, boolean selectFirst, boolean isDraw, boolean needCheckUrl);
    }

    /** What the room's users draw, for the board. */
    public interface WhiteBoardDrawListener {
        void selectPhoto(PhotoEntry photo, int index);

        void addDrawInfo(DrawLine drawLine);

        void applyControlInfo(ControlInfo controlInfo);

        void clearWhiteBoard();
    }

    /** The courseware that the board shows: its id, the page shown and that page's info. */
    public static class CourseWareInfo {
        private long id;
        private int index;

        CourseWareInfo(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public long getCourseWareId() {
            return id;
        }

        public int getIndex() {
            return index;
        }

        public String getPageInfo() {
            return id + ":" + (index + 1);
        }
    }

    private final Activity activity;
    private final WhiteBoardUtils whiteBoardUtils;
    private ClassRoomLesson lesson;
    private CourseWareInfo courseWare;
    private ArrayList<PhotoEntry> contents = new ArrayList<>();
    private WhiteBoardPhotoListener photoListener;
    private WhiteBoardDrawListener drawListener;
    private boolean selectFirst = true;
    private boolean isDraw;
    private boolean needCheckUrl = true;
    private double floatingVideoRatio;
    private String logTag = "";
    private CourseWare courseWareOfLesson = new CourseWare();

    public WhiteBoardManager(Activity activity, ClassRoomLesson lesson, WhiteBoardUtils whiteBoardUtils) {
        this.activity = activity;
        this.whiteBoardUtils = whiteBoardUtils;
        setLesson(lesson);
    }

    /** How the next pages are shown: the first one (else the last), drawn on, checked by url. */
    public void setOptions(boolean selectFirst, boolean isDraw, boolean needCheckUrl) {
        this.selectFirst = selectFirst;
        this.isDraw = isDraw;
        this.needCheckUrl = needCheckUrl;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    /** The lesson's courseware: its pages are asked of the server. */
    public void setLesson(ClassRoomLesson lesson) {
        this.lesson = lesson;
        if (lesson.getCourseWareId() == 0) {
            return;
        }
        courseWare = new CourseWareInfo(lesson.getCourseWareId());
        try {
            courseWareOfLesson = new CourseWare().parse(new JSONObject().put("id", lesson.getCourseWareId())
                    .put("kid", lesson.getCourseId()).put("name", lesson.getCourseTitle()));
        } catch (JSONException ignored) {
        }
        CourseRemarkApi.requestCourseware(lesson.getCourseWareId(), new CourseRemarkApi.CourseWareCallback() {
            @Override
            public void onSuccess(ArrayList<PhotoEntry> pages, boolean enabled) {
                contents = pages;
                courseWareOfLesson.setPhotos(pages);
                if (photoListener != null) {
                    photoListener.setContents(contents, selectFirst, isDraw, needCheckUrl);
                }
            }

            @Override
            public void onFailure(String msg) {
                whiteBoardUtils.log("courseware failed: " + msg);
            }
        });
    }

    public ArrayList<PhotoEntry> getContents() {
        return contents;
    }

    public CourseWareInfo getCurrentCourseware() {
        return courseWare;
    }

    public CourseWareInfo getCourseWareInfo() {
        return courseWare == null ? new CourseWareInfo(0) : courseWare;
    }

    public WhiteBoardUtils getWhiteBoardUtils() {
        return whiteBoardUtils;
    }

    public void setPhotoListener(WhiteBoardPhotoListener photoListener) {
        this.photoListener = photoListener;
    }

    public void setDrawListener(WhiteBoardDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    /** The teacher's prev/next stop at the courseware's ends. */
    public ClassRoomWhiteBoardControllerView.PhotoBoundaryListener getPhotoBoundaryListener() {
        return new ClassRoomWhiteBoardControllerView.PhotoBoundaryListener() {
            @Override
            public boolean isLastPhoto() {
                return courseWare == null || courseWare.index >= contents.size() - 1;
            }

            @Override
            public boolean isFirstPhoto() {
                return courseWare == null || courseWare.index <= 0;
            }
        };
    }

    public void setCurrentPhoto(PhotoEntry photo, int index) {
        if (courseWare != null && index >= 0) {
            courseWare.index = index;
        }
    }

    public void setFloatingVideoRatio(double floatingVideoRatio) {
        this.floatingVideoRatio = floatingVideoRatio;
    }

    /** The room shows another page: of the courseware, or a picture by its url. */
    public void onPageChanged(int currentPage, String url) {
        if (currentPage >= 0 && currentPage < contents.size()) {
            setCurrentPhoto(contents.get(currentPage), currentPage);
            if (drawListener != null) {
                drawListener.selectPhoto(contents.get(currentPage), currentPage);
            }
        } else if (url != null && !url.isEmpty() && photoListener != null) {
            photoListener.syncFromServer(PhotoEntry.create(url, url), false);
        }
    }

    /** A page of another courseware was picked: its pages come and the page shows. */
    public void selectPage(CourseWare courseWare, PhotoEntry page, int position) {
        this.courseWare = new CourseWareInfo(courseWare.getId());
        this.courseWare.index = position;
        if (drawListener != null) {
            drawListener.selectPhoto(page, position);
        }
        sendOperation(true, null, null, null, page, courseWare.getId(), WhiteBoardOperation.OperationType.Kind.kChangeUrl);
    }

    /** A picture (not of a courseware) shows for everyone. */
    public void changePhoto(boolean sync, DrawLine line, ArrayList<DrawLine> lines, ControlInfo controlInfo,
                            PhotoEntry photo, long courseWareId, WhiteBoardMessage.Content.Type type) {
        sendOperation(sync, line, lines, controlInfo, photo, courseWareId, WhiteBoardOperation.OperationType.Kind.kChangeUrl);
    }

    /** One operation of the board, as JSON, to the room. */
    public void sendOperation(boolean sync, DrawLine line, ArrayList<DrawLine> lines, ControlInfo controlInfo,
                              PhotoEntry photo, long courseWareId, WhiteBoardOperation.OperationType.Kind kind) {
        JSONObject json = new JSONObject();
        try {
            json.put("kind", kind.name());
            json.put("sync", sync);
            json.put("roomid", lesson.getRoomId());
            json.put("cid", courseWareId);
            json.put("index", courseWare == null ? 0 : courseWare.index);
            if (photo != null) {
                json.put("url", photo.getUrl());
            }
            if (line != null) {
                json.put("line", line.toJson());
            }
            if (lines != null) {
                JSONArray array = new JSONArray();
                for (DrawLine each : lines) {
                    array.put(each.toJson());
                }
                json.put("lines", array);
            }
            if (controlInfo != null) {
                json.put("control", new JSONArray().put(controlInfo.getLeft()).put(controlInfo.getTop())
                        .put(controlInfo.getRight()).put(controlInfo.getBottom()));
            }
        } catch (JSONException ignored) {
        }
        whiteBoardUtils.log(logTag + " send " + kind.name());
        WhiteBoardService.getInstance().send(json.toString());
    }

    /** The coursewares to pick a page from: the lesson's. */
    public ArrayList<CourseWare> getCourseWares() {
        ArrayList<CourseWare> list = new ArrayList<>();
        list.add(courseWareOfLesson);
        return list;
    }

    public CourseWare getCourseWare() {
        return courseWareOfLesson;
    }
}
