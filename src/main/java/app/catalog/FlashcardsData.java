/*
 * Stores flashcard sets as rows of an SQLite table and returns them as column-keyed maps. Every
 * method takes its database from the shared DatabaseHelper instance. Writes run inside a
 * transaction, and the update and delete methods first check that the row exists. Read paths go
 * through querySorted or getFlashcards and then toFlashcards, which fills in defaults for sorting
 * and option_studyplus. The sort choice lives in default SharedPreferences, where getSorting
 * applies the same direction defaults as toFlashcards.
 */
package app.catalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;

import app.logging.CrashlyticsLogger;
import norvetec.flashcards.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes rows of the flashcards table. Each card comes back as a Map keyed by column
 * name, with some stored values replaced by defaults in toFlashcards.
 */
public class FlashcardsData extends CatalogBase {
    /**
     * getFlashcards and querySorted fetch exactly these columns. toFlashcards looks up every one
     * except archive with getColumnIndexOrThrow, so dropping one of those makes toFlashcards throw.
     */
    public static final String[] columns = new String[] {
        "_id",
        "product_id",
        "title",
        "learning_mode",
        "option",
        "option_studyplus",
        "total",
        "sorting",
        "archive",
        "learned_at",
        "created_at",
        "updated_at",
        "saved_at"
    };

    public FlashcardsData(Context context) {
        super(context);
    }

    /**
     * Stores product_id as "", so listUnassigned returns the new set. Because created_at,
     * updated_at and saved_at are passed as 0, insert stamps all three with the current time.
     */
    public long addFlashcards(String title, int learning_mode, int option, int option_studyplus) {
        // learned_at starts at Long.MAX_VALUE, so in the default learned_at DESC order, sets that
        // were never learned sort ahead of all others.
        return insert("", title, learning_mode, option, option_studyplus, 0, Long.MAX_VALUE, 0, 0, 0);
    }

