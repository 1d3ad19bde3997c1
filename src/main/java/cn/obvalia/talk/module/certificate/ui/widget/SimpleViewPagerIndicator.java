/*
 * Draws a row of equal-width text tabs with an underline that follows a pager's scroll position,
 * plus optional bottom and between-tab divider lines and red-dot badges. setTabTitles builds one
 * weighted child layout per title. onPageScrolled moves the underline and, once the scroll settles
 * on a page, restyles the tabs through updateTabStyles. dispatchDraw paints the lines over the
 * children. Tab clicks are only passed to the OnTabClickListener, so the caller must move its
 * pager, whose scroll callbacks then come back through onPageScrolled.
 */
package cn.obvalia.talk.module.certificate.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import com.obvalia.utils.DisplayUtils;
import cn.obvalia.talk.R;

import java.util.ArrayList;
import java.util.Collections;

public class SimpleViewPagerIndicator extends LinearLayout {

    /**
     * Index of the tab styled as selected; it changes only when onPageScrolled sees a settled
     * page, and rebuildTabs reads it to style newly built tabs.
     */
    private int selectedPosition;
    /**
     * Base stroke width in pixels (1dp after init); it also fixes the y of the bottom divider,
     * half a stroke above the bottom edge.
     */
    private float lineWidth;
    /**
     * Fraction of one tab's width the underline spans, centred within the tab; 1.0 spans the whole
     * tab.
     */
    private float indicatorLineRatio;
    /**
     * Set from the titles array length; zero makes onPageScrolled return early and dispatchDraw
     * divide by 1 instead.
     */
    private int tabCount;
    private CharSequence[] titles;
    /**
     * Title size in sp applied when tabs are built; setTabTitles overwrites it.
     */
    private int textSize = 15;
    private int indicatorColor;
    private int normalColor;
    private boolean boldOnSelect;
    /**
     * Shared by every line drawn in dispatchDraw, so each section sets its own colour and stroke
     * width before drawing.
     */
    private final Paint paint = new Paint();
    /**
     * Left x in pixels of the underline's tab slot, set by onPageScrolled.
     */
    private float indicatorOffset;
    /**
     * Parallel lists indexed by tab position, holding the title views and their containers;
     * rebuildTabs clears and refills both together.
     */
    private final ArrayList<TextView> tabTextViews = new ArrayList<>();
    private final ArrayList<View> tabLayouts = new ArrayList<>();
    private OnTabClickListener onItemClickListener;
    private int normalBackgroundRes;
    private int indicatorBackgroundRes;
    /**
     * Tab indices that get a red-dot image; the setters never store -1.
     */
    private ArrayList<Integer> redPointPositions = new ArrayList<>();
    private float dividerLineHeight;
    private int dividerLineColor;
    private boolean enableDivider;
    private boolean enableTabDivider;
    private boolean enableMiddleDivider;
    /**
     * Stroke width and line length in pixels of the vertical separators drawn between tabs.
     */
    private float middleDividerWidth;

    private float middleDividerHeight;

    /**
     * Sets one pixel width for the bottom divider, the underline and the base stroke at once,
     * replacing values given earlier to setDividerLineHeight or setmIndicatorLineHeight.
     */
    public void setStrokeWidth(int width) {
        lineWidth = width;
        dividerLineHeight = width;
        indicatorLineHeight = width;
        paint.setStrokeWidth(width);
        invalidate();
    }
    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setIndicatorLineRaido(float raido){
        indicatorLineRatio=raido;
    }



    public void setmIndicatorLineHeight(int indicatorLineHeight) {
        this.indicatorLineHeight = indicatorLineHeight;
    }

    private float indicatorLineHeight;

    public void setMiddleDividerWidth(float middleDividerWidth) {
        this.middleDividerWidth = middleDividerWidth;
    }

    public void setMiddleDividerHeight(float middleDividerHeight) {
        this.middleDividerHeight = middleDividerHeight;
    }

    public void setEnableDivider(boolean enableDivider) {
        this.enableDivider = enableDivider;
        invalidate();
    }
    public void setEnableTabDivider(boolean enableTabDivider) {
        this.enableTabDivider = enableTabDivider;
        invalidate();
    }
    public void setEnableMiddleDivider(boolean enableMiddleDivider) {
        this.enableMiddleDivider = enableMiddleDivider;
        invalidate();
    }
    /**
     * Container height as a fraction of this view's height, applied by updateTabStyles to
     * unselected and selected tabs respectively.
     */
    private float normalHeightPercent = 1.0f;

