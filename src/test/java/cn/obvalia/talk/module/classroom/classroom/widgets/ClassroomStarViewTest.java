/*
 * Checks ClassroomStarView's five star images by the drawable resource each was made from, by
 * their visibility, and by the screen point given for the next star.
 */
package cn.obvalia.talk.module.classroom.classroom.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import cn.obvalia.talk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassroomStarViewTest {
    /**
     * Index i is star i, counted from 0, so two stars colour indices 0 and 1.
     */
    private static final int[] K_STARS = {R.id.star0, R.id.star1, R.id.star2, R.id.star3, R.id.star4};

    private static int art(ClassroomStarView view, int star) {
        // getCreatedFromResId tells which drawable resource the star's image came from.
        return shadowOf(((ImageView) view.findViewById(K_STARS[star])).getDrawable()).getCreatedFromResId();
    }

    /** The earned stars are coloured, the rest hidden when asked; the next star's place is given until five. */
    @Test
    public void earnedStarsAreColouredAndTheNextOneIsPlaced() {
        ClassroomStarView stars = new ClassroomStarView(RuntimeEnvironment.getApplication());
        // With stars hidden, unearned stars are GONE instead of showing gray.
        stars.setStarsVisible(false);
        stars.setStars(2);
        assertEquals(R.drawable.call_star_color, art(stars, 1));
        assertEquals(R.drawable.call_star_gray, art(stars, 2));
        assertEquals(View.GONE, stars.findViewById(R.id.star2).getVisibility());
        assertEquals(View.VISIBLE, stars.findViewById(R.id.star1).getVisibility());

        // With the view laid out at left 100, the next point is star2's centre plus 100; if star2
        // spanned 80 to 120 the point's x would be 200.
        stars.layout(100, 20, 300, 44);
        View next = stars.findViewById(R.id.star2);
        assertEquals((next.getLeft() + next.getRight()) / 2 + 100, stars.getNextStarPoint().x);

        stars.setStars(5);
        stars.animateCurrentStar();
        assertEquals(R.drawable.call_star_color, art(stars, 4));
        assertEquals(View.VISIBLE, stars.findViewById(R.id.star4).getVisibility());
        // At five stars none is left, so the next point is null.
        assertNull("no sixth star", stars.getNextStarPoint());
    }
}
