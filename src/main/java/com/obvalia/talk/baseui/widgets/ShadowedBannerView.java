/*
 * Displays a horizontally paged, auto-playing banner carousel with a row of indicator dots and
 * optional card shadows. Setup runs in this order: the constructor inflates view_banner and finds
 * the looping pager and the dot container, setOption sizes the pager and its pages from the screen
 * width, and setBanners loads the data and rebuilds the dots. The inner adapter inflates one page
 * per banner and draws its image, video marker, corners and shadow. Page changes repaint the dots
 * and notify the show listener. Taps notify the click listener and then open a route, web page,
 * action or picture browser depending on the banner.
 */
package com.obvalia.talk.baseui.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.htjyb.image.ImageLoaders;
import cn.htjyb.ui.widget.InfiniteLoopViewPager;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.web.WebViewActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.R;
import com.obvalia.talk.baseui.url.ClientUrl;
import com.obvalia.talk.baseui.utils.FileOpenHelper;
import com.obvalia.talk.baseui.model.BannerAction;
import com.obvalia.talk.baseui.model.banner.Banner;
import com.obvalia.talk.baseui.model.picture.ChatImageMessage;
import com.obvalia.talk.baseui.model.picture.PictureBrowseOption;
import com.obvalia.talk.baseui.service.PictureService;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.Logger;
import com.obvalia.utils.app.AppInfo;

import java.util.ArrayList;

public class ShadowedBannerView extends FrameLayout {

    /**
     * One dot per banner, rebuilt by setBanners; left empty when there is at most one banner.
     */
    private ArrayList<ImageView> pointViews = new ArrayList<>();

    public ShadowedBannerView(Context context) {
        this(context, null);
    }

