/*
 * Stores the cards of decks in the flashcard table, reached through the single DatabaseHelper of
 * the application. Every read goes through query, which turns each row into a map whose value
 * types follow the column positions in columns. Every single-statement write goes through update,
 * each in its own transaction. getFlashcards turns the sorting and archive flags into SQL, and
 * queryFlashcards filters that list in memory by learning-mode bits and levelIntervals; insertCard
 * fills missing timestamps and derives the correct rate, and copyFlashcard feeds one read card
 * back into it.
 */
package app.catalog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes rows of the flashcard table, the cards of a deck. Each card comes back as a Map
 * keyed by column name.
 */
public class AdHelper extends CatalogBase {

    /**
     * The order matters because query reads positions 0 and 1 as longs, 2 to 5 as text, 6 to 11 as
     * ints and 12 to 15 as longs, so a column added or moved here must also move in those index
     * ranges.
     */
    public static final String[] columns = new String[] {
        "_id",
        "flashcards_id",
        "front",
        "front_note",
        "back",
        "back_note",
        "times",
        "correct",
        "wrong",
        "correct_rate",
        "level",
        "archive",
        "learned_at",
        "created_at",
        "updated_at",
        "saved_at"
    };

    /**
     * Days a card of levels 2 to 6 rests after it was learned before the forgetting curve brings
     * it back, the same intervals the correct answer needs to raise the level.
     */
    public static final long[] levelIntervals = new long[] {
        86400000L, 172800000L, 604800000L, 1814400000L, 5443200000L
    };

    public AdHelper(Context context) {
        super(context);
    }

    /**
     * A missing id yields an empty map, never null.
     */
    public Map<String, Object> getFlashcard(long id) {
        List<Map<String, Object>> result = query("_id = ?", new String[] { Long.toString(id) }, null);
        return result.isEmpty() ? new HashMap<>() : result.get(0);
    }

    /**
     * The cards of a deck with the given archive flag, ordered by the sort key in the low bits of
     * sorting (0 created, 1 learned, 2 front, 3 back, 4 correct rate, 5 level, 7 updated) and the
     * direction bit (0x10 ascending, 0x20 descending).
     */
    public List<Map<String, Object>> getFlashcards(long flashcardsId, int sorting, int archive) {
        // Only bit 0x10 gives ascending; 0x20 and a value with neither bit both sort descending.
        // For example 0x12 yields front COLLATE LOCALIZED ASC, and 0x20 yields created_at DESC.
        String direction = 0 != (sorting & 0x10) ? "ASC" : "DESC";
        String sort;
        // Low values 1, 6 and 8 to 15 all fall to the default learned_at order, and where there is
        // a second key it breaks ties in the same direction.
        switch (sorting & 0x0f) {
            case 0:
                sort = "created_at " + direction;
                break;
            case 2:
                sort = "front COLLATE LOCALIZED " + direction;
                break;
            case 3:
                sort = "back COLLATE LOCALIZED " + direction;
                break;
            case 4:
                sort = "correct_rate " + direction + ", times " + direction;
                break;
            case 5:
                sort = "level " + direction + ", learned_at " + direction;
                break;
            case 7:
                sort = "updated_at " + direction + ", created_at " + direction;
                break;
            default:
                sort = "learned_at " + direction + ", created_at " + direction;
        }
        // For archive 0 a NULL archive also counts as unarchived; any other value must match
        // exactly, so 1 lists only archived cards.
        String selection = 0 == archive
                ? "flashcards_id = ? AND (archive = ? OR archive IS NULL)"
                : "flashcards_id = ? AND archive = ?";
        return query(selection, new String[] { Long.toString(flashcardsId), String.valueOf(archive) }, sort);
    }

