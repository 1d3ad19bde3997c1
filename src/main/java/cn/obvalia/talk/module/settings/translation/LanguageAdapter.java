/*
 * Shows the languages as single-choice rows and keeps which one is chosen in each Language's own
 * selected flag. getView draws a row's check from that flag. A tap clears every other language's
 * flag, sets its own, and redraws all rows through notifyDataSetChanged. getSelectedLanguage reads
 * the flags back and returns the first selected language it finds. A null list counts as empty.
 */
package cn.obvalia.talk.module.settings.translation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.obvalia.talk.baseui.utils.translation.Language;

import java.util.ArrayList;

/**
 * The languages on offer, one checkable row each; a tap makes that row the only one selected.
 */
public class LanguageAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<Language> languages;

    public LanguageAdapter(Context context, ArrayList<Language> languages) {
        this.context = context;
        this.languages = languages;
    }

    /**
     * Swaps in the whole list and redraws right away, so the previous list's selection is not
     * carried over.
     */
    public void setLanguages(ArrayList<Language> languages) {
        this.languages = languages;
        notifyDataSetChanged();
    }

    /** The selected language, or null when none is. */
    public Language getSelectedLanguage() {
        for (int i = 0; i < getCount(); i++) {
            if (languages.get(i).isSelected()) {
                return languages.get(i);
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return languages == null ? 0 : languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, but its text, check and click listener are all set
        // again below, so nothing from its earlier position stays.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        Language language = languages.get(position);
        row.setText(language.getName());
        row.setChecked(language.isSelected());
        row.setOnClickListener(view -> {
            // Compares by identity, so exactly the tapped object ends up selected; e.g. a tap on
            // the third row leaves only the third row checked.
            for (Language each : languages) {
                each.setSelected(each == language);
            }
            notifyDataSetChanged();
        });
        return row;
    }
}
