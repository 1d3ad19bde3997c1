/*
 * Plays a ribbon-burst animation. startAnimation loads six ribbon drawables, creates 20 particles
 * and runs an ObjectAnimator on the "position" property from 0 to 4000 over 4000 ms. On each
 * animator step, setPosition converts the value to seconds, recomputes every particle's offset
 * from closed-form decay curves and requests a redraw. onDraw then draws each particle's ribbon
 * translated to that offset around a fixed origin near the screen centre. Before the first start
 * the particle list is empty, so nothing is drawn.
 */
package cn.obvalia.talk.module.cabin.widgets;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.obvalia.talk.R;

import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.utils.DisplayUtils;

import java.util.ArrayList;

public class SprayView extends View {

    /**
     * Sets how fast the horizontal drift in computeX slows; the total drift approaches spreadX /
     * decayRate.
     */
    private final float decayRate = 0.3F;
    /**
     * yDecay sets how fast the upward burst fades, and riseSpeed / yDecay gives a steady fall of
     * 250 units per second in computeY.
     */
    private final float yDecay = 4.0F;
    private final float riseSpeed = 1000.0f;
    private final int particleCount = 20;
    private final int animDuration = 4000;
    private final int startPosition = 0;
    private final int maxLifetime = 1500;
    private final int minLifetime = 500;
    private final float spreadWidth = 0.35f;
    private final int[] ribbonIds = {
            R.drawable.icon_ribbon_1,
            R.drawable.icon_ribbon_2,
            R.drawable.icon_ribbon_3,
            R.drawable.icon_ribbon_4,
            R.drawable.icon_ribbon_5,
            R.drawable.icon_ribbon_6};
    private ObjectAnimator animator;
    private final ArrayList<Particle> particles = new ArrayList<>();
    private Drawable[] ribbons;
    /**
     * The origin comes from the screen size, not the view's own size, at construction:
     * horizontally centred and 60dp above the vertical middle.
     */
    private int baseY = DisplayUtils.screenHeight(BaseApp.instance()) / 2 - DisplayUtils.dpToPx(BaseApp.instance(), 60);
    private int baseX = DisplayUtils.getScreenWidth(BaseApp.instance()) / 2;

    public SprayView(Context context) {
        super(context);
    }

    public SprayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SprayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SprayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void startAnimation() {
        // Cancelling the old animator first stops two animators from both driving setPosition on
        // the rebuilt particle list.
        if (animator != null) {
            animator.cancel();
        }
        loadRibbons();
        // Previous particles are cleared, so each start begins with a fresh set of 20.
        particles.clear();
        initParticles();
        animator = ObjectAnimator.ofInt(this, "position", startPosition, animDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(animDuration);
        animator.start();
    }

    private void loadRibbons() {
        ribbons = new Drawable[ribbonIds.length];
        for (int i = 0; i < ribbonIds.length; i++) {
            int resId = ribbonIds[i];
            Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
            // Bounds at intrinsic size are needed for draw to render anything; each ribbon is
            // drawn at (0,0) and moved with canvas.translate.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ribbons[i] = drawable;
        }
    }

    private void initParticles() {
        boolean left = true;
        // Alternates the sign of the spread: even indices get a positive spread ratio and odd
        // indices a negative one.
        for (int i = 0; i < particleCount; i++) {
            final Particle p = new Particle();
            initParticle(p, left, i);
            left = !left;
            particles.add(p);
        }
    }

    private void initParticle(Particle particle, boolean left, int i) {
        // The magnitude grows with index as (i+1)/20 * 0.35, e.g. 0.0175 for i=0 and 0.35 for
        // i=19.
        float spreadRatio = (left ? 1 : -1)* ((1.0f + (i * 1.0f))/ particleCount * spreadWidth);
        // The ratio exceeds 0.5 only for positive spreads with i of 10 or more (i = 10, 12, ...,
        // 18). Those get a life in [500, 1000); all others, including every negative spread, get
        // one in [500, 1500).
        if (spreadRatio / spreadWidth > 0.5) {
            particle.life = (int) (Math.random() * minLifetime + minLifetime);
        } else {
            particle.life = (int) (Math.random() * (maxLifetime - minLifetime) + minLifetime);
        }
        // A longer life widens the drift: i=18 has ratio 0.3325, so a life of 800 gives spreadX
        // 266.
        particle.spreadX = (int) ((spreadRatio) * particle.life);
        // Math.random() is below 1, so the index stays within 0..5.
        particle.ribbonIndex = (int) (Math.random() * ribbonIds.length);
        particle.currentX = 0;
        particle.currentY = 0;
    }

    /**
     * Kept from shrinking because the animator finds this setter by reflection through the name
     * "position". p is the animated 0..4000 value, so p / 1000f is in seconds.
     */
    @Keep
    public void setPosition(int p) {
        for (int i = 0; i < particles.size(); i++) {
            final Particle particle = particles.get(i);
            computeX(particle, p / 1000f);
            computeY(particle, p / 1000f);
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    // Horizontal drift that slows down exponentially over time t (seconds)
    private void computeX(Particle p, float t) {
        // x = spreadX / 0.3 * (1 - e^(-0.3t)); e.g. spreadX 266 at t=4 gives 886.7 * 0.699, about
        // 619.
        p.currentX = (int) (p.spreadX / decayRate * (1 - Math.pow(Math.E, decayRate * t * -1)));
    }

    // Upward burst that decays exponentially while a constant fall pulls the particle down
    private void computeY(Particle p, float t) {
        // With life 1000, t=0.5 gives 0.865 / 4 * 1250 - 125, about 145, while t=4 gives about 312
        // - 1000 = -687, so particles rise and then drop below the origin.
        p.currentY = (int) ((1 - Math.pow(Math.E, yDecay * t * -1)) / 4 * (p.life + 250.0F) - riseSpeed * t / yDecay);
    }

    /**
     * Offsets are treated as dp. y is negated because screen y grows downward, so a positive
     * currentY places the ribbon above baseY. The extra i is 0 for every call from drawParticle in
     * onDraw.
     */
    private Pair<Integer, Integer> particlePosition(Particle p, int i) {
        int x = DisplayUtils.dpToPx(getContext(), p.currentX) + baseX + i;
        int y = DisplayUtils.dpToPx(getContext(), p.currentY * -1) + baseY;
        return new Pair<>(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < particles.size(); i++) {
            if (i < particles.size() / 2) {
            }
            drawParticle(canvas, particles.get(i), 0);
        }
    }

    private void drawParticle(Canvas canvas, Particle p, int i) {
        Pair<Integer, Integer> position = particlePosition(p, i);
        // save and restore keep each particle's translation from carrying into the next one.
        canvas.save();
        canvas.translate(position.first, position.second);
        final Drawable ribbon = ribbons[p.ribbonIndex];
        ribbon.draw(canvas);
        canvas.restore();
    }

    /**
     * currentX and currentY are dp offsets from the origin, recomputed on each setPosition;
     * spreadX, life and ribbonIndex stay fixed until the next start.
     */
    private class Particle {
        int ribbonIndex;
        int spreadX;
        int currentX;
        int currentY;
        int life;
    }
}
