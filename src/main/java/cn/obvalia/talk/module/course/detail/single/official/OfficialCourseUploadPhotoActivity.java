/*
 * Collects at least six photos for an official course, optionally tied to a level, and uploads
 * them. levels and courseId come from the intent in initData. Without levels, the course's
 * existing courseware photos are fetched into the grid on creation. Otherwise, choosing a level in
 * the header's LevelAdapter replaces the grid with that level's photos. Photos picked elsewhere
 * arrive as a kInnerPhotoSelected event and are appended. The nav bar's right button checks the
 * level and the count, uploads the selected pictures through PictureUploader, then sends the
 * returned URLs with the course and level ids.
 */
package cn.obvalia.talk.module.course.detail.single.official;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.htjyb.ui.widget.LoadingDialog;
import cn.htjyb.ui.widget.list.HeaderGridView;
import cn.obvalia.picture.PhotosSortActivity;
import cn.obvalia.picture.adapter.PhotoGridAdapter;
import cn.obvalia.picture.upload.PictureUploader;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.api.CourseRemarkApi;
import cn.obvalia.talk.module.course.model.CourseLevel;

import com.obvalia.model.Photo;
import cn.ipalfish.core.message.MessageType;
import com.obvalia.talk.baseui.utils.whiteboard.model.PhotoEntry;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class OfficialCourseUploadPhotoActivity extends BaseActivity implements LevelAdapter.LevelSelectListener {

    private PhotoGridAdapter photoAdapter;
    private HeaderGridView photoGrid;
    private LevelAdapter levelAdapter;
    private ArrayList<CourseLevel> levels = null;
    private long courseId;

    public static void start(Context context, long courseId, ArrayList<CourseLevel> levels) {
        Intent intent = new Intent(context, OfficialCourseUploadPhotoActivity.class);
        intent.putExtra("levels", levels);
        intent.putExtra("course_id", courseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on levels and courseId having been read from the intent by initData.
        if (!isDestroy()) {
            // Without levels to choose from, the course's photos are loaded right away
            if (levels == null || levels.isEmpty()) {
                // Level id 0 is sent because no level applies here.
                CourseRemarkApi.getCourseWarePhotos(courseId, 0, 0, new CourseRemarkApi.CourseWareCallback() {
                    @Override
                    public void onSuccess(ArrayList<PhotoEntry> photos, boolean isRemark) {
                        ArrayList<Photo> photoList = new ArrayList<>();
                        for (PhotoEntry photoEntry : photos) {
                            photoList.add(photoEntry.getPhoto());
                        }
                        photoAdapter.addPhotos(photoList);
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtil.show(error);
                    }
                });

            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_official_course_upload_photo;
    }

    @Override
    protected boolean initData() {
        levels = (ArrayList<CourseLevel>) getIntent().getSerializableExtra("levels");
        courseId = getIntent().getLongExtra("course_id", 0);
        // Created with the data, so both the fetch callback and the event handler can add photos
        // to it.
        photoAdapter = new PhotoGridAdapter(this, null, 500);
        return true;
    }

    @Override
    protected void getViews() {
        photoGrid = (HeaderGridView) findViewById(R.id.gvPhotos);

    }

    @Override
    protected void initViews() {
        levelAdapter = new LevelAdapter(this, levels);
        photoGrid.setClipChildren(false);
        int padding = DisplayUtils.dpToPx(2f, this);
        // Four columns with 2dp gaps both ways; the level chooser sits above them as the grid
        // header.
        photoGrid.setNumColumns(4);
        photoGrid.setHorizontalSpacing(padding);
        photoGrid.setVerticalSpacing(padding);
        photoGrid.addHeaderView(levelAdapter.getHeaderView());
        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    protected void registerListeners() {
        levelAdapter.setLevelSelectListener(this);
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);
        if (eventMessage.getType() == MessageType.kInnerPhotoSelected) {
            // Photos are appended without clearing what is already shown.
            photoAdapter.addPhotos(PictureUploader.toPhotoList((ArrayList) eventMessage.getData()));
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // A level must be chosen only when levels were offered.
        if (levels !=  null && !levels.isEmpty() && selectedLevel == null) {
            ToastUtil.show(R.string.official_course_select_level);
        } else {
            DisplayUtils.hideSoftInput(this);
            // Six photos are the minimum; for example, with five, only the toast is shown and
            // nothing is uploaded.
            if (photoAdapter.getPhotos().size() < 6) {
                ToastUtil.show(DisplayUtils.isChineseLanguage() ? "请至少添加6张图片" : "Please add at least 6 pictures");
            } else {
                LoadingDialog.show(this);
                PictureUploader.upload(this, photoAdapter.getSelectedPhotos(), null, new PictureUploader.UploadCallback() {
                    @Override
                    public void onUploaded(JSONArray urls) {
                        CourseRemarkApi.CourseUploadCallback callback = new CourseRemarkApi.CourseUploadCallback() {
                            @Override
                            public void onSuccess() {
                                LoadingDialog.dismiss(OfficialCourseUploadPhotoActivity.this);
                                if (photoAdapter != null) {
                                    // After a successful submit the uploaded pictures are cleared
                                    // before the screen closes.
                                    PictureUploader.clear(photoAdapter.getSelectedPhotos());
                                }
                                finish();
                            }

                            @Override
                            public void onFailure(String error) {
                                LoadingDialog.dismiss(OfficialCourseUploadPhotoActivity.this);
                                ToastUtil.show(error);
                            }
                        };
                        // When no level was chosen, level id 0 is sent.
                        CourseRemarkApi.uploadCourseWarePhotos(courseId, selectedLevel != null ? selectedLevel.getId() : 0, urls, callback);
                    }
                });
            }
        }
    }

    /**
     * Null until a level is picked in the header, and read by the submit check.
     */
    private CourseLevel selectedLevel;

    @Override
    public void onLevelSelected(CourseLevel selectedLevel) {
        this.selectedLevel = selectedLevel;
        // The grid is cleared only once the response arrives, on failure too, so photos of a
        // previous level do not stay after a switch.
        CourseRemarkApi.getCourseWarePhotos(courseId, selectedLevel.getId(), 0, new CourseRemarkApi.CourseWareCallback() {
            @Override
            public void onSuccess(ArrayList<PhotoEntry> photos, boolean isRemark) {
                photoAdapter.clear();
                ArrayList<Photo> photoList = new ArrayList<>();
                for (PhotoEntry photoEntry : photos) {
                    photoList.add(photoEntry.getPhoto());
                }
                photoAdapter.addPhotos(photoList);
            }

            @Override
            public void onFailure(String error) {
                photoAdapter.clear();
                ToastUtil.show(error);
            }
        });
    }

    @Override
    public void onSortClick() {
        // Sorting uses request code 1234, which onActivityResult matches.
        PhotosSortActivity.startForResult(this, photoAdapter.getSelectedPhotos(), 1234);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234) {
            // The grid is redrawn on return from sorting, whatever the result code.
            photoAdapter.notifyDataSetChanged();
        }
    }
}
