/*
 * Shows a list of photos as a three-column grid of images and reports a tapped photo to a
 * listener. newInstance puts the list, a count and the selectable flag into the arguments bundle
 * and also sets canSelect directly. onCreateView reads the list back from the arguments before it
 * builds the grid. The click handler checks canSelect and the listener at tap time, so both
 * setters can still take effect after the view exists.
 */
package cn.obvalia.picture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.BaseAdapter;

import com.obvalia.model.Photo;

import java.util.ArrayList;

import cn.htjyb.image.ImageLoaders;

/**
 * A grid of pictures to pick one from (when selection is allowed): the listener hears the picture
 * and its place.
 */
public class PhotoSelectFragment extends Fragment {
    public interface PhotoSelectListener {
        void onPhotoSelected(Photo photo, int selectedIndex);
    }

    /**
     * Starts empty, so the grid shows no cells when the arguments hold no "photos" list.
     */
    private ArrayList<Photo> photos = new ArrayList<>();
    private PhotoSelectListener listener;
    private boolean canSelect = true;

    public static PhotoSelectFragment newInstance(ArrayList<Photo> photos, int maxCount, boolean selectable) {
        PhotoSelectFragment fragment = new PhotoSelectFragment();
        fragment.canSelect = selectable;
        Bundle args = new Bundle();
        args.putSerializable("photos", photos);
        args.putInt("max_count", maxCount);
        args.putBoolean("selectable", selectable);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPhotoSelectListener(PhotoSelectListener listener) {
        this.listener = listener;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is read from the arguments each time the view is created and replaces the
        // field; when the bundle or the entry is missing, the earlier list stays.
        if (getArguments() != null && getArguments().getSerializable("photos") != null) {
            photos = (ArrayList<Photo>) getArguments().getSerializable("photos");
        }
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(3);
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
                // Reuses the recycled cell when it is already an ImageView, so a new view is built
                // only for cells never drawn before.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                ImageLoaders.instance().display(photos.get(position).getUrl(), view);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Taps are dropped while selection is off or no listener is set; the index passed is
            // the grid position, which is also the photo's index in the list.
            if (canSelect && listener != null) {
                listener.onPhotoSelected(photos.get(position), position);
            }
        });
        return grid;
    }
}