    private float indicatorHeightPercent = 1.0f;

    public void setNormalHeightPercent(float normalHeightPercent) {
        this.normalHeightPercent = normalHeightPercent;
    }

    public void setIndicatorHeightPercent(float indicatorHeightPercent) {
        this.indicatorHeightPercent = indicatorHeightPercent;
    }

    /**
     * -1 means unset: updateTabStyles changes a title's size only when the value is above zero,
     * otherwise the size from setTabTitles stays.
     */
    private int textSizeNormal = -1;
    private int textSizeIndicator = -1;


    public void setTextSizeNormal(int textSize) {
        this.textSizeNormal = textSize;
    }

    public void setTextSizeIndicator(int textSize) {
        this.textSizeIndicator = textSize;
    }

    /**
     * Adds fake-bold rendering to the selected title's paint, separate from the bold typeface that
     * boldOnSelect controls.
     */
    private boolean boldText = false;

    public void setBold(boolean pressed){
        boldText = pressed;
    }

    public void setBaldOnSelect(boolean baldOnSelect) {
        this.boldOnSelect = baldOnSelect;
    }

    public void setDividerLineColor(int dividerLineColor) {
        this.dividerLineColor = dividerLineColor;
        invalidate();
    }

    public void setDividerLineHeight(float dividerLineHeight) {
        this.dividerLineHeight = dividerLineHeight;
    }

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
        init();
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Defaults are a green underline, grey titles, 1dp lines and only the underline enabled. The
     * 1dp base width is converted to pixels and copied to the divider and underline heights, so
     * setters of those values work in pixels.
     */
    private void init() {
        titles = new CharSequence[0];
        indicatorColor = 0xFF00FF00;
        normalColor = 0xFF9B9B9B;
        redPointPositions = new ArrayList<>();
        selectedPosition = 0;
        boldOnSelect = false;
        lineWidth =1.f;
        indicatorLineRatio=1.0f;
        middleDividerWidth = 4.0f;
        middleDividerHeight = 34f;
        dividerLineColor = 0xFFF2F2F2;
        enableDivider = false;
        enableTabDivider =true;
        enableMiddleDivider = false;

        Context context = getContext();
        paint.setColor(indicatorColor);

        lineWidth = DisplayUtils.dpToPx(context, lineWidth);

        dividerLineHeight = lineWidth;

        indicatorLineHeight = lineWidth;

        paint.setStrokeWidth(lineWidth);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Centre line of a lineWidth-thick stroke, placed so the stroke's lower edge meets the
        // view's bottom.
        int dividerLineYPosition = (int) (getHeight() - lineWidth / 2);

        paint.setAntiAlias(true);

        if (enableDivider) {
            //画底部灰线
            paint.setColor(dividerLineColor);
            // The bottom divider uses its own thickness, which setDividerLineHeight can set apart
            // from lineWidth.
            paint.setStrokeWidth(dividerLineHeight);
            canvas.save();
            canvas.drawLine(0, dividerLineYPosition, getWidth(), dividerLineYPosition, paint);
            canvas.restore();
        }

        //画中间灰线
        paint.setStrokeWidth(lineWidth);
        if (enableMiddleDivider) {
            // Separators are vertically centred: a view 50 high with length 34 runs them from y 8
            // to 42.
            float topYm = (getHeight() - middleDividerHeight) / 2;
            float bottomYm = topYm + middleDividerHeight;

            paint.setColor(dividerLineColor);
            paint.setStrokeWidth(middleDividerWidth);
            // Only two or three titles get separators. With width 1080 and stroke 4, the single
            // separator sits at x (1080-4)/2 = 538.
            if (titles.length == 2) {
                float xm1 = (getWidth() - middleDividerWidth) / 2;
                canvas.save();
                canvas.drawLine(xm1, topYm, xm1, bottomYm, paint);
                canvas.restore();
            } else if (titles.length == 3) {
                // For three tabs the same width gives x ≈ 358.7 and 717.3.
                float xm1 = (getWidth() - middleDividerWidth) / 3;
                float xm2 = (getWidth() - middleDividerWidth) * 2 / 3;
                canvas.save();
                canvas.drawLine(xm1, topYm, xm1, bottomYm, paint);
                canvas.drawLine(xm2, topYm, xm2, bottomYm, paint);
                canvas.restore();
            }
        }
        // Same half-stroke placement as the bottom divider, but using the underline's thickness.
        int indicatorYPosition = (int) (getHeight() - indicatorLineHeight / 2);
        //画tab 上面滚动条
        if (enableTabDivider) {
            paint.setStrokeWidth(indicatorLineHeight);
            paint.setColor(indicatorColor);
            // Round caps extend the drawn bar half a stroke past each end.
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.save();
            // Uses the canvas width while onPageScrolled uses the measured width; max(1, …) keeps
            // the division defined before any titles are set.
            int widthPerTab = canvas.getWidth() / Math.max(1, tabCount);
            //滑动条宽度为 tab 宽度乘以 indicatorLineRatio，居中显示
            canvas.translate(indicatorOffset + widthPerTab * (1 - indicatorLineRatio) / 2, indicatorYPosition);
            // Example: 360px per tab, ratio 0.5 and offset 360 translate to x 450 and draw 180px,
            // ending at x 630.
            canvas.drawLine(0, 0, widthPerTab *indicatorLineRatio, 0, paint);
            canvas.restore();
        }

    }

