/*
 * Shows a row of five star images, colors the first ones to reflect a star count, animates the
 * newest star and reports where the next one sits. starCount is the shared state: setStars writes
 * it, and animateCurrentStar and getNextStarPoint read it through getStarImage, which maps 1-based
 * positions 1 to 5 onto star0 to star4. starsVisible decides whether uncolored stars are shown or
 * removed. A background drawable is kept in a field and applied to the inner content view rather
 * than to this frame.
 */
package cn.obvalia.talk.module.classroom.classroom.widgets;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.utils.animation.AnimationHelper;

public class ClassroomStarView extends FrameLayout {

    private ImageView starImage0;
    private ImageView starImage1;
    private ImageView starImage2;
    private ImageView starImage3;
    private ImageView starImage4;
    private int starCount;
    private View contentView;
    private Drawable background;
    private boolean starsVisible;

    public ClassroomStarView(Context context) {
        this(context, null);
    }

    public ClassroomStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassroomStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
        findViews();

        starCount = 0;
        starsVisible = true;
    }

    /**
     * This can run before inflation, for instance from the superclass constructor when XML sets a
     * background, while contentView is still null; the drawable is then only stored, and since the
     * field has no initializer the value survives super() and findViews applies it.
     */
    @Override
    public void setBackground(Drawable background) {
        this.background = background;
        if (contentView != null) {
            // setBackground exists only from API 16, so older versions fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.setBackground(background);
            } else {
                contentView.setBackgroundDrawable(background);
            }
        }

    }

    /**
     * Only stored; the visibility change happens in the next setStars call.
     */
    public void setStarsVisible(boolean visible) {
        this.starsVisible = visible;
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_classroom_star, this);
    }

    /**
     * Stars are only ever switched to the colored image here, never back, so lowering the count
     * leaves earlier stars colored.
     */
    public void setStars(int starCount) {

        this.starCount = starCount;
        if (starCount > 0) {
            starImage0.setImageResource(R.drawable.call_star_color);
        }

        if (starCount > 1) {
            starImage1.setImageResource(R.drawable.call_star_color);
        }

        if (starCount > 2) {
            starImage2.setImageResource(R.drawable.call_star_color);
        }

        if (starCount > 3) {
            starImage3.setImageResource(R.drawable.call_star_color);
        }

        if (starCount > 4) {
            starImage4.setImageResource(R.drawable.call_star_color);
        }

        // For a count n from 0 to 4, stars at positions n through 4 are shown or set GONE by
        // starsVisible and earlier stars keep their visibility; e.g. starCount 2 with starsVisible
        // false colors star0 and star1 and removes star2 to star4. Counts above 4 show all five;
        // negative counts change no visibility.
        if (starCount > 4) {
            starImage0.setVisibility(VISIBLE);
            starImage1.setVisibility(VISIBLE);
            starImage2.setVisibility(VISIBLE);
            starImage3.setVisibility(VISIBLE);
            starImage4.setVisibility(VISIBLE);
        } else if (starCount == 4) {
            starImage4.setVisibility(starsVisible ? VISIBLE : GONE);

        } else if (starCount == 3) {
            starImage3.setVisibility(starsVisible ? VISIBLE : GONE);
            starImage4.setVisibility(starsVisible ? VISIBLE : GONE);

        } else if (starCount == 2) {
            starImage2.setVisibility(starsVisible ? VISIBLE : GONE);
            starImage3.setVisibility(starsVisible ? VISIBLE : GONE);
            starImage4.setVisibility(starsVisible ? VISIBLE : GONE);

        } else if (starCount == 1) {
            starImage1.setVisibility(starsVisible ? VISIBLE : GONE);
            starImage2.setVisibility(starsVisible ? VISIBLE : GONE);
            starImage3.setVisibility(starsVisible ? VISIBLE : GONE);
            starImage4.setVisibility(starsVisible ? VISIBLE : GONE);

        } else if (starCount == 0) {
            starImage0.setVisibility(starsVisible ? VISIBLE : GONE);
            starImage1.setVisibility(starsVisible ? VISIBLE : GONE);
            starImage2.setVisibility(starsVisible ? VISIBLE : GONE);
            starImage3.setVisibility(starsVisible ? VISIBLE : GONE);
            starImage4.setVisibility(starsVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Takes a 1-based position; 0, negative values and anything above 5 give null.
     */
    private ImageView getStarImage(int index) {
        if (index == 1) {
            return starImage0;

        } else if (index == 2) {
            return starImage1;

        } else if (index == 3) {
            return starImage2;

        } else if (index == 4) {
            return starImage3;

        } else if (index == 5) {
            return starImage4;
        }

        return null;
    }

    /**
     * Uses starCount as a 1-based position, so it targets the last colored star, e.g. starCount 3
     * gives starImage2; starCount must lie between 1 and 5.
     */
    public void animateCurrentStar() {

        ImageView starImage = getStarImage(starCount);
        starImage.setImageResource(R.drawable.call_star_color);

        AnimationHelper.animate(getContext(), starImage);
    }

    /**
     * Looks one past the current count, so it returns null once five stars are counted, since
     * position 6 has no image.
     */
    public Point getNextStarPoint() {
        ImageView nextStarImage = getStarImage(starCount + 1);

        if (null == nextStarImage) {
            return null;
        }

        // x is the star's horizontal center and y its bottom edge, both offset by this view's left
        // and top; e.g. a star spanning 40 to 80 in a view at left 100 gives x = 60 + 100 = 160.
        Point location = new Point((nextStarImage.getLeft() + nextStarImage.getRight()) / 2 + getLeft(),
                nextStarImage.getBottom() + getTop());
        return location;
    }

    private void findViews() {
        starImage0 = (ImageView) findViewById(R.id.star0);
        starImage1 = (ImageView) findViewById(R.id.star1);
        starImage2 = (ImageView) findViewById(R.id.star2);
        starImage3 = (ImageView) findViewById(R.id.star3);
        starImage4 = (ImageView) findViewById(R.id.star4);
        contentView = findViewById(R.id.content);
        // Applies a background that setBackground stored before contentView existed.
        if (background != null && contentView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.setBackground(background);
            } else {
                contentView.setBackgroundDrawable(background);
            }
        }
    }
}
