/*
 * Keeps note drafts in a one-table SQLite file, with one row per note id. Every call opens the
 * database through db(), which builds the open helper lazily and creates the table on first open.
 * The photos JSONArray is stored as text and parsed back when read. Callers can try updateDraft
 * first and use insertDraft when it changes no row, because an insert for an id that already has a
 * row is not stored.
 */
package cn.ipalfish.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local note drafts, one a note id: name, text, times in seconds and the photos' JSON.
 */
public class TableNoteDraft {
    private static final String TABLE = "note_draft";
    private static SQLiteOpenHelper sHelper;
    private static Context sContext;

    private static synchronized SQLiteDatabase db(Context context) {
        // A helper is built again only when none exists or the application context differs;
        // keeping the application context means the static field holds no activity.
        if (sHelper == null || sContext != context.getApplicationContext()) {
            sContext = context.getApplicationContext();
            // The version is 1 and onUpgrade is empty, so raising the version would leave the
            // table as it is.
            sHelper = new SQLiteOpenHelper(sContext, "note_draft.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (note_id INTEGER PRIMARY KEY, name TEXT,"
                            + " content TEXT, ct INTEGER, ut INTEGER, photos TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    /** The draft as {"note_id", "name", "content", "ct", "ut", "photos"}, or null when none. */
    public static JSONObject queryDraft(Context context, long noteId) {
        try (Cursor cursor = db(context).query(TABLE, null, "note_id = ?",
                new String[]{String.valueOf(noteId)}, null, null, null)) {
            // No row for the id gives null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The photos text is parsed back to a JSONArray; for example, ["a.jpg"] becomes a
            // one-element array. A JSONException here also gives null, so null does not tell a
            // missing draft from an unreadable one.
            return new JSONObject()
                    .put("note_id", noteId)
                    .put("name", cursor.getString(cursor.getColumnIndexOrThrow("name")))
                    .put("content", cursor.getString(cursor.getColumnIndexOrThrow("content")))
                    .put("ct", cursor.getLong(cursor.getColumnIndexOrThrow("ct")))
                    .put("ut", cursor.getLong(cursor.getColumnIndexOrThrow("ut")))
                    .put("photos", new JSONArray(cursor.getString(cursor.getColumnIndexOrThrow("photos"))));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The new row id, or -1 when it was not stored. */
    public static long insertDraft(Context context, long noteId, String name, String content,
                                   long createTime, long updateTime, JSONArray photos) {
        // note_id is the primary key, so a second insert for the same id fails and returns -1.
        return db(context).insert(TABLE, null, values(noteId, name, content, createTime, updateTime, photos));
    }

    public static int updateDraft(Context context, long noteId, String name, String content,
                                  long createTime, long updateTime, JSONArray photos) {
        // Returns the rows changed: 1 when the draft exists, 0 when none does.
        return db(context).update(TABLE, values(noteId, name, content, createTime, updateTime, photos),
                "note_id = ?", new String[]{String.valueOf(noteId)});
    }

    private static ContentValues values(long noteId, String name, String content, long createTime,
                                        long updateTime, JSONArray photos) {
        ContentValues values = new ContentValues();
        values.put("note_id", noteId);
        values.put("name", name);
        values.put("content", content);
        values.put("ct", createTime);
        values.put("ut", updateTime);
        // Photos are stored as JSON text, which needs a non-null array.
        values.put("photos", photos.toString());
        return values;
    }

    public static int deleteDraft(Context context, long noteId) {
        // Returns 1 when a draft was removed, 0 when there was none.
        return db(context).delete(TABLE, "note_id = ?", new String[]{String.valueOf(noteId)});
    }
}
