/*
 * Shows each item of a CommentQuery as one TextView row. The row text comes from the
 * rating_comment string, filled with the comment's name, score and content. setOfficial turns on
 * an extra lesson-title line. The flag is read only when a row is bound, so rows already on screen
 * keep their old text until the list binds them again.
 */
package cn.obvalia.talk.module.order.rating;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.order.model.query.CommentQuery;

import org.json.JSONObject;

/**
 * One row a rating comment: who wrote it, their score and the comment.
 */
public class RatingAdapter extends BaseAdapter {
    private final Context context;
    private final CommentQuery query;
    private boolean official;

    public RatingAdapter(Context context, CommentQuery query) {
        this.context = context;
        this.query = query;
    }

    @Override
    public int getCount() {
        return query.itemCount();
    }

    @Override
    public Object getItem(int position) {
        return query.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView, and every row this adapter returns
        // is one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The cast expects every query item to be a JSONObject. The opt calls give an empty string
        // or 0 for a missing key, so a comment with no score shows 0.
        JSONObject comment = (JSONObject) getItem(position);
        row.setPadding(40, 20, 40, 20);
        row.setText(context.getString(R.string.rating_comment, comment.optString("name"),
                comment.optInt("score"), comment.optString("content")));
        // The lesson line is appended only when the title is non-empty, so an official comment
        // with no lesson keeps the plain text.
        if (official && !comment.optString("lessontitle").isEmpty()) {
            row.append("\n" + comment.optString("lessontitle"));
        }
        return row;
    }

    /** An official course's rows also name the lesson that each comment is on. */
    public void setOfficial(boolean official) {
        this.official = official;
    }
}
