package com.obvalia.talk.baseui.utils.text;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Text spans: a coloured, clickable stretch of a text.
 */
public class TextSpanUtils {

    public static SpannableString createSpannable(int start, int length, CharSequence text, int color,
                                                  boolean underline, View.OnClickListener listener) {
        SpannableString spannable = text instanceof SpannableString ? (SpannableString) text : new SpannableString(text);
        if (start < 0) {
            return spannable;
        }
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(color);
                paint.setUnderlineText(underline);
            }
        }, start, start + length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** The text with its web addresses as links. */
    public static SpannableString toSpannable(android.content.Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        android.text.util.Linkify.addLinks(spannable, android.text.util.Linkify.WEB_URLS);
        return spannable;
    }

    /** The text with [start, start + length) in the given colour (ARGB); a start below 0 colours none. */
    public static SpannableString setColorSpan(int start, int length, CharSequence text, int color) {
        SpannableString spannable = text instanceof SpannableString ? (SpannableString) text : new SpannableString(text);
        if (start >= 0) {
            spannable.setSpan(new android.text.style.ForegroundColorSpan(color), start, start + length,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** The text with [start, end) drawn as the drawable, at the size of the text. */
    public static SpannableString imageSpan(android.content.Context context, CharSequence text, int start, int end,
                                            int drawableRes) {
        SpannableString spannable = new SpannableString(text);
        if (start >= 0 && end <= text.length()) {
            spannable.setSpan(new android.text.style.ImageSpan(context, drawableRes,
                    android.text.style.DynamicDrawableSpan.ALIGN_BASELINE), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** The part of text from start, length long, in the colour and at the size (px). */
    public static SpannableString colorSizeSpan(int start, int length, CharSequence text, int color, int size) {
        SpannableString span = setColorSpan(start, length, text, color);
        if (start >= 0 && start + length <= text.length()) {
            span.setSpan(new android.text.style.AbsoluteSizeSpan(size), start, start + length,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** The text with its part after firstLength (secondLength long) at size (px). */
    public static SpannableString buildSizeSpan(int firstLength, int secondLength, String text, int size) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new android.text.style.AbsoluteSizeSpan(size), firstLength, firstLength + secondLength,
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
