package cn.obvalia.talk.utils.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.ipalfish.im.chat.ChatSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The chats that a share may go to, by name, narrowed by the search text. A tap picks one chat, or
 * in multi-select marks it (a check box by each name); the listener hears the pick each time.
 */
public class ShareContactAdapter extends BaseAdapter {

    /** The chats picked so far, and whether the list is in multi-select. */
    public interface OnSelectListener {
        void onSelect(ArrayList<ChatSession> list, boolean bMultip);
    }

    private final Context context;
    private final List<ChatSession> all;
    private final List<ChatSession> shown = new ArrayList<>();
    private final ArrayList<ChatSession> selected = new ArrayList<>();
    private boolean multiSelect;
    private OnSelectListener listener;

    public ShareContactAdapter(Context context, List<ChatSession> sessions) {
        this.context = context;
        this.all = sessions;
        shown.addAll(sessions);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /** Leaving multi-select forgets the marks. */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        if (!multiSelect) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public ArrayList<ChatSession> getSelected() {
        return selected;
    }

    /** Shows the chats whose names hold the text (all for an empty text). */
    public void filter(String text) {
        shown.clear();
        for (ChatSession session : all) {
            if (session.getName().toLowerCase().contains(text.toLowerCase())) {
                shown.add(session);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public ChatSession getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getUserId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : new CheckedTextView(context);
        ChatSession session = getItem(position);
        row.setText(session.getName());
        row.setPadding(40, 30, 40, 30);
        row.setCheckMarkDrawable(multiSelect ? android.R.drawable.checkbox_off_background : 0);
        row.setChecked(selected.contains(session));
        if (multiSelect && row.isChecked()) {
            row.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
        }
        row.setOnClickListener(v -> onPick(session));
        return row;
    }

    private void onPick(ChatSession session) {
        if (multiSelect) {
            if (!selected.remove(session)) {
                selected.add(session);
            }
            notifyDataSetChanged();
        } else {
            selected.clear();
            selected.add(session);
        }
        if (listener != null) {
            listener.onSelect(new ArrayList<>(selected), multiSelect);
        }
    }
}
