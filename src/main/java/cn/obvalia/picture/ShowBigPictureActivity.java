/*
 * Shows a list of pictures in a ViewPager, one full-screen image per page, starting at the given
 * index. open passes the list and the index as intent extras, and onCreate reads them back. Each
 * page's ImageView is built only when the pager asks for it.
 */
package cn.obvalia.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.htjyb.image.ImageLoaders;

import com.obvalia.model.PhotoInfo;

import java.util.ArrayList;

/**
 * The picture viewer: the pictures full screen, one a page, from the one tapped.
 */
public class ShowBigPictureActivity extends Activity {
    private static final String K_PICTURES = "pictures";
    private static final String K_INDEX = "index";

    public static void open(Context context, ArrayList<PhotoInfo> pictures, int index) {
        Intent intent = new Intent(context, ShowBigPictureActivity.class);
        intent.putExtra(K_PICTURES, pictures);
        intent.putExtra(K_INDEX, index);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<PhotoInfo> pictures = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra(K_PICTURES);
        // A missing list gives an empty pager rather than a null list.
        ArrayList<PhotoInfo> shown = pictures == null ? new ArrayList<>() : pictures;
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so identity matches a page to its
                // key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(ShowBigPictureActivity.this);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A tap on any page closes the viewer.
                view.setOnClickListener(v -> finish());
                ImageLoaders.instance().display(shown.get(position).getUrl(), view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes each page the pager lets go of, so the container holds only the pages
                // the pager keeps.
                container.removeView((View) object);
            }
        });
        // The index is set after the adapter, so the pager has pages to move to; a missing extra
        // starts at the first picture.
        pager.setCurrentItem(getIntent().getIntExtra(K_INDEX, 0));
        setContentView(pager);
    }
}
