/*
 * Shows a list of course photos full screen in a pager, opened on the photo whose id matches a
 * given course record. start() keeps a copy of the list in a static field and puts only the record
 * in the intent. initData then finds the starting page and builds one PhotoInfo per photo, and
 * initViews gives both lists to a PictureAdapter. initData sets isReviewMode to false, so the top
 * and bottom bars are hidden and every unlocked photo gets a share button. Sharing loads the
 * photo's bitmap and opens a share dialog, and text messages received during a call are shown in a
 * label.
 */
package cn.obvalia.talk.module.classroom.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.image.ImageLoader;
import cn.htjyb.ui.widget.ViewPagerFixed;
import cn.ipalfish.share.content.ShareContent;
import cn.obvalia.picture.PictureView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseRecord;
import cn.obvalia.talk.module.message.chat.ChatMessageType;
import cn.obvalia.talk.utils.share.ShareUtils;

import com.obvalia.model.Photo;
import com.obvalia.model.PhotoInfo;
import com.obvalia.talk.baseui.dialog.LoadingDialog;
import com.obvalia.utils.EventMessage;

import java.util.ArrayList;

public class ShowCoursePictureActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, PictureView.OnShareListener {
    /**
     * Shared between start() and the instance because the photo list is not put in the intent.
     * Each start() call with a non-empty list replaces it with a copy; an open activity keeps the
     * list it read in initData.
     */
    private static ArrayList<Photo> pictures = new ArrayList<>();
    /**
     * Points at the same list as the static pictures field; the adapter's page count and the count
     * label both read it.
     */
    private ArrayList<Photo> shownPictures;
    /**
     * Matches shownPictures index for index; each entry is built once in initData and reused
     * whenever a page is created again.
     */
    private ArrayList<PhotoInfo> pictureViews;
    private ViewPagerFixed viewPager;
    private CheckBox checkBox;
    private ImageView backButton;
    private Button sendButton;
    private TextView countText;
    private TextView messageText;
    private View topBar;
    private View bottomBar;

    private LoadingDialog shareDialog;

    private int currentIndex = 0;
    private boolean isReviewMode = false;

    public static void start(Context context, ArrayList<Photo> pictures, CourseRecord record) {
        Intent intent = new Intent(context, ShowCoursePictureActivity.class);
        // The list is stored and the activity launched only for a non-empty list, so initData can
        // iterate it without a null check.
        if (pictures != null && pictures.size() != 0) {
            ShowCoursePictureActivity.pictures = new ArrayList<>(pictures);
            intent.putExtra("record", record);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_show_big_picture;
    }

    @Override
    protected boolean initData() {
        CourseRecord record = null;
        // -1 means no photo matched the record. For example, if the record id equals the id of the
        // third photo, the index becomes 2 and the label reads "3/N".
        currentIndex = -1;
        if ((record = (CourseRecord)getIntent().getSerializableExtra("record")) != null &&
                !TextUtils.isEmpty(record.getId())) {
            for (Photo photo : pictures) {
                if (record.getId().equals(photo.getId())) {
                    // The loop stops at the first photo with a matching id.
                    currentIndex = pictures.indexOf(photo);
                    break;
                }
            }

        }

        // No record, an empty id or no match all fall back to the first page.
        if(currentIndex < 0)
        {
            currentIndex = 0;
        }

        isReviewMode = false;

        // This one dialog is reused by every share request.
        shareDialog = new LoadingDialog(this, LoadingDialog.LoadingType.kImage);

        shownPictures = pictures;
        pictureViews = new ArrayList<>();
        for (int i = 0; i < pictures.size(); ++i) {
            pictureViews.add(pictures.get(i).toPhotoInfo(this));
        }
        return true;
    }

    @Override
    protected void getViews() {
        viewPager = (ViewPagerFixed)findViewById(R.id.viewPager);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        backButton = (ImageView) findViewById(R.id.ivBack);
        sendButton = (Button) findViewById(R.id.bnSend);
        countText = (TextView) findViewById(R.id.tvCount);
        messageText = (TextView) findViewById(R.id.tvMessage);
        topBar = findViewById(R.id.relativeTop);
        bottomBar = findViewById(R.id.vgBottom);
    }

    @Override
    protected void initViews() {
        // updateCount takes a 1-based position, so page index 0 shows as "1/N".
        updateCount(currentIndex + 1);
        // The adapter is set before setCurrentItem, so the requested page exists when the pager
        // moves to it.
        viewPager.setAdapter(new PictureAdapter());
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(this);
        viewPager.setEnabled(false);

        if (!isReviewMode) {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            countText.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen stays on only while the activity is in the foreground; onPause clears the
        // flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void registerListeners() {
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Changes to the check box are only reported to click tracking and have no other effect
        // here.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoClick
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AutoClickHelper.trackClick(compoundButton);
            }
        });
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        // Clicks on the back and send buttons are only reported to click tracking.
        AutoClickHelper.trackClick(v);
    }

    /**
     * Called by each PictureView, because the adapter passes this activity to it as the share
     * listener. If the bitmap fails to load, nothing happens.
     */
    @Override
    public void onShare(final String url) {
        AppContext.getImageLoader().loadBitmap(url, new ImageLoader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(boolean success, Bitmap bitmap, String filePath) {
                if (success) {
                    ShareUtils.share(shareDialog, new ShareContent(url, bitmap),
                            bitmap, url);
                    shareDialog.show(getString(R.string.share), true);
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        currentIndex = i;
        updateCount(currentIndex + 1);
    }

    /**
     * The parameter hides the field of the same name and is already 1-based.
     */
    private void updateCount(int currentIndex) {
        countText.setText(currentIndex + "/" + shownPictures.size());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Builds a new PictureView for each page the pager asks for and adds it to the container; the
     * view itself is used as the page key.
     */
    public class PictureAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Photo photo = shownPictures.get(position);
            // The second argument is the opposite of isReviewMode, so outside review mode the view
            // is built with that flag set.
            PictureView pictureView = new PictureView(ShowCoursePictureActivity.this, !isReviewMode, ShowCoursePictureActivity.this);
            pictureView.setPicture(pictureViews.get(position));

            if (!isReviewMode)
            {
                // Locked photos never get a share button.
                if (!photo.isLocked()) {
                    pictureView.showShareButton();
                }
            }
            container.addView(pictureView);
            return pictureView;
        }

        @Override
        public int getCount() {
            // Returns 0 while shownPictures is still null, so the pager shows no pages before
            // initData has run.
            return shownPictures == null ? 0 : shownPictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);

        // Only new text messages received during a call are handled. The label stays visible and
        // shows the latest text.
        if (ChatMessageType.kRecvNewTextMessageInCall == msg.getType()) {
            String text = (String) msg.getData();
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(text);
        }
    }
}
