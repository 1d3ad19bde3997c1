/*
 * Fills a photo grid with square thumbnails cropped to fit. The square's side starts as the full
 * screen width, and setSpacing recomputes it from the column count and gap. getView applies that
 * size to every cell it binds, so a new size reaches cells the next time they are bound.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.htjyb.image.ImageLoaders;

import com.obvalia.model.Photo;
import com.obvalia.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * The cells of a photo grid: each photo's thumbnail in a square that fills its column.
 */
public class PhotoAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Photo> photos;
    /**
     * Side of each square cell in pixels; until setSpacing is called it equals the screen width,
     * so one photo fills a row.
     */
    private int size;

    public PhotoAdapter(Context context, ArrayList<Photo> photos) {
        this.context = context;
        this.photos = photos;
        size = DisplayUtils.getScreenWidth(context);
    }

    /** The grid's columns and the space between them, which give each square's side. */
    public void setSpacing(int columns, int spacing) {
        // Screen width minus the gaps between columns, shared evenly: 1080 px, 3 columns and
        // spacing 6 give (1080 - 12) / 3 = 356. Integer division drops any remainder, and columns
        // must be at least 1.
        size = (DisplayUtils.getScreenWidth(context) - (columns - 1) * spacing) / columns;
    }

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
        // A convertView that is not an ImageView is ignored and a fresh ImageView is made instead.
        ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Set on every bind so that reused cells also take a size changed by setSpacing.
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaders.instance().display(photos.get(position).getThumb(), cell);
        return cell;
    }
}
