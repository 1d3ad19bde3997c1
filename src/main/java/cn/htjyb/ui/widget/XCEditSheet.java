/*
 * Builds a bottom sheet from the widget_edit_sheet layout, fills its panel one row at a time
 * through addChoice, then attaches it to the activity's decor view through showOn. show runs these
 * steps in that order, and XCActionSheet reuses the same two steps with its own callbacks. Each
 * row closes the sheet before it runs its callback.
 */
package cn.htjyb.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.htjyb.ui.R;

import com.obvalia.talk.baseui.dialog.BaseDialog;

import java.util.ArrayList;

/**
 * A sheet of choices at the bottom of the activity, with an optional title: a tap on a choice
 * closes it and reports the choice's id; a tap outside closes it without one.
 */
public class XCEditSheet extends BaseDialog {

    public interface EditSheetListener {
        void onEditItemSelected(int typeID);
    }

    /**
     * One choice: text labels the row, and id is what the listener gets when the row is tapped.
     */
    public static class EditSheetItem {
        public final int id;
        public final String text;

        public EditSheetItem(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    private View panel;

    /**
     * XCActionSheet builds through this with a null title, which hides the title row. getViews
     * must run here before any addChoice, because rows are added to panel.
     */
    XCEditSheet(Activity activity, String title) {
        super(activity);
        setId(R.id.editSheet);
        LayoutInflater.from(activity).inflate(R.layout.widget_edit_sheet, this, true);
        getViews();
        TextView titleView = findViewById(R.id.tvSheetTitle);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /**
     * An empty item list shows the sheet with no rows. With a null listener, a tap still closes
     * the sheet.
     */
    public static XCEditSheet show(Activity activity, String title, ArrayList<EditSheetItem> items, EditSheetListener listener) {
        XCEditSheet sheet = new XCEditSheet(activity, title);
        for (EditSheetItem item : items) {
            sheet.addChoice(item.text, () -> {
                if (listener != null) {
                    listener.onEditItemSelected(item.id);
                }
            });
        }
        sheet.showOn(activity);
        return sheet;
    }

    public static boolean isShowing(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(R.id.editSheet) != null;
    }

    void addChoice(String text, Runnable onChosen) {
        // The row is inflated against panel without being attached, so it gets the panel's layout
        // parameters. panel must be a LinearLayout in the layout.
        TextView choice = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.widget_sheet_item, (ViewGroup) panel, false);
        choice.setText(text);
        choice.setOnClickListener(v -> {
            dismiss();
            onChosen.run();
        });
        ((LinearLayout) panel).addView(choice);
    }

    void showOn(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this);
    }

    @Override
    public View getDialogContainer() {
        return panel;
    }

    @Override
    public void getViews() {
        panel = findViewById(R.id.vgSheetPanel);
    }
}
