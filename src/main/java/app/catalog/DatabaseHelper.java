/*
 * Creates and hands out the one SQLiteOpenHelper for the app's database file. On first creation it
 * defines the decks table flashcards and the cards table flashcard. Stores get their readable or
 * writable database through getInstance, so they all share one helper and its open database.
 */
package app.catalog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database with the decks table "flashcards" and the cards table "flashcard".
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "flashcards.db";

    public static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private final Context appContext;

    /**
     * One helper per application, made on first use.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // Keying on the application context keeps the static instance from holding on to an
        // activity.
        Context appContext = context.getApplicationContext();
        // A different application context, as with a fresh test application, replaces the helper,
        // so each run gets a helper bound to its own context.
        if (null == instance || instance.appContext != appContext) {
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE flashcards ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "product_id TEXT,"
                + "title TEXT,"
                + "learning_mode INTEGER DEFAULT 0,"
                + "option INTEGER DEFAULT 0,"
                + "option_studyplus INTEGER,"
                + "total INTEGER DEFAULT 0,"
                + "sorting INTEGER,"
                + "archive INTEGER,"
                + "learned_at INTEGER DEFAULT 0,"
                + "created_at INTEGER DEFAULT 0,"
                + "updated_at INTEGER DEFAULT 0,"
                + "saved_at INTEGER DEFAULT 0)");
        // The column order here matches AdHelper.columns. The numeric columns default to 0, so
        // rows inserted without them still read as plain numbers in AdHelper.query.
        db.execSQL("CREATE TABLE flashcard ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "flashcards_id INTEGER,"
                + "front TEXT,"
                + "front_note TEXT,"
                + "back TEXT,"
                + "back_note TEXT,"
                + "times INTEGER DEFAULT 0,"
                + "correct INTEGER DEFAULT 0,"
                + "wrong INTEGER DEFAULT 0,"
                + "correct_rate INTEGER DEFAULT 0,"
                + "level INTEGER DEFAULT 0,"
                + "archive INTEGER DEFAULT 0,"
                + "learned_at INTEGER DEFAULT 0,"
                + "created_at INTEGER DEFAULT 0,"
                + "updated_at INTEGER DEFAULT 0,"
                + "saved_at INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
