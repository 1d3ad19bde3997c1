/*
 * Shows text that opens an edit sheet on long press, with a copy entry first and any extra entries
 * after it. Choosing copy logs an analytics event and puts the current text on the clipboard.
 * Choosing any other entry passes the sheet's reported value to the registered
 * OnTagSelectedListener. Text given to setText is turned into spans by TextSpanUtils, and the link
 * movement method lets those spans respond to taps.
 */
package com.obvalia.talk.baseui.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import cn.htjyb.ui.widget.XCEditSheet;

import cn.obvalia.talk.utils.analytics.Analytics;
import com.obvalia.talk.baseui.R;
import com.obvalia.talk.baseui.utils.common.ClipboardUtil;
import com.obvalia.talk.baseui.utils.text.TextSpanUtils;

import java.util.ArrayList;

/**
 * 长按弹出复制菜单的文字控件
 */
public class CopyableTextView extends AppCompatTextView implements View.OnLongClickListener {

    /**
     * Extra long-press entries added to the sheet after the copy entry, in list order, each
     * contributing its code and label.
     */
    private ArrayList<MenuItem2> menuItems = new ArrayList<>();

    public CopyableTextView(Context context) {
        this(context, null);
    }

    public CopyableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CopyableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.item_click_selector);
        setOnLongClickListener(this);
        // Without this movement method, clickable spans made in setText would not react to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class MenuItem2 {
        private int code;
        private String label;

        public int getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // With a non-Activity context no sheet is shown and false is returned, so the long press
        // is not consumed.
        if (getContext() instanceof Activity) {
            // This local list shadows the field, which is why the loop below reads this.menuItems
            // explicitly.
            ArrayList<XCEditSheet.EditSheetItem> menuItems = new ArrayList<>();
            menuItems.add(new XCEditSheet.EditSheetItem(0, getContext().getString(R.string.copy)));

            for (MenuItem2 item : this.menuItems) {
                menuItems.add(new XCEditSheet.EditSheetItem(item.getCode(), item.getLabel()));
            }
            XCEditSheet.show((Activity) getContext(), null, menuItems, index -> {
                // Value 0 is the copy entry added first; any other value goes unchanged to the tag
                // listener and is dropped when none is set.
                if (index == 0) {
                    Analytics.event(getContext(), "Msg_List", "复制消息");
                    ClipboardUtil.copyToClipboard(getContext(), getText());
                } else {
                    if (tagListener != null) {
                        tagListener.onTagSelected(index);
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text skips span conversion and reaches the superclass as given.
        if (!TextUtils.isEmpty(text)) {
            text = TextSpanUtils.toSpannable(getContext(), text.toString());
        }

        super.setText(text, type);
    }

    private OnTagSelectedListener tagListener;

    /**
     * 长按菜单点击事件
     */
    public interface OnTagSelectedListener {
        void onTagSelected(int tag);
    }

    public void setOnTagSelected(OnTagSelectedListener listener) {
        tagListener = listener;
    }
}