    /**
     * Returns true only when a row with this id existed when checked. It sets updated_at and
     * saved_at to the same time, whereas updateSorting and archive stamp only saved_at.
     */
    public boolean updateTotal(long id, int total) {
        String sql_exist = "SELECT * FROM flashcards WHERE _id = ?";
        String sql_update = "UPDATE flashcards SET total = ?, updated_at = ?, saved_at = ? WHERE _id IN (?)";
        long now = System.currentTimeMillis();
        if (1 > now) { now = System.currentTimeMillis(); }
        boolean result = false;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // The existence check and the update share one transaction. If an exception is thrown
        // before result is set, it is printed, setTransactionSuccessful is skipped so
        // endTransaction rolls back, and false is returned.
        db.beginTransaction();
        try {
            Cursor cr = db.rawQuery(sql_exist, new String[]{Long.toString(id)});
            if (0 < cr.getCount()) {
                SQLiteStatement st = db.compileStatement(sql_update);
                st.bindLong(1, total);
                st.bindLong(2, now);
                st.bindLong(3, now);
                // IN with a single bound value matches the same one row as _id = ?.
                st.bindLong(4, id);
                st.executeUpdateDelete();
                st.close();
                result = true;
            }
            cr.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Stores the raw sorting value without normalizing it; toFlashcards adds a direction bit on
     * read if none is stored. Returns false when the id is absent.
     */
    public boolean updateSorting(long id, int sorting) {
        String sql_exist = "SELECT * FROM flashcards WHERE _id = ?";
        String sql_update = "UPDATE flashcards SET sorting = ?, saved_at = ? WHERE _id IN (?)";
        boolean result = false;
        long now = System.currentTimeMillis();
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor cr = db.rawQuery(sql_exist, new String[]{Long.toString(id)});
            if (0 < cr.getCount()) {
                SQLiteStatement st = db.compileStatement(sql_update);
                st.bindLong(1, sorting);
                st.bindLong(2, now);
                st.bindLong(3, id);
                st.executeUpdateDelete();
                st.close();
                result = true;
            }
            cr.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Same as the other overload but keeps the given product_id. A non-empty value keeps the set
     * out of listUnassigned.
     */
    public long addFlashcards(String product_id, String title, int learning_mode, int option, int option_studyplus) {
        return insert(product_id, title, learning_mode, option, option_studyplus, 0, Long.MAX_VALUE, 0, 0, 0);
    }

    /**
     * Returns the new row id, or -1 if the insert fails or throws.
     */
    public long insert(String product_id, String title, int learning_mode, int option, int option_studyplus, int total, long learned_at, long created_at, long updated_at, long saved_at) {
        long result = -1;
        // Zero or negative timestamps cascade. For example, with created_at 0, updated_at 0 and
        // saved_at 0, all three become the same current time, while a given created_at of 500 with
        // the others at 0 makes all three 500.
        if (1 > created_at) { created_at = System.currentTimeMillis(); }
        if (1 > updated_at) { updated_at = created_at; }
        if (1 > saved_at) { saved_at = updated_at; }
        // 0 means no learning mode given; fall back to the default mode
        if (0 == learning_mode) { learning_mode = 128; }
        String query = "INSERT INTO flashcards ("
                + "product_id,"
                + "title,"
                + "learning_mode,"
                + "option,"
                + "option_studyplus,"
                + "total,"
                + "learned_at,"
                + "created_at,"
                + "updated_at,"
                + "saved_at"
                + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            SQLiteStatement st = db.compileStatement(query);
            // Android's bindString throws IllegalArgumentException for null. Here that is caught
            // and printed, so a null product_id or title yields -1 and no row.
            st.bindString(1, product_id);
            st.bindString(2, title);
            st.bindLong(3, learning_mode);
            st.bindLong(4, option);
            st.bindLong(5, option_studyplus);
            st.bindLong(6, total);
            st.bindLong(7, learned_at);
            st.bindLong(8, created_at);
            st.bindLong(9, updated_at);
            st.bindLong(10, saved_at);
            result = st.executeInsert();
            st.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Writes archive as given and stamps saved_at. listByArchive later matches rows by this exact
     * value, with NULL counted as 0.
     */
    public boolean archive(long id, int archive) {
        String sql_exist = "SELECT * FROM flashcards WHERE _id = ?";
        String sql_update = "UPDATE flashcards SET archive = ?, saved_at = ? WHERE _id IN (?)";
        long now = System.currentTimeMillis();
        boolean result = false;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor cr = db.rawQuery(sql_exist, new String[]{Long.toString(id)});
            if (0 < cr.getCount()) {
                SQLiteStatement st = db.compileStatement(sql_update);
                st.bindLong(1, archive);
                st.bindLong(2, now);
                st.bindLong(3, id);
                st.executeUpdateDelete();
                st.close();
                result = true;
            }
            cr.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Removes the row in the same transaction as the existence check. Returns true only if the row
     * was there.
     */
    public boolean delete(long id) {
        String sql_exist = "SELECT * FROM flashcards WHERE _id = ?";
        String sql_delete = "DELETE FROM flashcards WHERE _id IN (?)";
        boolean result = false;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor cr = db.rawQuery(sql_exist, new String[]{Long.toString(id)});
            if (0 < cr.getCount()) {
                SQLiteStatement st = db.compileStatement(sql_delete);
                st.bindLong(1, id);
                st.executeUpdateDelete();
                st.close();
                result = true;
            }
            cr.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * An id with no row yields an empty HashMap rather than null, so callers can detect a missing
     * set with isEmpty.
     */
    public Map<String, Object> getFlashcards(long id) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        String selection = "_id = ?";
        String[] selectionArgs = new String[] { Long.toString(id) };
        String groupBy = null;
        String having = null;
        String orderBy = "_id DESC";
        Map<String, Object> result;
        Cursor cursor = db.query(
                "flashcards",
                columns,
                selection,
                selectionArgs,
                groupBy,
                having,
                orderBy
        );
        if (0 < cursor.getCount() && cursor.moveToFirst()) {
            result = toFlashcards(cursor);
        } else {
            result = new HashMap<>();
        }
        cursor.close();
        return result;
    }

    /**
     * Reads the current cursor row, so the caller must have moved the cursor onto a row. The
     * cursor must include every column in columns except archive.
     */
    public final Map<String, Object> toFlashcards(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        String product_id = cursor.getString(cursor.getColumnIndexOrThrow("product_id"));
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        int learning_mode = cursor.getInt(cursor.getColumnIndexOrThrow("learning_mode"));
        int option = cursor.getInt(cursor.getColumnIndexOrThrow("option"));
        int option_studyplus = cursor.getInt(cursor.getColumnIndexOrThrow("option_studyplus"));
        // A stored option_studyplus of 0 is reported as 2; other values pass through unchanged.
        if (0 == option_studyplus) { option_studyplus = 2; }
        int total = cursor.getInt(cursor.getColumnIndexOrThrow("total"));
        int sorting = cursor.getInt(cursor.getColumnIndexOrThrow("sorting"));
        // 0x10 marks ascending, 0x20 descending; add a direction when none is stored
        if (0 == (sorting & 0x10) && 0 == (sorting & 0x20)) {
            // Keys 0, 1 and 7 default to descending and every other key to ascending. For example,
            // a stored 1 becomes 33 and a stored 6 becomes 22, matching what getSorting returns
            // for the same stored value.
            if (0 == sorting || 1 == sorting || 7 == sorting) {
                sorting = sorting | 0x20;
            } else {
                sorting = sorting | 0x10;
            }
        }
        long learned_at = cursor.getLong(cursor.getColumnIndexOrThrow("learned_at"));
        long created_at = cursor.getLong(cursor.getColumnIndexOrThrow("created_at"));
        long updated_at = cursor.getLong(cursor.getColumnIndexOrThrow("updated_at"));
        long saved_at = cursor.getLong(cursor.getColumnIndexOrThrow("saved_at"));
        Map<String, Object> card = new HashMap<>();
        card.put("_id", id);
        card.put("product_id", product_id);
        card.put("title", title);
        card.put("learning_mode", learning_mode);
        card.put("option", option);
        card.put("option_studyplus", option_studyplus);
        card.put("total", total);
        card.put("sorting", sorting);
        card.put("learned_at", learned_at);
        card.put("created_at", created_at);
        card.put("updated_at", updated_at);
        card.put("saved_at", saved_at);
        return card;
    }

    /**
     * The selection, sorting and archive values are each logged through
     * CrashlyticsLogger.logLabeled before the query runs.
     */
    public List<Map<String, Object>> listByArchive(int sorting, int archive) {
        CrashlyticsLogger.logLabeled("FlashcardsData", "list: sorting: " + sorting);
        CrashlyticsLogger.logLabeled("FlashcardsData", "list: archive: " + archive);
        String selection;
        if (0 == archive) {
            // When archive is 0, rows whose archive is NULL are listed as well, since insert never
            // writes that column.
            selection = "archive = ? OR archive IS NULL";
        } else {
            selection = "archive = ?";
        }
        CrashlyticsLogger.logLabeled("FlashcardsData", "list: selection: " + selection);
        String[] selectionArgs = new String[] { String.valueOf(archive) };
        return querySorted(selection, selectionArgs, sorting);
    }

    /**
     * A set is unassigned when product_id is "" or NULL, which covers sets made by the
     * addFlashcards overload without a product id.
     */
    public List<Map<String, Object>> listUnassigned(int sorting) {
        String selection = "product_id = ? OR product_id IS NULL";
        // The single argument "" fills the product_id = ? test. The IS NULL branch needs no
        // argument.
        String[] selectionArgs = new String[] { "" };
        return querySorted(selection, selectionArgs, sorting);
    }

    public int getSorting() {
        String key = context.getString(R.string.shared_preferences_key_flashcards_sorting);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // 33 is 0x20 | 1, meaning key 1 in descending order, which querySorted runs as
        // learned_at DESC, created_at DESC.
        int sorting = 33;
        // A stored value replaces the default 33, and the branches below then add a direction bit
        // only when neither 0x10 nor 0x20 is set.
        sorting = preferences.getInt(key, sorting);
        if (0 != (sorting & 0x10) || 0 != (sorting & 0x20)) {
            // a direction is already set
        } else if (0 == sorting || 1 == sorting || 7 == sorting) {
            sorting = sorting | 0x20;
        } else {
            sorting = sorting | 0x10;
        }
        return sorting;
    }

    /**
     * The value is stored as passed, and getSorting normalizes it when read. setLastModified then
     * records the change time through the CatalogBase method.
     */
    public void setSorting(int sorting) {
        String key = context.getString(R.string.shared_preferences_key_flashcards_sorting);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putInt(key, sorting).apply();
        setLastModified(System.currentTimeMillis());
    }

    /**
     * The low bits pick the sort key and 0x10 or 0x20 picks the direction. For example, 33 becomes
     * key 1 DESC and 22 becomes key 6 ASC. If neither direction bit is set, the XOR below adds
     * 0x20 instead of clearing it, so the key falls to the default branch. Callers should pass a
     * value already normalized by getSorting or toFlashcards.
     */
    public List<Map<String, Object>> querySorted(String selection, String[] selectionArgs, int sorting) {
        String direction = "DESC";
        // The ASC bit takes precedence. A value with both 0x10 and 0x20 set keeps 0x20 after this
        // XOR, so its key falls to the default branch.
        if (0 != (sorting & 0x10)) {
            sorting = sorting ^ 0x10;
            direction = "ASC";
        } else {
            sorting = sorting ^ 0x20;
        }
        String sort;
        // Only keys 0, 6 and 7 have their own ORDER BY. Any other key, including 1, sorts by
        // learned_at and then created_at.
        switch (sorting) {
            case 0:
                sort = "created_at " + direction;
                break;
            case 6:
                // LOCALIZED is the Android SQLite collation that compares titles using the
                // device's current locale.
                sort = "title COLLATE LOCALIZED " + direction;
                break;
            case 7:
                sort = "updated_at " + direction
                        + ", created_at " + direction;
                break;
            default:
                sort = "learned_at " + direction
                        + ", created_at " + direction;
        }
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        List<Map<String, Object>> result = new ArrayList<>();
        Cursor cursor = db.query(
                "flashcards",
                columns,
                selection,
                selectionArgs,
                null,
                null,
                sort
        );
        // Each row is turned into a map by toFlashcards, so the list keeps the database order and
        // is empty when nothing matches.
        if (0 < cursor.getCount() && cursor.moveToFirst()) {
            do {
                result.add(toFlashcards(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }
}
