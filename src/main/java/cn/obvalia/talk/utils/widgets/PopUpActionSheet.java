package cn.obvalia.talk.utils.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A pop-up sheet of choices that stays in the screen's layout (shown and hidden by its screen),
 * with a small arrow towards the button that opened it. Without a confirm button a tap picks one
 * item and closes the sheet; with one, taps toggle items and the button hands over all the picked
 * ones. Picked items show in the selected colour.
 */
public class PopUpActionSheet extends LinearLayout {
    /** One choice: its id (handed back when picked), its text and an optional icon. */
    public static class ActionSheetItem {
        public final int id;
        public final String name;
        public final int icon;

        public ActionSheetItem(int id, String name, int icon) {
            this.id = id;
            this.name = name;
            this.icon = icon;
        }

        public ActionSheetItem(int id, String name) {
            this(id, name, 0);
        }
    }

    public interface ItemSelectListener {
        void onItemsSelected(ArrayList<Integer> selectedItemIds);
    }

    private final View arrow;
    private final LinearLayout itemsLayout;
    private final TextView confirmButton;
    private final ArrayList<Integer> selected = new ArrayList<>();
    private int selectedColor = Color.BLACK;
    private boolean multiple;

    public PopUpActionSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        arrow = new View(context);
        arrow.setBackgroundColor(Color.WHITE);
        int size = (int) DisplayUtils.dpToPx(context, 8);
        addView(arrow, new LayoutParams(size, size));
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(VERTICAL);
        itemsLayout.setBackgroundColor(Color.WHITE);
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        confirmButton = new TextView(context);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setVisibility(GONE);
        itemsLayout.addView(confirmButton);
    }

    /** Whether several items can be picked (then a confirm button hands them over). */
    public void setup(boolean multiple) {
        this.multiple = multiple;
    }

    /** Places the arrow at the start, centre or end of the sheet, moved by offset pixels. */
    public void setArrow(int direction, int gravity, int offset) {
        LayoutParams params = (LayoutParams) arrow.getLayoutParams();
        params.gravity = gravity;
        params.leftMargin = gravity == Gravity.START ? offset : 0;
        params.rightMargin = gravity == Gravity.END ? offset : 0;
        arrow.setLayoutParams(params);
    }

    /** The sheet's margin towards the gravity's side, and where its arrow sits. */
    public void setMargins(int direction, int gravity, int margin) {
        setArrow(direction, gravity, margin);
    }

    public void setSelectedItems(ArrayList<Integer> ids, int color) {
        selected.clear();
        selected.addAll(ids);
        selectedColor = color;
    }

    public void setConfirmButton(boolean shown) {
        setConfirmButton(shown, "", Color.BLACK);
    }

    public void setConfirmButton(boolean shown, String text, int color) {
        multiple = shown;
        confirmButton.setVisibility(shown ? VISIBLE : GONE);
        confirmButton.setText(text);
        confirmButton.setTextColor(color);
    }

    public void setItems(List<ActionSheetItem> items, final ItemSelectListener listener) {
        itemsLayout.removeAllViews();
        int padding = (int) DisplayUtils.dpToPx(getContext(), 10);
        for (final ActionSheetItem item : items) {
            final TextView text = new TextView(getContext());
            text.setText(item.name);
            text.setPadding(padding, padding, padding, padding);
            text.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
            text.setTextColor(selected.contains(item.id) ? selectedColor : Color.DKGRAY);
            text.setOnClickListener(v -> {
                if (!multiple) {
                    selected.clear();
                    selected.add(item.id);
                    setVisibility(GONE);
                    listener.onItemsSelected(new ArrayList<>(selected));
                } else if (selected.remove(Integer.valueOf(item.id))) {
                    text.setTextColor(Color.DKGRAY);
                } else {
                    selected.add(item.id);
                    text.setTextColor(selectedColor);
                }
            });
            itemsLayout.addView(text);
        }
        itemsLayout.addView(confirmButton);
        confirmButton.setOnClickListener(v -> {
            setVisibility(GONE);
            listener.onItemsSelected(new ArrayList<>(selected));
        });
    }
}
