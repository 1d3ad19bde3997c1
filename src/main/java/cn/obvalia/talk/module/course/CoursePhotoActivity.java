/*
 * Shows a list of photos in a three-column grid, with the photo count in the nav-bar title. start
 * passes the photos and an optional title as extras; initData reads the photos and setupGrid
 * builds the grid. Tapping a cell opens ShowBigPictureActivity with every photo in the grid and
 * the tapped position.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.GridView;

import cn.obvalia.picture.ShowBigPictureActivity;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.model.Photo;
import com.obvalia.model.PhotoInfo;
import com.obvalia.utils.DisplayUtils;

import java.util.ArrayList;

public class CoursePhotoActivity extends BaseActivity {

  /**
   * The photos travel as a Serializable ArrayList under "photos". The title may be null.
   */
  public static void start(Context context, ArrayList<Photo> photos, String title) {
    Intent intent = new Intent(context, CoursePhotoActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("photos", photos);
    context.startActivity(intent);
  }

  /**
   * A null title makes initViews use the default string resource as the title.
   */
  public static void start(Context context, ArrayList<Photo> photos) {
    start(context, photos, null);
  }

  private GridView gridView;
  private PhotoAdapter adapter;
  private ArrayList<Photo> photos;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_course_picture;
  }

  @Override
  protected boolean initData() {
    photos = (ArrayList<Photo>) getIntent().getSerializableExtra("photos");
    // A missing or empty list stops the screen from opening.
    return !(photos == null || photos.size() == 0);
  }

  @Override
  protected void getViews() {
    gridView = (GridView)findViewById(R.id.gvPhotos);
  }

  private void setupGrid() {
    // The 3 dp gap is used for both grid spacings and is passed to the adapter together with the
    // column count of 3.
    int spacing = DisplayUtils.dpToPx(3, this);
    gridView.setNumColumns(3);
    gridView.setHorizontalSpacing(spacing);
    gridView.setVerticalSpacing(spacing);
    adapter = new PhotoAdapter(this, photos);
    adapter.setSpacing(3, spacing);
    gridView.setAdapter(adapter);
    // Each tap rebuilds the PhotoInfo list from all adapter items, so the tapped position indexes
    // into the same order as the grid.
    gridView.setOnItemClickListener((parent, view, position, id) -> {
      ArrayList<PhotoInfo> photoInfos = new ArrayList<>();
      for (int i = 0; i < adapter.getCount(); ++i) {
        photoInfos.add(((Photo)adapter.getItem(i)).toPhotoInfo(CoursePhotoActivity.this));
      }
      ShowBigPictureActivity.open(CoursePhotoActivity.this, photoInfos, position);
    });
  }

  @Override
  protected void initViews() {
    String title = getIntent().getStringExtra("title");

    if (getMNavBar() != null) {
      // The count is appended in brackets. For example, the title "Trip" with 4 photos gives
      // "Trip(4)", and no title gives the default string followed by "(4)".
      String count = "(" + (photos != null ? photos.size() : 0) + ")";
      if (TextUtils.isEmpty(title)) {
        title = getString(R.string.my_course_pic_input_title) + count;
      } else {
        title = title + count;
      }
      getMNavBar().setLeftText(title);
    }
    setupGrid();
  }

  @Override
  protected void registerListeners() {

  }
}
