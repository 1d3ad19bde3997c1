package com.duwo.reading.product.ui.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the reading library's picture book reader (not served by any registry): a screen
 * that names the book and the page that it was opened at.
 */
public class PictureBookPagesActivity extends Activity {

    public static void start(Context context, long bookId, int pageIndex) {
        start(context, bookId, pageIndex, 0);
    }

    public static void start(Context context, long bookId, int pageIndex, int from) {
        context.startActivity(new Intent(context, PictureBookPagesActivity.class)
                .putExtra("bookId", bookId).putExtra("page", pageIndex).putExtra("from", from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Picture book " + getIntent().getLongExtra("bookId", 0) + ", page "
                + getIntent().getIntExtra("page", 0));
        setContentView(text);
    }
}