    /**
     * The unarchived cards of a deck that its learning mode picks. The forgetting curve (0x80)
     * takes cards never learned or last answered wrong, and cards whose level interval has passed
     * since learned_at. The other bits add their cards together: 0x01 all, 0x02 not yet learned,
     * 0x04 answered wrong, 0x08 answered right, and the correct-rate bands of learned cards 0x10
     * (40% or under), 0x20 (under 50%), 0x40 (under 70%).
     */
    public List<Map<String, Object>> queryFlashcards(long flashcardsId, int learningMode, boolean shuffle) {
        // 0x10 with key 0 is created_at ascending, and archive 0 takes the unarchived cards, so
        // the result comes out oldest first unless shuffled.
        List<Map<String, Object>> cards = getFlashcards(flashcardsId, 0x10, 0);
        List<Map<String, Object>> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map<String, Object> card : cards) {
            // These casts rely on query boxing columns 6 to 11 as Integer and learned_at as Long;
            // any other boxed type would throw ClassCastException.
            int times = (int) card.get("times");
            int correct = (int) card.get("correct");
            int wrong = (int) card.get("wrong");
            int rate = (int) card.get("correct_rate");
            int level = (int) card.get("level");
            long learnedAt = (long) card.get("learned_at");
            boolean picked = false;
            // Short-circuiting keeps the index in range, because levelIntervals[level - 2] is only
            // read for levels 2 to 6. A level 3 card learned 172800000 ms (two days) ago is
            // picked, and a card at level 7 or above is never picked by this bit. A card from the
            // short insertCard has times 0 and is picked at once, even though its Long.MAX_VALUE
            // learned_at makes the elapsed time negative.
            if (0 != (learningMode & 0x80)) {
                picked = 0 == times || 2 > level
                        || (7 > level && now - learnedAt >= levelIntervals[level - 2]);
            }
            // Each later bit can only set picked, never clear it, so the bits combine as a union:
            // 0x02 | 0x04 takes the never-learned cards plus every card with at least one wrong
            // answer.
            if (0 != (learningMode & 0x01)) { picked = true; }
            if (0 != (learningMode & 0x02) && 0 == times) { picked = true; }
            if (0 != (learningMode & 0x04) && 0 < wrong) { picked = true; }
            if (0 != (learningMode & 0x08) && 0 < correct) { picked = true; }
            // The rate bands require times above 0, so an unanswered card, whose rate is stored as
            // 0, is not treated as a weak one.
            if (0 != (learningMode & 0x10) && 0 < times && 40 >= rate) { picked = true; }
            if (0 != (learningMode & 0x20) && 0 < times && 50 > rate) { picked = true; }
            if (0 != (learningMode & 0x40) && 0 < times && 70 > rate) { picked = true; }
            if (picked) {
                result.add(card);
            }
        }
        if (shuffle) {
            Collections.shuffle(result);
        }
        return result;
    }

    /**
     * A new card, never learned. Returns the row id, or -1 when the insert fails.
     */
    public long insertCard(long flashcardsId, String front, String frontNote, String back, String backNote) {
        // learned_at is set to Long.MAX_VALUE, so a learned_at sort puts never-learned cards last
        // when ascending and first when descending. The zero timestamps make the long form stamp
        // the card with the current time.
        return insertCard(flashcardsId, front, frontNote, back, backNote, 0, 0, 0, 0, Long.MAX_VALUE, 0, 0, 0);
    }

    /**
     * The correct rate is worked out from times and correct. A timestamp below 1 falls back as in
     * FlashcardsData.insert: created_at to now, updated_at to created_at, saved_at to updated_at.
     */
    public long insertCard(long flashcardsId, String front, String frontNote, String back, String backNote,
                           int times, int correct, int wrong, int level,
                           long learnedAt, long createdAt, long updatedAt, long savedAt) {
        // The fallbacks chain, so with all three at 0, created_at, updated_at and saved_at all
        // equal the same now; a positive value is kept as given.
        if (1 > createdAt) { createdAt = System.currentTimeMillis(); }
        if (1 > updatedAt) { updatedAt = createdAt; }
        if (1 > savedAt) { savedAt = updatedAt; }
        // Float division is followed by truncation: 2 of 4 gives 50, and 1 of 3 gives 33.33,
        // stored as 33. With times 0 the rate is set to 0 directly.
        int correctRate = 0 < times ? (int) ((float) correct / times * 100.0F) : 0;
        long result = -1;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            // archive is the literal 0, not a placeholder, so the fourteen bind positions below
            // run over the remaining columns in order, with learned_at at position 11.
            SQLiteStatement st = db.compileStatement("INSERT INTO flashcard ("
                    + "flashcards_id, front, front_note, back, back_note, times, correct, wrong,"
                    + " correct_rate, level, archive, learned_at, created_at, updated_at, saved_at"
                    + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?, ?)");
            st.bindLong(1, flashcardsId);
            st.bindString(2, front);
            st.bindString(3, frontNote);
            st.bindString(4, back);
            st.bindString(5, backNote);
            st.bindLong(6, times);
            st.bindLong(7, correct);
            st.bindLong(8, wrong);
            st.bindLong(9, correctRate);
            st.bindLong(10, level);
            st.bindLong(11, learnedAt);
            st.bindLong(12, createdAt);
            st.bindLong(13, updatedAt);
            st.bindLong(14, savedAt);
            result = st.executeInsert();
            st.close();
            // endTransaction commits only a transaction marked successful; if anything above
            // throws, the insert is rolled back and result stays -1.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Counts the cards of a deck, archived ones included: the number kept in the deck's total,
     * which archiving and restoring leave as it is.
     */
    public int countCards(long flashcardsId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM flashcard WHERE flashcards_id = ?",
                new String[] { Long.toString(flashcardsId) });
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    public boolean deleteFlashcard(long id) {
        return update("DELETE FROM flashcard WHERE _id = ?", id);
    }

    /**
     * Only archive and saved_at change. updated_at stays as it was, so archiving does not move a
     * card in an updated_at sort, and the deck total is left alone.
     */
    public boolean updateArchived(long id, int archive) {
        return update("UPDATE flashcard SET archive = ?, saved_at = ? WHERE _id = ?",
                archive, System.currentTimeMillis(), id);
    }

    public boolean moveFlashcard(long id, long flashcardsId) {
        long now = System.currentTimeMillis();
        return update("UPDATE flashcard SET flashcards_id = ?, updated_at = ?, saved_at = ? WHERE _id = ?",
                flashcardsId, now, now, id);
    }

    /**
     * The copy keeps the card's text and learning history; it gets new timestamps.
     */
    public long copyFlashcard(long id, long flashcardsId) {
        Map<String, Object> card = getFlashcard(id);
        if (card.isEmpty()) {
            return -1;
        }
        // The 0 timestamps let insertCard stamp the copy with now, and the rate is recomputed from
        // times and correct. archive is always written as 0, so a copy of an archived card is
        // unarchived.
        return insertCard(flashcardsId, (String) card.get("front"), (String) card.get("front_note"),
                (String) card.get("back"), (String) card.get("back_note"), (int) card.get("times"),
                (int) card.get("correct"), (int) card.get("wrong"), (int) card.get("level"),
                (long) card.get("learned_at"), 0, 0, 0);
    }

    /**
     * Runs one statement on the row ids and longs given. Returns false when no row was changed or
     * the statement throws.
     */
    public boolean update(String sql, long... args) {
        boolean result = false;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            SQLiteStatement st = db.compileStatement(sql);
            // Arguments bind in order to the ? placeholders from position 1, so the varargs must
            // follow their order in the SQL; updateArchived passes archive, time and id to match.
            for (int i = 0; i < args.length; i++) {
                st.bindLong(i + 1, args[i]);
            }
            // executeUpdateDelete returns the number of rows changed, so a WHERE that matches
            // nothing gives false even though the transaction commits.
            result = 0 < st.executeUpdateDelete();
            st.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    public List<Map<String, Object>> query(String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        List<Map<String, Object>> result = new ArrayList<>();
        Cursor cursor = db.query("flashcard", columns, selection, selectionArgs, null, null, orderBy);
        while (cursor.moveToNext()) {
            Map<String, Object> card = new HashMap<>();
            card.put("_id", cursor.getLong(0));
            card.put("flashcards_id", cursor.getLong(1));
            // Text columns come back as an empty string instead of null, so callers can use front,
            // back and the notes without null checks; times through archive are boxed as Integer
            // and the four timestamps as Long.
            for (int i = 2; i < 6; i++) {
                String text = cursor.getString(i);
                card.put(columns[i], null == text ? "" : text);
            }
            for (int i = 6; i < 12; i++) {
                card.put(columns[i], cursor.getInt(i));
            }
            for (int i = 12; i < 16; i++) {
                card.put(columns[i], cursor.getLong(i));
            }
            result.add(card);
        }
        cursor.close();
        return result;
    }
}