    public ShadowedBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowedBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Subclasses that override this must still leave viewPager and pointContainer assigned,
     * because the public setters use them without checks.
     */
    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_banner, this);
        setupViewPager();
    }

    private OnBannerItemClickListener itemClickListener;

    public void setBannerViewItemClick(OnBannerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Banner点击监听
     */
    public interface OnBannerItemClickListener {
        void onBannerItemClick(Banner banner);
    }

    private OnBannerShowListener showListener;

    public void setBannerViewShow(OnBannerShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * Banner显示监听
     */
    public interface OnBannerShowListener {
        void onBannerShow(int index);
    }

    public void setAutoPlay(boolean autoPlay) {
        viewPager.setAutoPlay(autoPlay);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The pager and dot container are normally looked up in initView. If they are still
        // missing, setAutoPlay, setOption, hidePoints and setBanners would hit null fields.
        if (viewPager == null) {
            setupViewPager();
        }
    }

    private InfiniteLoopViewPager viewPager;
    private LinearLayout pointContainer;

    protected void setupViewPager() {
        // Every call resets this flag, so big-picture browsing must be enabled after construction.
        canShowBigPicture = false;
        viewPager = findViewById(R.id.autoScrollPoster);
        pointContainer = findViewById(R.id.pointContainer);

        viewPager.setAutoPlay(true);
        // With auto-play on, the pager advances every 6000 ms.
        viewPager.setIntervalMillSeconds(6000);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.log("onPageSelected:" + position);
                if (null != showListener) {
                    showListener.onBannerShow(position);
                }
                if (null != pointViews) {
                    for (int i = 0; i < pointViews.size(); i++) {
                        // The looping pager can report positions past the banner count, so the
                        // modulo maps them back onto the dots; with 3 dots, position 4 lights dot
                        // 1. When there are no dots the loop body never runs, so this modulo is
                        // never evaluated with a size of 0.
                        if (i == position % pointViews.size()) {
                            pointViews.get(i).setImageResource(R.mipmap.white_point_banner);
                        } else {
                            pointViews.get(i).setImageResource(R.mipmap.black_point_banner);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private boolean canShowBigPicture;

    public void setCanShowBigPicture(boolean canShowBigPicture) {
        this.canShowBigPicture = canShowBigPicture;
    }

    /**
     * The adapter holds this same list object, so setBanners clears and refills it in place rather
     * than replacing it.
     */
    private ArrayList<Banner> banners;
    private BannerPagerAdapter adapter;

    /**
     * Pixel size of each page image; both stay 0 until setOption runs.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    /**
     * Must be set through setOption before the adapter creates pages, since instantiateItem reads
     * it without a null check.
     */
    private BannerOption option;

    /**
     * Worked example: screen 1080, padding 40 on each side, aspect 16:9, spacing 10, page margin
     * 20. That gives itemWidth 1000, itemHeight 1000*9/16 = 562 after integer division, pager
     * height 582, effective page margin 0 and pager padding 30 on each side. The spacing is added
     * twice to the height and taken off the padding and margin, leaving room for the shadow that
     * instantiateItem draws with spacing as its radius.
     */
    public void setOption(@NonNull BannerOption option) {
        this.option = option;
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        itemWidth = screenWidth - this.option.getPaddingStart() - this.option.getPaddingEnd();
        itemHeight = itemWidth * this.option.getAspectHeight() / this.option.getAspectWidth();
        setPagerSize(screenWidth, itemHeight + this.option.getSpacing() * 2);
        setPageMargin(this.option.getPageMargin() - this.option.getSpacing() * 2);
        setPagerPadding(this.option.getPaddingStart() - this.option.getSpacing(), this.option.getPaddingEnd() - this.option.getSpacing());
    }

    private void setPagerSize(int width, int height) {
        viewPager.setLayoutParams(new LayoutParams(width, height));
    }

    private void setPageMargin(int pageMargin) {
        viewPager.setPageMargin(pageMargin);
    }

    private void setPagerPadding(int paddingStart, int paddingEnd) {
        viewPager.setPadding(paddingStart, 0, paddingEnd, 0);
    }

    public void hidePoints() {
        pointContainer.setVisibility(GONE);
    }

    /**
     * The argument must be non-null. It is copied into the owned list, so later changes to the
     * caller's list do not affect the pages.
     */
    public void setBanners(ArrayList<Banner> banners) {
        pointContainer.removeAllViews();
        if (this.banners == null) {
            this.banners = new ArrayList<>();
        } else {
            this.banners.clear();
        }
        this.banners.addAll(banners);
        // The first call creates the adapter and attaches it to the pager; later calls hand over
        // the refilled list and trigger a refresh.
        if (adapter == null) {
            adapter = new BannerPagerAdapter(getContext(), this.banners);
            viewPager.setAdapter(adapter);
        } else {
            adapter.setBanners2(this.banners);
        }
        pointViews.clear();
        // One or zero banners get no dots; otherwise dot 0 starts white to match the first page
        // shown.
        if (banners.size() > 1) {
            for (int i = 0; i < banners.size(); i++) {
                ImageView pointView = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each dot gets 5 dp of start margin, converted to pixels.
                layoutParams.setMargins(DisplayUtils.dpToPx(getContext(), 5.0F), 0, 0, 0);
                pointView.setLayoutParams(layoutParams);
                if (i == 0) {
                    pointView.setImageResource(R.mipmap.white_point_banner);
                } else {
                    pointView.setImageResource(R.mipmap.black_point_banner);
                }
                pointContainer.addView(pointView);
                pointViews.add(pointView);
            }
        }
    }

    /**
     * Builder-style banner settings read by setOption and the adapter; each setter returns this
     * for chaining. aspectWidth must not be 0, since setOption divides by it; every other value
     * defaults to 0 pixels.
     */
    public static class BannerOption {

        private int aspectWidth;
        private int aspectHeight;
        private int cornerRadius = 0;
        private int spacing = 0;
        private int pageMargin = 0;
        private int paddingStart = 0;
        private int paddingEnd = 0;

        public BannerOption(@IntRange int aspectWidth, @IntRange int aspectHeight) {
            this.aspectWidth = aspectWidth;
            this.aspectHeight = aspectHeight;
        }

        public BannerOption setCornerRadius(@IntRange int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public BannerOption setSpacing(@IntRange int spacing) {
            this.spacing = spacing;
            return this;
        }

        public BannerOption setPageMargin2(@IntRange int pageMargin) {
            this.pageMargin = pageMargin;
            return this;
        }

        public BannerOption setPaddingStart(int paddingStart) {
            this.paddingStart = paddingStart;
            return this;
        }

        public BannerOption setPaddingEnd(int paddingEnd) {
            this.paddingEnd = paddingEnd;
            return this;
        }

        int getAspectWidth() {
            return aspectWidth;
        }

        int getAspectHeight() {
            return aspectHeight;
        }

        int getCornerRadius() {
            return cornerRadius;
        }

        int getSpacing() {
            return this.spacing;
        }

        int getPageMargin() {
            return pageMargin;
        }

        int getPaddingStart() {
            return paddingStart;
        }

        int getPaddingEnd() {
            return paddingEnd;
        }
    }

    /**
     * Pager adapter building one page per banner. It reads the outer view's size, option, flag and
     * listeners, so it works only inside ShadowedBannerView.
     */
    class BannerPagerAdapter extends PagerAdapter {

        private Context context;
        private ArrayList<Banner> banners;

        BannerPagerAdapter(Context context, ArrayList<Banner> banners) {
            this.context = context;
            this.banners = banners;
        }

        void setBanners2(ArrayList<Banner> banners) {
            this.banners = banners;
            notifyDataSetChanged();
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, so a
         * refreshed list never leaves stale pages behind.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            if (null == banners || banners.isEmpty()) {
                return 0;
            }
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The page view itself is the key object, which is what isViewFromObject compares and
            // destroyItem removes.
            final Banner banner = banners.get(position);
            View view = LayoutInflater.from(context).inflate(R.layout.view_item_banner_view, null);
            RelativeLayout rlBanner = view.findViewById(R.id.rl_banner_container);
            final CornerImageView bannerImg = view.findViewById(R.id.img_banner);
            ImageView videoPlay = view.findViewById(R.id.img_video_play);
            // The image gets the exact size computed in setOption and is centred, leaving the
            // container's extra space around it for the shadow.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            bannerImg.setLayoutParams(layoutParams);

            if (banner.isVideo()) {
                videoPlay.setVisibility(VISIBLE);
            } else {
                videoPlay.setVisibility(GONE);
            }
            ImageLoaders.instance().display(banner.getImg(), bannerImg);
            // A radius of 0 leaves the image corners untouched.
            if (option.getCornerRadius() != 0) {
                bannerImg.setCornerRadius(option.getCornerRadius(), option.getCornerRadius(), option.getCornerRadius(), option.getCornerRadius());
            }
            // Shadow drawn on the page container, using the corner radius for its shape and the
            // option's spacing as its blur radius.
            cn.wj.android.shadow.ShadowDrawable.Builder shadowBuilder = new cn.wj.android.shadow.ShadowDrawable.Builder(rlBanner);
            shadowBuilder.setBgColor(DisplayUtils.getColor(getContext(), R.color.white));
            shadowBuilder.setShapeRadius(option.getCornerRadius());
            shadowBuilder.setShadowColor(DisplayUtils.getColor(getContext(), R.color.black_10));
            shadowBuilder.setShadowRadius(option.getSpacing());
            shadowBuilder.build();
            // Each page captures its own banner and position, so a tap after a data refresh still
            // refers to the item it was built from.
            bannerImg.setOnClickListener(v -> onBannerClick(banner, position, v));

            container.addView(view);
            return view;
        }

        /**
         * The click listener is always told first. Then exactly one target is chosen in this
         * priority: a non-empty route, then mode 1, 2 or 3, then the picture browser. A video
         * banner with no route and an unknown mode opens nothing.
         */
        final void onBannerClick(Banner banner, int position, View view) {
            if (null != itemClickListener) {
                itemClickListener.onBannerItemClick(banner);
            }
            if (!TextUtils.isEmpty(banner.getRoute())) {
                // The view's context must be an Activity for this cast to succeed.
                FileOpenHelper.openRoute((Activity) getContext(), banner.getRoute());
            } else if (banner.getMode() == 1) {
                // Mode 1 opens the in-app web view with the banner's URL and its text as the page
                // title.
                ARouter.getInstance()
                        .build("/talk/web/webview")
                        .withString("url", banner.getUrl())
                        .withString("title", banner.getText())
                        .navigation();
            } else if (banner.getMode() == 2) {
                // Mode 2 fills the bonus URL template with the signed-in user's id and the app
                // type.
                WebViewActivity.open(getContext(), String.format(ClientUrl.kBonusUrl.value(),
                        AppContext.account().getUserId(), AppInfo.appType));
            } else if (banner.getMode() == 3) {
                BannerAction.Companion.handle(getContext(), banner.getAction());
            } else if (canShowBigPicture && !banner.isVideo()) {
                ArrayList<ChatImageMessage> viewPictureList = new ArrayList<>();
                // Counts the non-video banners up to and including the tapped one, minus one. For
                // example, with [image, video, image] and a tap on position 2, it selects index 1
                // of 2 pictures. The tapped banner is never a video here.
                int remPosition = -1;
                for (int i = 0; i < banners.size(); i++) {
                    if (!banners.get(i).isVideo()) {
                        if (i <= position) {
                            remPosition++;
                        }
                        viewPictureList.add(new ChatImageMessage(banners.get(i).getImg(), ChatImageMessage.K_IMAGE));
                    }
                }
                // The browser receives only the non-video banners, with the tapped banner
                // preselected.
                PictureBrowseOption action = new PictureBrowseOption().setSelectedIndex(remPosition);
                ((PictureService) ARouter.getInstance()
                        .build("/talk/service/picture")
                        .navigation())
                        .showPictureBrowser(context, viewPictureList, null, action, 0);
            }
        }
    }
}
