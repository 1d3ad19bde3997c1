/*
 * Lets the user pick one photo from a course's courseware, or from local pictures through the nav
 * bar's right button. When there are several coursewares, they can be switched through a drop-down
 * list under the title. initData reads the list and the preselected courseware, falling back to
 * the first one. initViews sizes and fills the drop-down. loadPhotos then fetches the chosen
 * courseware's photos once and caches them on it, and showPhotos swaps in a fresh
 * PhotoSelectFragment. A pick from either source returns the photo, its index and the courseware
 * through setResult, but only when selecting is allowed.
 */
package cn.obvalia.talk.module.course.detail.multiple.ordinary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.widget.LoadingDialog;
import cn.obvalia.picture.PhotoSelectFragment;
import cn.obvalia.picture.SelectLocalPicturesActivity;
import cn.obvalia.picture.model.PictureSelectParams;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.api.CourseRemarkApi;
import cn.obvalia.talk.module.course.courseware.CourseWare;

import com.obvalia.model.Photo;
import com.obvalia.talk.baseui.model.picture.ChatImageMessage;
import com.obvalia.talk.baseui.utils.whiteboard.model.PhotoEntry;
import com.obvalia.utils.DisplayUtils;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CustomAdapt;

public class SelectCourseWareActivity extends BaseActivity implements View.OnClickListener,
        PhotoSelectFragment.PhotoSelectListener, CustomAdapt {

    /**
     * Never null or empty once opened through start(), which refuses such lists;
     * toggleCourseWareList and initData index into it.
     */
    private ArrayList<CourseWare> courseWares;
    private CourseWare selectedCourseWare;
    private CourseWareListView courseWareList;
    private PhotoSelectFragment photoFragment;
    private TextView centerTitle;
    /**
     * Set equal to canSelect in initData, and passed both to the photo fragment and to the local
     * picture picker.
     */
    private boolean selectable = true;
    private int maxCount = 1;
    private boolean canSelect;
    private boolean needLocal;

    /**
     * Shorter form that always asks for the local-picture button.
     */
    public static void start(Activity activity, ArrayList<CourseWare> courseWares, CourseWare courseWare, int requestCode, boolean canSelect, boolean isOfficial) {
        start(activity, courseWares, courseWare, requestCode, canSelect, isOfficial, true);
    }

    public static void start(Activity activity, ArrayList<CourseWare> courseWares, CourseWare courseWare, int requestCode, boolean canSelect, boolean isOfficial, boolean needLocal) {
        // Nothing is opened for a null or empty list, so the activity can always fall back to
        // index 0.
        if (courseWares == null || courseWares.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, SelectCourseWareActivity.class);
        intent.putExtra("course_wares", courseWares);
        intent.putExtra("course_ware", courseWare);
        intent.putExtra("can_select", canSelect);
        intent.putExtra("need_local", needLocal);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_remote_pictures;
    }

    @Override
    protected boolean initData() {
        if (getIntent() == null) {
            return false;
        }

        courseWares = (ArrayList<CourseWare>)getIntent().getSerializableExtra("course_wares");
        selectedCourseWare = (CourseWare)getIntent().getSerializableExtra("course_ware");
        // Missing flags default to true, which allows selecting and shows the local button.
        canSelect = getIntent().getBooleanExtra("can_select", true);
        needLocal = getIntent().getBooleanExtra("need_local", true);
        selectable = canSelect;
        // Without a preselected courseware, the first in the list is shown.
        if (selectedCourseWare == null) {
            selectedCourseWare = courseWares.get(0);
        }
        return true;
    }

    @Override
    protected void getViews() {
        // The title and the right-button text are only set up when a nav bar exists.
        if (getMNavBar() != null) {
            getMNavBar().setLeftText("");
            centerTitle = getMNavBar().getTvCenter();
            centerTitle.setVisibility(View.VISIBLE);
        }
        if (needLocal && getMNavBar() != null) {
            getMNavBar().setRightText(getString(R.string.local_picture));
        }
        courseWareList = (CourseWareListView) findViewById(R.id.courseWareList);
    }

    @Override
    protected void initViews() {
        // The drop-down is half the screen width in landscape, for example 960 px on a 1920 px
        // wide screen, and 216dp wide in portrait. It is placed centred, 2dp below the nav bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(isScreenLandscape() ? DisplayUtils.getScreenWidth(this) / 2 : DisplayUtils.dpToPx(216f, this),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.BELOW, R.id.navBar);
        lp.setMargins(0, DisplayUtils.dpToPx(2f, this), 0, 0);

        courseWareList.setLayoutParams(lp);
        setupCourseWareList();
        // This first call flips the list from its layout visibility and sets the title text and
        // arrow.
        toggleCourseWareList();

        loadPhotos();
    }

    @Override
    protected void onNavBarRightViewClick() {
        PictureSelectParams params = new PictureSelectParams();
        params.maxCount = maxCount;
        params.selectImage = selectable;
        SelectLocalPicturesActivity.open(this, params, 1001);
    }

    /**
     * With a single courseware there is nothing to switch, so both the title and the list are
     * hidden. Otherwise each call flips the list's visibility and sets the arrow to match. For
     * example, with three coursewares and the list visible, one call hides it, shows arrow_down
     * and writes the current courseware's name.
     */
    void toggleCourseWareList() {
        if (courseWares.size() == 1) {
            centerTitle.setVisibility(View.INVISIBLE);
            courseWareList.setVisibility(View.INVISIBLE);
        } else {
            if (courseWareList.getVisibility() == View.VISIBLE) {
                courseWareList.setVisibility(View.INVISIBLE);
                centerTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
            } else {
                courseWareList.setVisibility(View.VISIBLE);
                centerTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
            }
            centerTitle.setText(selectedCourseWare.getName());
        }
    }

    private void setupCourseWareList() {
        ListView list = courseWareList.getListCourseWare();
        CourseWareAdapter adapter = new CourseWareAdapter(this, courseWares);
        adapter.setSelectListener(new CourseWareAdapter.CourseWareSelectListener() {
            @Override
            public void onSelected(CourseWare courseWare) {
                // Picking the courseware already shown, matched by id, only closes the list
                // without reloading photos.
                if (courseWare.getId() == selectedCourseWare.getId()) {
                    toggleCourseWareList();
                } else {
                    selectedCourseWare = courseWare;
                    toggleCourseWareList();
                    loadPhotos();
                }
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    public void onPhotoSelected(Photo photo, int selectedIndex) {
        finishWithPhoto(photo, selectedIndex);
    }

    /**
     * When canSelect is false, a pick does nothing and the activity stays open.
     */
    private void finishWithPhoto(Photo photo, int selectedIndex) {
        if (canSelect) {
            Intent intent = new Intent();
            intent.putExtra("selected_course_ware_photo", photo);
            intent.putExtra("selected_course_ware_position", selectedIndex);
            intent.putExtra("selected_course_ware", selectedCourseWare);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void loadPhotos() {
        // An empty photo list means the courseware has not been fetched yet. On success the photos
        // are stored on the courseware, so choosing it again skips the request. On failure only
        // the dialog is dismissed, and the current fragment stays.
        if (selectedCourseWare.getPhotos().isEmpty()) {
            LoadingDialog.show(this);
            CourseRemarkApi.requestCourseware(selectedCourseWare.getId(), new CourseRemarkApi.CourseWareCallback() {
                @Override
                public void onSuccess(ArrayList<PhotoEntry> photos, boolean isRemark) {
                    LoadingDialog.dismiss(SelectCourseWareActivity.this);
                    selectedCourseWare.setPhotos(photos);
                    showPhotos(photos);
                }

                @Override
                public void onFailure(String error) {
                    LoadingDialog.dismiss(SelectCourseWareActivity.this);
                }
            });
        } else {
            showPhotos(selectedCourseWare.getPhotos());
        }
    }

    private void showPhotos(ArrayList<PhotoEntry> photos) {
        // The request can complete after the activity is gone, and then no fragment transaction is
        // started.
        if (!isDestroy()) {
            if (photoFragment != null) {
                // The replaced fragment's listener is cleared so it can no longer report picks.
                photoFragment.setPhotoSelectListener(null);
            }
            ArrayList<Photo> photoList = new ArrayList<>();
            for (PhotoEntry photoEntry : photos) {
                photoList.add(photoEntry.getPhoto());
            }
            photoFragment = PhotoSelectFragment.newInstance(photoList, maxCount, selectable);
            photoFragment.setPhotoSelectListener(this);
            photoFragment.setCanSelect(canSelect);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flFragmentContainer, photoFragment).commit();
        }
    }

    @Override
    protected void registerListeners() {
        // Only the title is wired here; tapping it opens or closes the drop-down.
        centerTitle.setOnClickListener(this);
    }

    @Override
    @AutoClick
    public void onClick(View view) {
        AutoClickHelper.trackClick(view);
        int viewId = view.getId();
        if (R.id.tvCenter == viewId) {
            toggleCourseWareList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (RESULT_OK == resultCode) {
            if (1001 == requestCode) {
                // The local picker returns its choice under "pics", and only the first picture is
                // used. Its path fills both path arguments of Photo, and index -1 marks a photo
                // that is not from the courseware list.
                ArrayList<ChatImageMessage> photos = (ArrayList<ChatImageMessage>) data.getSerializableExtra("pics");
                if (photos != null && !photos.isEmpty()) {
                    ChatImageMessage photo = photos.get(0);
                    finishWithPhoto(new Photo(photo.getPath(), photo.getPath(), photo.getExtraInfo()), -1);
                }
            } else if (photoFragment != null){
                photoFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public float getBaseSizeInDP() {
        return getSizeInDp();
    }

    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public boolean checkIsBaseOnWidth() {
        return isBaseOnWidth();
    }

    @Override
    public boolean isBaseOnWidth() {
        return !isScreenLandscape();
    }
}
