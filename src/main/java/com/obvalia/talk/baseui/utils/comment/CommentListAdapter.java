/*
 * Shows each comment held by a QueryList as one text row. The adapter keeps no copy, so pages or
 * refreshes of the list change what it returns at once, and the view still needs
 * notifyDataSetChanged to redraw.
 */
package com.obvalia.talk.baseui.utils.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ipalfish.im.comment.Comment;

import com.obvalia.talk.baseui.utils.list.QueryList;
import com.obvalia.utils.DisplayUtils;

/**
 * The rows of a comment list: the author (and whom the comment answers), then its text or its
 * voice's length.
 */
public class CommentListAdapter extends BaseAdapter {
    private final Context context;
    private final QueryList comments;

    public CommentListAdapter(Context context, QueryList comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.itemCount();
    }

    @Override
    public Object getItem(int position) {
        return comments.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across refreshes of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView. Padding and text are set again on
        // every call, so no state carries over from an earlier row.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = DisplayUtils.dpToPx(context, 12.0f);
        row.setPadding(padding, padding, padding, padding);
        // The cast is unchecked: the list must hold only Comment items.
        Comment comment = (Comment) comments.itemAt(position);
        String who = comment.getAuthor().getName();
        if (comment.getReplyUser() != null) {
            who += " → " + comment.getReplyUser().getName();
        }
        // A comment with a voice address shows only its length; 12 seconds shows as ♪ 12". An
        // empty address shows the text.
        String what = comment.getVoiceUrl().isEmpty() ? comment.getText() : "♪ " + comment.getDurationSecs() + "\"";
        row.setText(who + ": " + what);
        return row;
    }
}
