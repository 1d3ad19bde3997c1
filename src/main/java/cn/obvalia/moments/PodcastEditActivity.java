/*
 * Lets a user create a new podcast or edit an existing one, in either audio form (recording plus
 * photo grid) or video form (one local or already uploaded video with a cover image). The two
 * static launchers put the type and, when editing, the serialized podcast into the intent. The
 * base activity lifecycle hooks then read these extras, bind the views and wire the listeners. The
 * recorder and the media selector report back through onActivityResult with request codes 1000 and
 * 1001, filling voiceRecord or videoMessage. The nav bar button runs validateInput, then submit,
 * which uploads media, creates or updates the podcast through MomentApi, and returns the parsed
 * result to the caller under the "live" extra.
 */
package cn.obvalia.moments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvalia.moments.R;
import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.image.ImageLoaders;
import cn.htjyb.permission.PermissionPageHelper;
import cn.htjyb.ui.widget.LoadingDialog;
import cn.htjyb.ui.widget.WidgetUtils;
import cn.htjyb.voice.Voice;
import cn.obvalia.moments.api.MomentApi;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.PodcastManager;
import cn.obvalia.picture.adapter.PhotoGridAdapter;
import cn.obvalia.picture.model.PictureSelectParams;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.model.Photo;
import com.obvalia.callback.Teacher;
import com.obvalia.network.upload.UploadResult;
import com.obvalia.network.upload.UploadTask;
import com.obvalia.network.upload.Uploader;
import cn.obvalia.talk.utils.analytics.Analytics;
import cn.obvalia.talk.module.base.BaseActivity;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.dialog.CommonDialog;
import com.obvalia.talk.baseui.model.picture.ChatImageMessage;
import cn.ipalfish.core.message.MessageType;
import com.obvalia.talk.baseui.service.PictureService;
import com.obvalia.talk.baseui.service.ProfileService;
import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.talk.baseui.utils.text.TextSpanUtils;
import cn.obvalia.talk.common.AppContext;
import com.obvalia.talk.baseui.utils.voice.view.VoicePlayView;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.BitmapUtil;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.permission.PermissionHelper;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PodcastEditActivity extends BaseActivity implements View.OnClickListener{
    private View rootView;
    private EditText etTitle;
    private EditText etDescription;
    private ViewGroup vgAudioPodcast;
    private GridView gvPhotos;
    private PhotoGridAdapter photoGridAdapter;
    private TextView tvGetAudio;
    private VoicePlayView vvVoicePlay;
    private Voice voiceRecord;
    private int voiceDuration;

    private ViewGroup vgVideoPodcast;
    private View vgAddVideo;
    private View vgShowVideo;
    private View imvPlayVideo;
    private ImageView ivVideoPreview;
    private View imvDelete;
    private ImageView ivCoinTips;


    private Podcast podcast;
    private Podcast.PodcastType selectType;
    UploadTask uploadTask;
    Uploader baseUiManager;

    private String imgUrl, videoUrl;
    private ChatImageMessage videoMessage;
    private String videoFilePath;
    private int imgWidth = 0, imgHeight = 0;

    /**
     * 新建
     * @param activity parent activity
     */
    public static void launchForType(Activity activity, Podcast.PodcastType type, int requestCode) {
        // Starts a blank editor of the given type; the caller receives the published podcast in
        // onActivityResult under requestCode.
        Intent intent = new Intent(activity, PodcastEditActivity.class);
        intent.putExtra("ExtraKeyType", type.getValue());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 编辑
     * @param activity parent activity
     */
    public static void launchForPodcast(Activity activity, Podcast podcast, int requestCode) {
        // Opens the editor on an existing podcast; the type extra is taken from the podcast so the
        // correct audio or video section is shown.
        Intent intent = new Intent(activity, PodcastEditActivity.class);
        intent.putExtra("podcast", podcast);
        intent.putExtra("ExtraKeyType", podcast.getType().getValue());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.moments_activity_podcast_edit;
    }

    @Override
    protected boolean initData() {
        // A missing type extra falls back to PodcastType.defaultType(), and a null "podcast" extra
        // means a new podcast is being created.
        Intent intent = getIntent();
        baseUiManager = AppContext.getUploader();
        podcast = (Podcast)intent.getSerializableExtra("podcast");
        videoFilePath = PathManager.instance().getVideoThumbnailPath();
        selectType = Podcast.PodcastType.fromValue(intent.getIntExtra("ExtraKeyType",
                Podcast.PodcastType.defaultType().getValue()));
        if (selectType == Podcast.PodcastType.kAudio) {
            // The photo grid adapter is only built for audio podcasts, so in video mode
            // photoGridAdapter stays null.
            photoGridAdapter = new PhotoGridAdapter(this, null, 9);
        } else if(selectType == Podcast.PodcastType.kVideo && podcast != null) {
            // Preloading the saved video and cover URLs makes hasVideo() true while editing, and
            // lets the current cover be reused unless a new local video is picked.
            videoUrl = podcast.getVideoUrl();
            imgUrl = podcast.getVideoCoverUrl();
        }
        // The preview spans the screen minus the 20dp left and right margins set in initViews, at
        // a 640:480 ratio. For example, 1080px at density 3 gives 1080 - 120 = 960 wide and 960 *
        // 480 / 640 = 720 high; the multiplication runs before the division, so integer truncation
        // happens only once.
        imgWidth = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(40, this);
        imgHeight = imgWidth * 480/640;
        loadPositionBanner();
        return true;
    }

    @Override
    protected void getViews() {
        rootView = findViewById(R.id.rootView);
        etTitle = (EditText)findViewById(R.id.etTitle);
        etDescription = (EditText)findViewById(R.id.etDescription);
        vgAudioPodcast = (ViewGroup)findViewById(R.id.vgAudioPodcast);
        gvPhotos = (GridView)findViewById(R.id.gvPhotos);
        vvVoicePlay = (VoicePlayView)findViewById(R.id.viewVoicePlay);
        tvGetAudio = (TextView)findViewById(R.id.tvGetAudio);
        vgVideoPodcast = (ViewGroup)findViewById(R.id.vgVideoPodcast);
        vgAddVideo = findViewById(R.id.vgAddVideo);
        vgShowVideo = findViewById(R.id.vgShowVideo);
        imvPlayVideo = findViewById(R.id.imvVideoPlay);
        ivVideoPreview = findViewById(R.id.imvVideoPoster);
        imvDelete = findViewById(R.id.imvDelete);
        ivCoinTips = findViewById(R.id.ivCoinTips);
    }

    @Override
    protected void initViews() {

        // The coin tips image is shown only for junior builds, and loadPositionBanner fills it
        // from the server response.
        if (BaseApp.isJunior()){
            ivCoinTips.setVisibility(View.VISIBLE);
        }else {
            ivCoinTips.setVisibility(View.GONE);
        }

        // Gives the preview image the size computed in initData, so its aspect stays fixed
        // whatever thumbnail or cover is loaded.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgWidth, imgHeight);
        layoutParams.setMargins(DisplayUtils.dpToPx(20,this), DisplayUtils.dpToPx(20,this),
                DisplayUtils.dpToPx(20,this), DisplayUtils.dpToPx(20,this));
        ivVideoPreview.setLayoutParams(layoutParams);
        rootView.getRootView().setBackgroundColor(getResources().getColor(R.color.bg_content));
        // Prefills the text fields when editing; for a new podcast they start empty, which
        // onBackPressed treats as nothing to discard.
        if (podcast != null) {
            etTitle.setText(podcast.getTitle());
            etDescription.setText(podcast.getDescription());
        }
        if (selectType == Podcast.PodcastType.kAudio) {
            setupPhotoGrid();
            vgAudioPodcast.setVisibility(View.VISIBLE);
            vgVideoPodcast.setVisibility(View.GONE);
        } else {
            vgAudioPodcast.setVisibility(View.GONE);
            vgVideoPodcast.setVisibility(View.VISIBLE);
            refreshVideoView();
        }
        String hint = getString(R.string.my_news_title_input_prompt);
        String hint2 = getString(R.string.my_news_title_input_prompt2);
        // The hint joins the two prompt strings, and the span builder gets both lengths so it can
        // size part of the text at 14sp.
        etTitle.setHint(TextSpanUtils.buildSizeSpan(hint.length(), hint2.length(),
                hint + hint2,
                DisplayUtils.spToPx(14, this)));

        if (BaseApp.isJunior() && selectType == Podcast.PodcastType.kVideo){
            etDescription.setHint(R.string.moments_create_hint_junior);
        }
    }

    private void setupPhotoGrid() {
        // The grid uses four columns with 2dp gaps both ways.
        gvPhotos.setNumColumns(4);
        int gridViewSplitSize = DisplayUtils.dpToPx(2, this);
        gvPhotos.setHorizontalSpacing(gridViewSplitSize);
        gvPhotos.setVerticalSpacing(gridViewSplitSize);
        gvPhotos.setAdapter(photoGridAdapter);
        if (podcast != null && podcast.getPictures() != null
                && podcast.getPictures().size() > 0) {
            photoGridAdapter.addPhotos(podcast.getPictures());
        }
        // When editing, the saved audio is shown in the player and the record prompt is hidden; a
        // new podcast starts with only the prompt visible.
        if (podcast != null) {
            tvGetAudio.setVisibility(View.GONE);
            vvVoicePlay.setVisibility(View.VISIBLE);
            vvVoicePlay.setVoice(podcast.getAudioUrl(), podcast.getAudioDuration());
        } else {
            tvGetAudio.setVisibility(View.VISIBLE);
            vvVoicePlay.setVisibility(View.GONE);
        }
    }

    private void refreshVideoView() {
        if (hasVideo()) {
            vgShowVideo.setVisibility(View.VISIBLE);
            vgAddVideo.setVisibility(View.GONE);
            // A newly picked local video wins over the saved URL. A full-screen thumbnail is
            // extracted and written to videoFilePath, which submit later uploads as the cover
            // image.
            if (videoMessage != null) {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoMessage.getPath(),
                        MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                BitmapUtil.saveToFile(bitmap, new File(videoFilePath));
                ivVideoPreview.setImageBitmap(bitmap);
            } else if (videoUrl != null){
                // For a video that was already uploaded, the saved cover URL is loaded remotely
                // instead of building a thumbnail.
                String imgUrl = podcast.getVideoCoverUrl();
                ImageLoaders.instance().display(imgUrl, ivVideoPreview);
            }
        } else {
            vgShowVideo.setVisibility(View.GONE);
            vgAddVideo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.vgAudio).setOnClickListener(this);
        // The selector is opened straight away if storage access is already granted; otherwise
        // permission is requested, and a denial shows a dialog whose confirm button leads to the
        // system settings.
        vgAddVideo.setOnClickListener(view -> {
            if (PermissionHelper.getInstance().hasStoragePermission(PodcastEditActivity.this)) {
                openImageSelector();
            } else {
                PermissionHelper.getInstance().requestStoragePermission(PodcastEditActivity.this, granted -> {
                    if (granted) {
                        openImageSelector();
                    } else {
                        new CommonDialog.Builder(PodcastEditActivity.this)
                                .setTitle(getString(com.obvalia.talk.baseui.R.string.permission_notification))
                                .setCancelable(true)
                                .setMessage("授予存储卡权限才能选择本地视频哦~")
                                .setNegativeButton(getString(com.obvalia.talk.baseui.R.string.cancel))
                                .setPositiveButton("去设置")
                                .setOnButtonClickListener(clickButton -> {
                                    if (CommonDialog.DialogButton.kConfirm == clickButton) {
                                        openPermissionSettings();
                                    }
                                }).show();
                    }
                });
            }
        });
        imvPlayVideo.setOnClickListener(view -> {
            // Plays the local file when one was picked, otherwise the saved remote URL.
            if (videoMessage != null) {
                ARouter.getInstance().build("/talk/media/video/play")
                        .withString("video_path", videoMessage.getPath()).navigation();
            } else if (videoUrl != null) {
                ARouter.getInstance().build("/talk/media/video/play")
                        .withString("video_path", videoUrl).navigation();
            } else {
                Logger.error("VideoPlayActivity.getVideoUrl");
            }
        });

        imvDelete.setOnClickListener(view -> {
            // Clearing both sources makes hasVideo() false, so the view switches back to the
            // add-video placeholder and validateInput will ask for a video.
            videoMessage = null;
            videoUrl = null;
            refreshVideoView();
        });
    }

    private void openImageSelector() {
        // Limits the selector to a single item, without cropping or camera, and with selectImage
        // off. The result comes back under request code 1001 with the "pics" extra.
        PictureSelectParams params = new PictureSelectParams();
        params.maxCount = 1;
        params.selectMode = PictureSelectParams.SelectMode.kDefault;
        params.needCrop = false;
        params.showCamera = false;
        params.selectImage = false;
        ARouter.getInstance().build("/image_select/media/select/picture")
                .withSerializable("option", params)
                .navigation(getActivity(), 1001);
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        // Opens the recorder with request code 1000 and the current description. When editing, the
        // podcast's saved audio and duration are passed; otherwise the last recording, if any, is
        // passed.
        if (R.id.vgAudio == v.getId()) {
            String audioPath = null;
            int duration = 0;
            if (podcast != null) {
                audioPath = podcast.getAudioUrl();
                duration = podcast.getAudioDuration();
            } else if (voiceRecord != null) {
                audioPath = voiceRecord.getPath();
                duration = voiceDuration;
            }
            PodcastAudioRecordActivity.open(this, 1000,
                    etDescription.getText().toString(), audioPath, duration);
        }
    }

    @Override
    public void onBackPressed() {
        // An open popup is dismissed first and consumes the back press.
        if (WidgetUtils.dismissIfShowing(this)) {
            return;
        }
        // Leaves at once only when both text fields are empty and nothing was recorded; otherwise
        // the user must confirm discarding before finish() runs.
        if (TextUtils.isEmpty(etDescription.getText()) &&
                TextUtils.isEmpty(etTitle.getText()) && voiceRecord == null) {
            super.onBackPressed();
        } else {
            WidgetUtils.showAlert(getString(R.string.prompt), getString(R.string.target_discard_tip),
                    this, confirmed -> {
                        if (confirmed) {
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any video upload still running, so its callbacks do not go on after the screen
        // is gone.
        if (uploadTask != null) {
            uploadTask.cancel();
        }
    }

    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();
        // Nothing is uploaded unless all required fields pass validation; the keyboard is hidden
        // before the upload dialogs appear.
        if (validateInput()) {
            DisplayUtils.hideSoftInput(this);
            submit();
        }
    }

    private void onPublishSuccess(JSONObject result) {
        // In audio mode, the grid's photos are passed to the picture service for deletion once
        // publishing succeeds.
        if (photoGridAdapter != null) {
            PictureService pictureService = (PictureService) ARouter
                    .getInstance().build("/talk/service/picture").navigation();
            pictureService.deletePictures(photoGridAdapter.getPhotos());
        }
        // Both branches parse the podcast from ent.info and take its author from the first entry
        // of ext.users. A new podcast is added to the shared PodcastManager, and a non-junior user
        // is also sent to the share screen. An edited podcast replaces its cached entry instead.
        if (isNewPodcast()) {
            if (selectType == Podcast.PodcastType.kAudio) {
                Analytics.event(this, "my_podcast", "语音播客发布成功");
            } else {
                Analytics.event(this, "my_podcast", "视频播客发布成功");
            }
            Podcast podcast = new Podcast().parse(
                    result.optJSONObject("ent").optJSONObject("info"));
            podcast.setAuthor(new Teacher().parse(result.optJSONObject("ext").optJSONArray("users").optJSONObject(0)));
            PodcastManager.getInstance().addPodcast(podcast);
            if (!BaseApp.isJunior()){
                PodcastShareActivity.openPodcastShare(this, podcast);
            }
            Intent intent = new Intent();
            intent.putExtra("live", podcast);
            setResult(RESULT_OK, intent);
        } else {
            Analytics.event(this, "my_podcast", "修改播客成功");
            Podcast podcast = new Podcast().parse(
                    result.optJSONObject("ent").optJSONObject("info"));
            podcast.setAuthor(new Teacher().parse(result.optJSONObject("ext").optJSONArray("users").optJSONObject(0)));
            PodcastManager.getInstance().updatePodcast(podcast);
            Intent intent = new Intent();
            intent.putExtra("live", podcast);
            setResult(RESULT_OK, intent);
        }
        // The cached profile is cleared after any successful publish, and the editor is then
        // closed.
        ProfileService profileService = (ProfileService) ARouter
                .getInstance().build("/talk/service/profile").navigation();
        profileService.clearProfile();
        finish();
    }

    @Override
    public void onEventMainThread(@NonNull EventMessage event) {
        super.onEventMainThread(event);
        // Handles the photo-selected event: only String entries are kept as picture keys, and the
        // picture service turns them into photos appended to the grid.
        if (event.getType() == MessageType.kInnerPhotoSelected) {
            if (event.getData() instanceof ArrayList) {
                ArrayList objects = (ArrayList) event.getData();
                ArrayList<String> pictureKeyList = new ArrayList<>();
                for (Object object : objects) {
                    if (object instanceof String) {
                        pictureKeyList.add((String) object);
                    }
                }
                PictureService pictureService = (PictureService) ARouter
                        .getInstance().build("/talk/service/picture").navigation();
                photoGridAdapter.addPhotos(pictureService.createPictureList(pictureKeyList));
            }
        }
    }

    /** The user's answer to the storage request of the video button. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recorder result: a returned voice is shown in the player together with its duration, and
        // a null voice puts the record prompt back. A null data intent leaves the current state as
        // it is.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data != null) {
                voiceRecord = (Voice)data.getSerializableExtra("voice");
                voiceDuration = data.getIntExtra("voice_duration", 0);
                if (voiceRecord != null) {
                    tvGetAudio.setVisibility(View.GONE);
                    vvVoicePlay.setVisibility(View.VISIBLE);
                    vvVoicePlay.setVoice(voiceRecord.getPath(), voiceDuration);
                } else {
                    tvGetAudio.setVisibility(View.VISIBLE);
                    vvVoicePlay.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK){
            // Selector result: elements that are not ChatImageMessage are dropped, and only the
            // first remaining one becomes the video. An empty result keeps the previous video,
            // though the view is still refreshed.
            Serializable serializable = data.getSerializableExtra("pics");
            ArrayList<ChatImageMessage> result = new ArrayList<>();
            if (serializable instanceof ArrayList<?>) {
                for (Object item : (ArrayList<?>)serializable) {
                    if (item instanceof ChatImageMessage) {
                        result.add((ChatImageMessage) item);
                    }
                }
            }
            if (!result.isEmpty()) {
                videoMessage = result.get(0);
            }
            refreshVideoView();
        }
    }

    private boolean isNewPodcast() {
        return podcast == null;
    }

    private boolean validateInput() {
        boolean valid = false;
        // Checks run in order title, description, then media, and only the first failure is shown
        // as a toast. An audio podcast being edited passes without a new recording because its
        // saved audio is reused.
        if (TextUtils.isEmpty(etTitle.getText())) {
            ToastUtil.show(R.string.please_add_subject);
        } else if (TextUtils.isEmpty(etDescription.getText())) {
            ToastUtil.show(R.string.please_add_content);
        } else if (selectType == Podcast.PodcastType.kAudio) {
            if (voiceRecord != null || podcast != null) {
                valid = true;
            } else {
                ToastUtil.show(R.string.please_add_recording);
            }
        } else {
            if (hasVideo()) {
                valid = true;
            } else {
                ToastUtil.show(R.string.please_add_video);
            }
        }
        return valid;
    }

    private boolean hasVideo() {
        return videoMessage != null || videoUrl != null;
    }

    private void uploadVideo(){
        // Only a newly picked local file is uploaded, and its resulting URL is then published.
        // Otherwise the saved videoUrl is published directly.
        if (videoMessage != null) {
            LoadingDialog.show(PodcastEditActivity.this);
            uploadTask = baseUiManager.upload(videoMessage.getPath(), videoMessage.getType(),
                    new Uploader.UploadListener() {
                        @Override
                        public void onSuccess(UploadResult result) {
                            videoUrl = result.getUrl();
                            // publishPodcast shows its own loading dialog, so this one is
                            // dismissed before that call.
                            LoadingDialog.dismiss(PodcastEditActivity.this);
                            publishPodcast(null, videoUrl);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            LoadingDialog.dismiss(PodcastEditActivity.this);
                            // The size limit is reported in whole megabytes, e.g. a limit of
                            // 52428800 bytes shows as 50.
                            if (e instanceof Uploader.FileTooLargeException) {
                                ToastUtil.show(getString(R.string.file_too_large,
                                        ((Uploader.FileTooLargeException) e).getLimit()/1024/1024));
                            } else {
                                ToastUtil.show(e.getMessage());
                            }
                        }

                        @Override
                        public void onProgress(int offset, int totalSize) {
                            // Both values are truncated to whole megabytes, e.g. 5500000 bytes of
                            // 20000000 shows 5 of 19; total is passed to the format before
                            // uploaded.
                            int uploaded = offset/1024/1024;
                            int total = totalSize/1024/1024;
                            String progressStr = getString(R.string.file_upload_format, total, uploaded);
                            LoadingDialog.setMessage(PodcastEditActivity.this, progressStr);
                        }
                    });
        } else {
            publishPodcast(null, videoUrl);
        }
    }

    private void publishPodcast(JSONArray pictures, String videoPath) {
        // A null podcast means create, otherwise update. Only create sends the junior flag (1 for
        // junior, 0 otherwise). Both send imgUrl as the cover, and both pass the server's data to
        // onPublishSuccess or show its error message.
        if (podcast == null) {
            boolean isJunior = BaseApp.isJunior();
            int kidBackGroundFlag = isJunior ? 1 : 0;

            LoadingDialog.show(this);
            // The recording's uploaded URL is sent, not its local path.
            String audioPath = voiceRecord != null ? voiceRecord.getUrl() : null;
            MomentApi.createPodcast(this, etTitle.getText().toString(),
                    etDescription.getText().toString(),
                    audioPath,
                    voiceDuration,
                    pictures, videoPath, imgUrl, kidBackGroundFlag, state -> {
                        LoadingDialog.dismiss(PodcastEditActivity.this);
                        if (state.result.success) {
                            onPublishSuccess(state.result.data);
                        } else {
                            ToastUtil.show(state.result.errorMessage());
                        }
                    });
        } else {
            LoadingDialog.showDialog(this, true);
            String audioPath = voiceRecord != null ? voiceRecord.getUrl() : null;
            // When no new recording was made, the update keeps the podcast's saved audio URL and
            // duration.
            MomentApi.updatePodcast(this, podcast.getId(), etTitle.getText().toString(),
                    etDescription.getText().toString(),
                    voiceRecord == null ? podcast.getAudioUrl() : audioPath,
                    voiceRecord == null ? podcast.getAudioDuration() : voiceDuration,
                    pictures, videoPath, imgUrl, state -> {
                        LoadingDialog.dismiss(PodcastEditActivity.this);
                        if (state.result.success) {
                            onPublishSuccess(state.result.data);
                        } else {
                            ToastUtil.show(state.result.errorMessage());
                        }
                    });
        }
    }

    private void submit() {
        // Picks one of three upload chains. Audio uploads the grid photos and publishes with the
        // resulting JSON array. Video with no new local file publishes the existing URL through
        // uploadVideo. A new local video first uploads the thumbnail saved at videoFilePath as the
        // cover.
        if (selectType == Podcast.PodcastType.kAudio) {
            LoadingDialog.show(PodcastEditActivity.this);
            PictureService pictureService = (PictureService) ARouter
                    .getInstance().build("/talk/service/picture").navigation();
            pictureService.uploadPictures(this, photoGridAdapter.getPhotos(),
                    podcast, pictures -> {
                        publishPodcast(pictures, null);
                        return null;
                    });
        } else if (videoMessage == null) {
            uploadVideo();
        } else {
            LoadingDialog.show(PodcastEditActivity.this);
            PictureService pictureService = (PictureService) ARouter
                    .getInstance().build("/talk/service/picture").navigation();
            // On success the uploaded thumbnail's URL becomes the new cover. On failure imgUrl
            // keeps its previous value, and the video upload goes ahead in either case.
            pictureService.savePicture(null, new Photo(videoFilePath, videoFilePath),
                    (code, message) -> {
                        LoadingDialog.dismiss(PodcastEditActivity.this);
                        imgUrl = message.getUrl();
                        uploadVideo();
                        return null;
                    }, (code, message) -> {
                        LoadingDialog.dismiss(PodcastEditActivity.this);
                        uploadVideo();
                        return null;
                    });
        }
    }

    private void loadPositionBanner(){
        // Builds the request from a fixed position type and the current user id; the put calls can
        // only fail on invalid JSON values, which is caught and logged.
        JSONObject object = new JSONObject();
        try {
            object.put("positiontype", 6);
            object.put("uid", AccountManager.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseServerHelper.getInstance()
                .sendRequest("/kidapi/ugc/curriculum/children/positionbanner/get",
                    object, state -> {
                    if (state.response.success) {
                        try {
                            // Uses the imgurl of the first item in ent.items as the coin tips
                            // image. A missing ent, missing items or an empty list shows nothing,
                            // and a missing imgurl key throws JSONException, which is caught.
                            JSONObject entObj = state.response.data.optJSONObject("ent");
                            JSONArray jsonArray = entObj != null ? entObj.optJSONArray("items") : null;
                            int size = jsonArray != null ? jsonArray.length() : 0;
                            if (size > 0){
                                if (!StringUtil.isEmpty(jsonArray.optJSONObject(0).getString("imgurl"))){
                                    String imgUrl = jsonArray.optJSONObject(0).getString("imgurl");
                                    ImageLoaders.instance().display(imgUrl, ivCoinTips);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // A failed request only shows the server's error message as a toast.
                        ToastUtil.show(state.response.errorMessage());
                    }
                    });
    }

    private void openPermissionSettings(){
        // Tries the helper's permission page first; if it throws, the app's details page in system
        // settings is opened instead.
        try {
            PermissionPageHelper.open(this);
        } catch(Exception e) {
            openAppDetailsSettings();
        }
    }

    private void openAppDetailsSettings(){
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI targets this app's own details page.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
}
