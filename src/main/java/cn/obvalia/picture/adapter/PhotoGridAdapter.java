/*
 * Backs a grid of up to maxCount photos, each shown as an 80dp cropped thumbnail, followed by an
 * add cell while fewer than maxCount are held. The adapter keeps its own list of InnerPhoto: the
 * constructor copies the given list, setPhotos replaces it, addPhotos appends while there is room
 * and clear empties it. setPhotos, addPhotos and clear each call notifyDataSetChanged. The add
 * cell opens SelectLocalPicturesActivity for a result with K_PICK_REQUEST, so the context must be
 * an Activity.
 */
package cn.obvalia.picture.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.htjyb.image.ImageLoaders;
import cn.obvalia.picture.SelectLocalPicturesActivity;
import cn.obvalia.picture.model.PictureSelectParams;

import com.obvalia.image.InnerPhoto;
import com.obvalia.model.Photo;
import com.obvalia.utils.DisplayUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of a screen's photos, at most maxCount, and while there is room a last cell that opens
 * the app's picture picker (whose pick comes back as the kInnerPhotoSelected event).
 */
public class PhotoGridAdapter extends BaseAdapter {
    /**
     * The request code used when the add cell starts the picker; the caller's onActivityResult can
     * match on it.
     */
    public static final int K_PICK_REQUEST = 3001;
    private final Context context;
    private final int maxCount;
    private final ArrayList<InnerPhoto> photos = new ArrayList<>();

    public PhotoGridAdapter(Context context, List<InnerPhoto> photos, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
        if (photos != null) {
            this.photos.addAll(photos);
        }
    }

    public void setPhotos(List<InnerPhoto> list) {
        photos.clear();
        // Keeps only the first maxCount entries; for example, 12 photos with maxCount 9 keep the
        // first 9. list must not be null.
        photos.addAll(list.subList(0, Math.min(list.size(), maxCount)));
        notifyDataSetChanged();
    }

    public ArrayList<InnerPhoto> getSelectedPhotos() {
        // Returns the adapter's own list, not a copy, so changes made through this reference show
        // in the grid after the next notify.
        return photos;
    }

    /** The photos as [{"url", "thumb"}]. */
    public JSONArray getPhotoJson() {
        JSONArray json = new JSONArray();
        // If toJson throws for a photo, the loop stops there and the array holds only the photos
        // before it.
        try {
            for (InnerPhoto photo : photos) {
                json.put(photo.toJson());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public int getCount() {
        // One extra cell is shown while there is room: with maxCount 9, 3 photos give a count of 4
        // and 9 photos give 9.
        return photos.size() < maxCount ? photos.size() + 1 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so it returns null.
        return position < photos.size() ? photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call, so a recycled view never carries the add cell's click
        // listener onto a photo.
        ImageView view = new ImageView(context);
        int size = DisplayUtils.dpToPx(context, 80.0f);
        view.setLayoutParams(new GridView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (position < photos.size()) {
            ImageLoaders.instance().display(photos.get(position).getThumb(), view);
        } else {
            view.setImageResource(android.R.drawable.ic_input_add);
            view.setOnClickListener(v -> {
                PictureSelectParams params = new PictureSelectParams();
                // The picker is told only how much room is left; for example, maxCount 9 with 3
                // photos gives 6.
                params.maxCount = maxCount - photos.size();
                SelectLocalPicturesActivity.open((Activity) context, params, K_PICK_REQUEST);
            });
        }
        return view;
    }

    /** Adds photos after those shown, while there is room. */
    public void addPhotos(List<? extends Photo> list) {
        for (Photo photo : list) {
            // Photos beyond the limit are skipped, not queued; for example, adding 4 photos when 7
            // of 9 are held adds only the first 2.
            if (photos.size() < maxCount) {
                photos.add(photo instanceof InnerPhoto ? (InnerPhoto) photo : new InnerPhoto(photo.getUrl(), photo.getThumb()));
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<Photo> getPhotos() {
        // Returns a copy, so the caller can change it without touching the grid.
        return new ArrayList<>(photos);
    }

    /** Removes all the photos. */
    public void clear() {
        photos.clear();
        notifyDataSetChanged();
    }
}