    /**
     * Fed from a pager's scroll callback. Width 1080 with 3 tabs gives 360 per tab, so position 1
     * at offset 0.5 puts the slot at 540. The width is divided as an int first, so width 1000 uses
     * 333 per tab.
     */
    public void onPageScrolled(final int position, final float positionOffset) {
        if (tabCount == 0) {
            return;
        }
        indicatorOffset = getMeasuredWidth() / tabCount * (position + positionOffset);

        // Only a settled page (offset exactly 0) changes the selection and restyles titles;
        // intermediate frames just move the bar.
        if (positionOffset == 0.0f) {
            selectedPosition = position;
            updateTabStyles(selectedPosition);
        }

        invalidate();
    }

    /**
     * Recreates every tab from titles, selectedPosition and redPointPositions. The weight sum
     * equals the title count and each tab has weight 1, so tabs share the width equally. Tabs
     * start transparent; drawable backgrounds, per-state text sizes and heights come only from
     * updateTabStyles.
     */
    private void rebuildTabs() {
        if (getChildCount() > 0) {
            removeAllViews();
        }

        int length = titles.length;
        setWeightSum(length);
        tabTextViews.clear();
        tabLayouts.clear();

        for (int i = 0; i < length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.weight = 1;
            tab.setLayoutParams(layoutParams);
            tab.setGravity(Gravity.CENTER);
            tab.setOrientation(HORIZONTAL);
            // Final copy of i captured by the click callback.
            final int index = i;

            TextView textView = new TextView(getContext());
            LayoutParams params;
            params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // Initial colours and typeface match updateTabStyles, but every title gets the single
            // textSize.
            if (i == selectedPosition) {
                textView.setTextColor(indicatorColor);
                if (boldOnSelect) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            } else {
                textView.setTextColor(normalColor);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            textView.setText(titles[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setLayoutParams(params);
            textView.setMaxLines(1);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tabTextViews.add(textView);
            tab.setBackgroundColor(Color.TRANSPARENT);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    // Clicks only notify the listener; the selection and bar change only when
                    // onPageScrolled reports a settled page.
                    if (onItemClickListener != null) {
                        onItemClickListener.onTabClick(index);
                    }
                }
            });

            tab.addView(textView);


            // The dot sits right of the title, with a 3dp left margin and a 7dp bottom margin.
            if (redPointPositions.contains(i)) {
                ImageView imageView = new ImageView(getContext());
                LayoutParams layoutParams1 = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams1.setMargins(DisplayUtils.dpToPx(getContext(), 3),0,0, DisplayUtils.dpToPx(getContext(), 7));
                imageView.setLayoutParams(layoutParams1);
                imageView.setImageResource(R.drawable.red_point);
                tab.addView(imageView);
            }

            tabLayouts.add(tab);
            addView(tab);
        }
    }

