/*
 * Lets the user reorder a list of photos by tapping: the tapped photo moves to the front and those
 * before it shift one place back. startForResult stores the caller's list in a static field, and
 * initData takes it out and clears the field. The list is therefore sorted in place, and the
 * caller sees the new order in its own list. The result is set to OK when the views are set up,
 * before any tap.
 */
package cn.obvalia.picture;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.htjyb.image.ImageLoaders;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.model.Photo;
import com.obvalia.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Puts a screen's photos in order: a tap on a photo moves it to the first place. The screen's own
 * list is sorted in place (handed over here, as it is too large for an intent), so the caller
 * only redraws when the sort returns.
 */
public class PhotosSortActivity extends BaseActivity {
    /**
     * Holds the list only between startForResult and initData; clearing it there keeps the static
     * field from holding on to the caller's list.
     */
    private static List<? extends Photo> sHandedOver;
    private List<? extends Photo> photos;
    private GridView grid;

    public static void startForResult(Activity activity, List<? extends Photo> photos, int requestCode) {
        sHandedOver = photos;
        activity.startActivityForResult(new Intent(activity, PhotosSortActivity.class), requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_photos_sort;
    }

    @Override
    protected boolean initData() {
        photos = sHandedOver;
        sHandedOver = null;
        // Returns false when nothing was handed over, for instance when the activity is started
        // without startForResult.
        return photos != null;
    }

    @Override
    protected void getViews() {
        grid = (GridView) findViewById(R.id.gvSortPhotos);
    }

    @Override
    protected void initViews() {
        setResult(RESULT_OK);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Builds a new 80dp square cell, cropped to fill, for every position and loads the
                // photo's thumbnail rather than the full picture.
                ImageView view = new ImageView(PhotosSortActivity.this);
                int size = DisplayUtils.dpToPx(PhotosSortActivity.this, 80.0f);
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaders.instance().display(photos.get(position).getThumb(), view);
                return view;
            }
        });
    }

    @Override
    protected void registerListeners() {
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Rotating the sublist from 0 through the tapped position by one moves the tapped
            // photo to index 0 and shifts the others right. For example, with [A,B,C,D] a tap on C
            // (position 2) turns [A,B,C] into [C,A,B], giving [C,A,B,D]. A tap on the first photo
            // rotates a one-element list and changes nothing. subList writes through to the
            // caller's list.
            Collections.rotate(photos.subList(0, position + 1), 1);
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        });
    }
}
