package cn.obvalia.talk.common;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A list that the app keeps on the device (contacts, groups, chats, notices): load() reads what
 * was kept.
 */
public class StoredList {
    private final File file;
    private JSONArray items = new JSONArray();

    StoredList(Context context, String name) {
        file = new File(context.getFilesDir(), name + ".json");
    }

    public void load() {
        if (!file.exists()) {
            return;
        }
        try {
            items = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            items = new JSONArray();
        }
    }

    public JSONArray items() {
        return items;
    }

    /**
     * Drops the kept items older than the days (each item's "time", in ms) and keeps the rest on
     * the device.
     */
    public void clearCache(int days) {
        long oldest = System.currentTimeMillis() - days * 24L * 3600 * 1000;
        JSONArray kept = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            org.json.JSONObject item = items.optJSONObject(i);
            if (item != null && item.optLong("time") >= oldest) {
                kept.put(item);
            }
        }
        items = kept;
        try {
            Files.write(file.toPath(), items.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file.delete();
        }
    }
}