    /**
     * 设置需要的Tab 名字列表
     */
    public void setTabTitles(CharSequence[] titles, int textSize) {
        this.titles = titles;
        // tabCount drives the bar's width and offset maths; textSize replaces the size for all
        // titles before the rebuild.
        this.tabCount = titles.length;
        this.textSize = textSize;
        rebuildTabs();
    }

    public void setOnItemClick(OnTabClickListener onItemClick) {
        this.onItemClickListener = onItemClick;
    }

    /**
     * Restyles existing tabs in place; titles is indexed alongside tabTextViews, so both must come
     * from the same setTabTitles call. Heights are fractions of this view's current height.
     */
    private void updateTabStyles(final int position) {
        for (int i = 0; i < tabTextViews.size(); i++) {
            CharSequence title = titles[i];
            TextPaint paint = tabTextViews.get(i).getPaint();
            // Fake bold is cleared on every tab first so only the selected one can keep it.
            paint.setFakeBoldText(false);
            if (i == position) {
                tabTextViews.get(i).setTextColor(indicatorColor);
                // With boldOnSelect off, the selected title keeps whatever typeface it had.
                if (boldOnSelect) {
                    tabTextViews.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                if (indicatorBackgroundRes != 0) {
                    tabLayouts.get(i).setBackgroundResource(indicatorBackgroundRes);
                }

                // Mutates the existing layout params instead of replacing them.
                tabLayouts.get(i).getLayoutParams().height = (int) (getHeight() * indicatorHeightPercent);
                if(textSizeIndicator>0){
                    tabTextViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeIndicator);
                }
                if (boldText) {
                    paint.setFakeBoldText(true);
                }
            } else {
                if (normalBackgroundRes != 0) {
                    tabLayouts.get(i).setBackgroundResource(normalBackgroundRes);
                }

                tabTextViews.get(i).setTextColor(normalColor);
                tabTextViews.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabLayouts.get(i).getLayoutParams().height = (int) (getHeight() * normalHeightPercent);

                if(textSizeNormal>0){
                    tabTextViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeNormal);
                }
            }
        }

    }

    /**
     * 设置正常的背景图片
     */
    public void setNormalBackground(int drawableId) {
        // Only stored; applied to unselected tabs at the next settled page, and zero leaves their
        // background unchanged.
        normalBackgroundRes = drawableId;
    }

    /**
     * 设置选中用的背景
     */
    public void setIndicatorBackground(int drawableId) {
        // Only stored; applied to the selected tab at the next settled page, and zero leaves its
        // background unchanged.
        indicatorBackgroundRes = drawableId;
    }

    public void setIndicatorColor(int indicatorColor) {
        // The underline picks up the colour on the redraw; title colours change only when tabs are
        // restyled or rebuilt.
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setNormalColor(int normalColor) {
        // Title colours change only at the next restyle or rebuild.
        this.normalColor = normalColor;
        invalidate();
    }

    /**
     * Receives the index of a tapped tab.
     */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public void setRedPointPosition(int position) {
        // Skips the rebuild when this position is already the only one marked; -1 clears all dots.
        if (redPointPositions.size() == 1 && redPointPositions.contains(position)) {
            return;
        }
        redPointPositions.clear();
        if (position != -1) {
            redPointPositions.add(position);
        }

        // All tabs are recreated so the dot images match the new positions.
        removeAllViews();
        rebuildTabs();
    }

    /**
     * Compares as sets: both lists, including the caller's, are sorted in place and matched
     * element by element, so [2, 0] against a stored [0, 2] returns without rebuilding. A null
     * list clears the dots and -1 entries are dropped.
     */
    public void setRedPointPosition(ArrayList<Integer> positions) {
        boolean equal = false;
        if (positions != null && positions.size() == redPointPositions.size()) {
            equal = true;
            Collections.sort(redPointPositions);
            Collections.sort(positions);
            for (int i = 0; i < positions.size(); i++) {
                if (!positions.get(i).equals(redPointPositions.get(i))) {
                    equal = false;
                    break;
                }
            }
        }

        if (equal) {
            return;
        }

        redPointPositions.clear();
        if (positions != null) {
            for (int i = 0; i < positions.size(); i++) {
                if (positions.get(i) != -1) {
                    redPointPositions.add(positions.get(i));
                }
            }
        }

        removeAllViews();
        rebuildTabs();
    }

}
