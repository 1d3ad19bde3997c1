/*
 * Runs the screen for writing a text-and-photo moment, either a new one or an edit of a passed-in
 * Podcast, and publishes it. Photos chosen in a picker arrive as a broadcast event, which this
 * screen takes only when the shared owner id equals its createTime; that id is set in initData and
 * set again in onResume. Publishing runs in a fixed order. The right nav button checks the text
 * and photos, publish uploads the photos through the routed picture service, and doPublish sends a
 * create or edit call to MomentApi with the returned resources. handlePublishResult then parses
 * the reply, updates PodcastManager and returns the podcast under the "live" extra.
 */
package cn.obvalia.moments;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import cn.obvalia.moments.R;
import cn.obvalia.moments.api.MomentApi;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.PodcastManager;
import cn.obvalia.picture.adapter.PhotoGridAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.model.Photo;
import com.obvalia.callback.Teacher;
import cn.obvalia.talk.module.base.BaseActivity;
import com.obvalia.talk.baseui.base.BaseApp;
import cn.ipalfish.core.message.MessageType;
import com.obvalia.talk.baseui.service.PictureService;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import cn.htjyb.ui.widget.LoadingDialog;
import cn.htjyb.ui.widget.WidgetUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MomentCreateActivity extends BaseActivity {
    private EditText contentText;
    private GridView photoGrid;
    private PhotoGridAdapter photoAdapter;
    private Podcast podcast;
    /**
     * Creation timestamp, which doubles as this screen's claim on the shared owner id, so photo
     * picks made for another screen instance are ignored.
     */
    private long createTime;
    /**
     * Set by the text watcher on any edit and never reset, so even undoing an edit still triggers
     * the discard prompt on back.
     */
    private boolean contentChanged = false;
    /**
     * Photo count taken once at the end of initViews; hasUnsavedChanges compares against it to
     * notice added or removed photos.
     */
    private int initialPhotoCount = 0;

    /**
     * Pass null to create a new moment, or an existing podcast to edit it. The caller gets the
     * published podcast through onActivityResult with the given request code.
     */
    public static void start(Activity activity, Podcast podcast, int requestCode) {
        Intent intent = new Intent(activity, MomentCreateActivity.class);
        intent.putExtra("podcast", podcast);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_create_moment;
    }

    @Override
    protected boolean initData() {
        createTime = System.currentTimeMillis();
        // Claims the shared owner id, so that photo-selection events are handled by this screen.
        Companion.setOwnerId(createTime);
        podcast = (Podcast) getIntent().getSerializableExtra("podcast");
        photoAdapter = new PhotoGridAdapter(this, null, 9);
        return true;
    }

    @Override
    protected void getViews() {
        contentText = (EditText) findViewById(R.id.etContent);
        photoGrid = (GridView) findViewById(R.id.gvPhotos);
        if(BaseApp.isJunior()) {
            findViewById(R.id.ivCoinTips).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ivCoinTips).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the owner id again on return, since another screen may have set it in the meantime,
        // and photo events are matched against createTime.
        Companion.setOwnerId(createTime);
    }

    @Override
    public void onEventMainThread(@NonNull EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);
        if (eventMessage.getType() == MessageType.kInnerPhotoSelected) {
            // only handle photos selected for this screen
            if (Companion.getOwnerId() == createTime) {
                Object obj = eventMessage.getData();
                ArrayList<String> newPhotos = new ArrayList<>();
                // Non-list data yields an empty path list, and non-string entries are dropped.
                if (obj instanceof ArrayList) {
                    for (Object object : (ArrayList) obj) {
                        if (object instanceof String) {
                            newPhotos.add((String) object);
                        }
                    }
                }
                // The picture service is looked up by route each time it is used; here it turns
                // the file paths into Photo objects that are appended to the grid.
                PictureService pictureService =
                        (PictureService) ARouter.getInstance().
                                build("/talk/service/picture").navigation();
                ArrayList<Photo> photos =
                        pictureService.createPictureList(newPhotos);
                photoAdapter.addPhotos(photos);
            }
        }
    }

    @Override
    protected void initViews() {
        photoGrid.setNumColumns(4);
        int grap = DisplayUtils.dpToPx(2.f, this);
        photoGrid.setHorizontalSpacing(grap);
        photoGrid.setVerticalSpacing(grap);
        photoGrid.setAdapter(photoAdapter);
        // When editing, the text and photos are prefilled from the existing podcast before the
        // baseline count is recorded.
        if (podcast != null) {
            contentText.setText(podcast.getContent());
            photoAdapter.addPhotos(podcast.getPhotos());
        }
        // Taken after the prefill, so an edited podcast with 3 photos starts at 3, and only a
        // count other than 3 counts as unsaved.
        initialPhotoCount = photoAdapter.getCount();
        if (BaseApp.isJunior()) {
            contentText.setHint(R.string.moments_create_hint_junior);
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        // Publishing needs both non-empty text and at least one photo; otherwise only a toast is
        // shown.
        if (!TextUtils.isEmpty(contentText.getText()) &&
                !photoAdapter.getPhotos().isEmpty()) {
            DisplayUtils.hideSoftInput(this);
            publish();
        }else{
            ToastUtil.show(R.string.moments_create_error_hint_junior);
        }
    }

    @Override
    public void onBackPressed() {
        // A showing dialog is closed first, and that consumes the back press.
        if (WidgetUtils.dismissIfShowing(this)) {
            return;
        }
        // Asks before discarding: the screen finishes only if the user confirms, and otherwise
        // stays open.
        if (contentChanged || hasUnsavedChanges()){
            WidgetUtils.showAlert(getString(R.string.prompt), getString(R.string.target_discard_tip), this, wantToClose -> {
                if (wantToClose) {
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Unsaved means any local photo not yet uploaded, or a photo count that differs from the
     * baseline. For example, starting with 2 photos and removing one gives 1 != 2, so the result
     * is true.
     */
    private boolean hasUnsavedChanges() {
        for(Photo photo: photoAdapter.getPhotos()) {
            if (photo.isLocal() && !photo.isUploaded()) {
                return true;
            }
        }
        return initialPhotoCount != photoAdapter.getCount();
    }

    private void publish() {
        LoadingDialog.show(this);
        PictureService pictureService =
                (PictureService) ARouter.getInstance().
                        build("/talk/service/picture").navigation();
        // Photos are uploaded first. The callback receives the resource array and publishes only
        // if the activity has not been destroyed in the meantime.
        pictureService.uploadPictures(this, photoAdapter.getPhotos(), podcast,
                jsonArray -> {
            if (!isDestroy()) {
                doPublish(jsonArray);
            }
            return null;
        });
    }

    private void doPublish(final JSONArray resources) {
        // A null podcast means a new moment, sent through createMoment with a junior flag of 1 or
        // 0. Otherwise editMoment updates the existing id with the current text and resources.
        // Both paths dismiss the loading dialog and either handle the reply or toast the error.
        if (null == this.podcast) {
            int isJunior = 0;
            if (BaseApp.isJunior()) {
                isJunior = 1;
            }
            LoadingDialog.show(this);
            MomentApi.createMoment(this, null, contentText.getText().
                            toString(), null, 0, resources, null, null,
                    isJunior, httpTask -> {
                        LoadingDialog.dismiss(MomentCreateActivity.this);
                        if (httpTask.result.success) {
                            handlePublishResult(httpTask.result.data);
                        } else {
                            ToastUtil.show(httpTask.result.errorMessage());
                        }
                    });
        } else {
            LoadingDialog.show(this, true);
            MomentApi.editMoment(this, podcast.getId(), "",
                    contentText.getText().toString(), "", 0,
                    resources, "", "",
                    httpTask -> {
                        LoadingDialog.dismiss(MomentCreateActivity.this);
                        if (httpTask.result.success) {
                            handlePublishResult(httpTask.result.data);
                        } else {
                            ToastUtil.show(httpTask.result
                                    .errorMessage());
                        }
                    });
        }
    }

    /**
     * Asks the picture service to delete the adapter's photos after a successful publish. It then
     * builds the Podcast from ent.info and attaches the author parsed from the first entry of
     * ext.users.
     */
    private void handlePublishResult(JSONObject jsonObject) {
        if (photoAdapter != null){
            PictureService pictureService =
                    (PictureService) ARouter.getInstance().
                            build("/talk/service/picture").navigation();
            pictureService.deletePictures(photoAdapter.getPhotos());
        }
        Podcast newPodcast = new Podcast().parse(jsonObject.optJSONObject("ent").optJSONObject("info"));
        Teacher user = new Teacher().parse(jsonObject.optJSONObject("ext").optJSONArray("users")
                .optJSONObject(0));
        newPodcast.setTeacher(user);
        // A new moment is added to the shared PodcastManager, and outside junior mode the share
        // screen also opens; an edit replaces the existing entry. Either way the podcast goes back
        // to the caller under "live", and this screen finishes.
        if (null == podcast) {
            if (!BaseApp.isJunior()){
                PodcastShareActivity.openPodcastShare(this, newPodcast);
            }
            PodcastManager.getInstance()
                    .addPodcast(newPodcast);
        } else {
            PodcastManager.getInstance().updatePodcast(newPodcast);
        }
        Intent intent = new Intent();
        intent.putExtra("live", newPodcast);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void registerListeners() {
        contentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text change marks the content as changed, for the back-press prompt.
                contentChanged = true;
            }
        });
    }
}
