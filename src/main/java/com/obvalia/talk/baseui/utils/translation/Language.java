package com.obvalia.talk.baseui.utils.translation;

import android.content.Context;

import com.obvalia.utils.ContextUtil;

import org.json.JSONObject;

/**
 * A language that messages can be translated into: its code, its name, and whether it is the one
 * picked. The picked one is kept in the app's preferences ("app") under "translation_language".
 */
public class Language {
    public static final String K_SAVED = "translation_language";

    private String code;
    private String name;
    private boolean selected;

    public Language parse(JSONObject json) {
        code = json.optString("code");
        name = json.optString("name");
        return this;
    }

    /** Keeps the language as the target of translations. */
    public static void save(Language language) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", language.code).put("name", language.name);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        ContextUtil.getContext().getSharedPreferences("app", Context.MODE_PRIVATE).edit()
                .putString(K_SAVED, json.toString()).apply();
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return code + " " + name;
    }
}
