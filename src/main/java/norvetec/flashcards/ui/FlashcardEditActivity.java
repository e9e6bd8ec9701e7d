/*
 * Edits one flashcard or creates a new one in a deck, then reports through finish() whether
 * anything was stored. onCreate picks the mode from the launching intent: an ID extra loads the
 * card through getAdHelper() and keeps its four original texts, a PARENT_ID extra starts an empty
 * card, and with neither extra the screen closes. Saving reads the fields through the trimming
 * getters and validates them. It then either updates the card row and touches the deck's
 * timestamps in two separate transactions, or inserts a card and recounts the deck's total. The
 * changed flag that save and delete set is what finish() returns as the CHANGE extra.
 */
package norvetec.flashcards.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import norvetec.flashcards.R;

import app.catalog.CatalogBase;
import app.catalog.DatabaseHelper;
import app.flashcards.ui.base.BackLengthWatcher;
import app.flashcards.ui.base.BackNoteLengthWatcher;
import app.flashcards.ui.base.FlashcardsListActivity2;
import app.flashcards.ui.base.FrontLengthWatcher;
import app.flashcards.ui.base.FrontNoteLengthWatcher;
import app.logging.ReviewUtils;

import java.util.Map;

public class FlashcardEditActivity extends FlashcardsListActivity2 {
  public TextInputLayout frontLayout;
  public EditText frontEditText;
  public TextInputLayout frontNoteLayout;
  public EditText frontNoteEditText;
  public TextInputLayout backLayout;
  public EditText backEditText;
  public TextInputLayout backNoteLayout;
  public EditText backNoteEditText;

  /**
   * Id of the deck that owns the card. It comes from the loaded card in edit mode or from
   * PARENT_ID in new mode, and is used to recount cards and to touch the deck row.
   */
  public long flashcardsId = 0L;

  /**
   * The texts as loaded in edit mode. Save compares the trimmed field values with these to decide
   * whether anything changed; in new mode they stay null and that comparison is never reached.
   */
  public String frontText;
  public String frontNoteText;
  public String backText;
  public String backNoteText;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_flashcard_edit);
    initToolbar();
    setHomeIcon(R.drawable.outline_arrow_left_bold_white_24, R.color.white);

    final View contentView = findViewById(R.id.content);
    // Tapping the background hides the soft keyboard.
    contentView.setOnClickListener(v -> ReviewUtils.hideKeyboard(activity, v));

    frontLayout = findViewById(R.id.flashcard_edit_front_layout);
    frontEditText = findViewById(R.id.flashcard_edit_front);
    // Each of the four fields gets its own length watcher, which is given this activity.
    frontEditText.addTextChangedListener(new FrontLengthWatcher(this));
    frontNoteLayout = findViewById(R.id.flashcard_edit_front_note_layout);
    frontNoteEditText = findViewById(R.id.flashcard_edit_front_note);
    frontNoteEditText.addTextChangedListener(new FrontNoteLengthWatcher(this));
    backLayout = findViewById(R.id.flashcard_edit_back_layout);
    backEditText = findViewById(R.id.flashcard_edit_back);
    backEditText.addTextChangedListener(new BackLengthWatcher(this));
    backNoteLayout = findViewById(R.id.flashcard_edit_back_note_layout);
    backNoteEditText = findViewById(R.id.flashcard_edit_back_note);
    backNoteEditText.addTextChangedListener(new BackNoteLengthWatcher(this));

    final Intent intent = getIntent();
    if (intent.hasExtra("norvetec.intent.extra.ID")) {
      // Here parentId holds the card's own id, not a deck id. A non-zero value is what the menu
      // and save use to tell edit mode from new mode.
      parentId = intent.getLongExtra("norvetec.intent.extra.ID", 0L);
      final Map<String, Object> flashcard = getAdHelper().getFlashcard(parentId);
      // The card map must hold flashcards_id as a Long; unboxing it into the long field fails if
      // the key is missing.
      flashcardsId = (Long)flashcard.get("flashcards_id");
      frontText = (String)flashcard.get("front");
      frontEditText.setText(frontText);
      frontNoteText = (String)flashcard.get("front_note");
      frontNoteEditText.setText(frontNoteText);
      backText = (String)flashcard.get("back");
      backEditText.setText(backText);
      backNoteText = (String)flashcard.get("back_note");
      backNoteEditText.setText(backNoteText);
      setTitle(R.string.edit);
    } else {
      if (intent.hasExtra("norvetec.intent.extra.PARENT_ID")) {
        flashcardsId = intent.getLongExtra("norvetec.intent.extra.PARENT_ID", 0L);
        setTitle(R.string.new_flashcard);
      } else {
        // Without either extra there is nothing to edit or create, so the screen closes; finish()
        // still posts a result carrying the current changed value.
        finish();
        return;
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_flashcard_edit, menu);
    // Delete is hidden for a new card, because parentId stays 0 when the ID extra is absent.
    if (0L == parentId) {
      menu.findItem(R.id.action_delete).setVisible(false);
    }

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int itemId = item.getItemId();
    final Window window = getWindow();
    final View decorView = window.getDecorView();
    // The keyboard is hidden for every menu item, before the item is handled.
    ReviewUtils.hideKeyboard(activity, decorView);

    // Both branches validate the same way. An empty front or back sets the missing error on its
    // layout and keeps the screen open, and a field longer than its resource maximum returns
    // without setting any error here.
    if (itemId == R.id.action_save) {
      if (0L < parentId) { // 編集
        final String front = getFrontText();
        if ("".equals(front)) {
          frontLayout.setError(getString(R.string.is_missing));
          return true;
        }

        // Length is counted in UTF-16 units after trimming, so with a maximum of 100 a
        // 101-character front blocks the save.
        if (getResources().getInteger(R.integer.flashcard_front_max_length) < front.length()) {
          return true;
        }

        final String frontNote = getFrontNoteText();
        if (getResources().getInteger(R.integer.flashcard_front_max_length) < frontNote.length()) {
          return true;
        }

        final String back = getBackText();
        if ("".equals(back)) {
          backLayout.setError(getString(R.string.is_missing));
          return true;
        }

        if (getResources().getInteger(R.integer.flashcard_back_max_length) < back.length()) {
          return true;
        }

        final String backNote = getBackNoteText();
        if (getResources().getInteger(R.integer.flashcard_back_max_length) < backNote.length()) {
          return true;
        }

        // Any difference between the four trimmed texts and the loaded ones counts as a change.
        // Only then is the database written; otherwise the screen closes with changed false.
        final boolean change = !frontText.equals(front) || !frontNoteText.equals(frontNote) || !backText.equals(back) || !backNoteText.equals(backNote);
        changed = change;
        if (changed) {
          final CatalogBase catalog = getAdHelper();
          final long currentTimeMillis = System.currentTimeMillis();
          // Read the clock again if it returned an invalid value
          final long now = 1L > currentTimeMillis ? System.currentTimeMillis() : currentTimeMillis;
          final SQLiteDatabase db = DatabaseHelper.getInstance(catalog.context).getWritableDatabase();
          db.beginTransaction();
          boolean result = false;
          try {
            // The existence check decides result. If the row is missing, result stays false and
            // the screen later closes with changed false.
            final Cursor cursor = db.rawQuery("SELECT * FROM flashcard WHERE _id = ?",
                new String[]{Long.toString(parentId)});
            if (cursor.getCount() > 0) {
              final SQLiteStatement statement = db.compileStatement("UPDATE flashcard SET front = ?, front_note = ?, back = ?, back_note = ?, updated_at = ?, saved_at = ? WHERE _id IN (?)");
              statement.bindString(1, front);
              statement.bindString(2, frontNote);
              statement.bindString(3, back);
              statement.bindString(4, backNote);
              statement.bindLong(5, now);
              statement.bindLong(6, now);
              statement.bindLong(7, parentId);
              statement.executeUpdateDelete();
              statement.close();
              result = true;
            } else {
              result = false;
            }
            cursor.close();
            // The transaction is committed even when the row was missing. An exception skips
            // setTransactionSuccessful, so endTransaction rolls the update back.
            db.setTransactionSuccessful();
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            db.endTransaction();
          }

          // The deck update runs in its own transaction, so a failure there does not undo the card
          // update that is already committed.
          if (result) {
            // Touch the timestamps of the parent flashcards
            final CatalogBase setCatalog = getFlashcardsData();
            long setNow = System.currentTimeMillis();
            if (1L > setNow) {
              setNow = System.currentTimeMillis();
            }
            final SQLiteDatabase setDb = DatabaseHelper.getInstance(setCatalog.context).getWritableDatabase();
            setDb.beginTransaction();
            try {
              final Cursor cursor = setDb.rawQuery("SELECT * FROM flashcards WHERE _id = ?",
                  new String[]{Long.toString(flashcardsId)});
              // If the deck row is missing, it is skipped silently and the saved message still
              // shows.
              if (cursor.getCount() > 0) {
                final SQLiteStatement statement = setDb.compileStatement("UPDATE flashcards SET updated_at = ?, saved_at = ? WHERE _id IN (?)");
                statement.bindLong(1, setNow);
                statement.bindLong(2, setNow);
                statement.bindLong(3, flashcardsId);
                statement.executeUpdateDelete();
                statement.close();
              }
              cursor.close();
              setDb.setTransactionSuccessful();
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              setDb.endTransaction();
            }
            // The screen stays open after a save. The period is stripped from the saved text
            // before the exclamation mark is appended.
            showMessage(getString(R.string.saved).replace(".", "") + getString(R.string.exclamation_point));
          } else {
            changed = false;
            finish();
          }
        } else {
          finish();
        }
      } else { // 新規
        final String front = getFrontText();
        if ("".equals(front)) {
          frontLayout.setError(getString(R.string.is_missing));
          return true;
        }

        if (getResources().getInteger(R.integer.flashcard_front_max_length) < front.length()) {
          return true;
        }

        final String frontNote = getFrontNoteText();
        if (getResources().getInteger(R.integer.flashcard_front_max_length) < frontNote.length()) {
          return true;
        }

        final String back = getBackText();
        if ("".equals(back)) {
          backLayout.setError(getString(R.string.is_missing));
          return true;
        }

        if (getResources().getInteger(R.integer.flashcard_back_max_length) < back.length()) {
          return true;
        }

        final String backNote = getBackNoteText();
        if (getResources().getInteger(R.integer.flashcard_back_max_length) < backNote.length()) {
          return true;
        }

        // Only a result of -1 or lower counts as failure, so 0 and above are treated as a stored
        // card.
        final long result = getAdHelper().insertCard(flashcardsId, front, frontNote, back, backNote);
        if (-1L < result) {
          // The deck's total is recounted from the card rows rather than incremented, so it
          // matches what is actually stored.
          final int index = getAdHelper().countCards(flashcardsId);
          getFlashcardsData().updateTotal(flashcardsId, index);
          changed = true;
          showMessage(getString(R.string.saved).replace(".", "") + getString(R.string.exclamation_point));
        } else {
          changed = false;
          finish();
        }
      }

      return true;
    } else
    if (itemId == R.id.action_delete) {
      // Delete uses parentId, the card's id, and is reachable only in edit mode. The deck's total
      // is then recounted the same way as after an insert.
      final boolean result = getAdHelper().deleteFlashcard(parentId);
      if (result) {
        final int index = getAdHelper().countCards(flashcardsId);
        getFlashcardsData().updateTotal(flashcardsId, index);
        changed = true;
        showMessage(getString(R.string.deleted).replace(".", "") + getString(R.string.exclamation_point));
      } else {
        changed = false;
        finish();
      }

      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  public final String getFrontText() {
    // Full-width spaces become plain spaces before trimming, because trim() does not remove them.
    // A field holding only such spaces therefore reads as empty and fails the missing check.
    return frontEditText.getText().toString().replace("　", " ").trim();
  }

  public final String getFrontNoteText() {
    return frontNoteEditText.getText().toString().replace("　", " ").trim();
  }

  public final String getBackText() {
    return backEditText.getText().toString().replace("　", " ").trim();
  }

  public final String getBackNoteText() {
    return backNoteEditText.getText().toString().replace("　", " ").trim();
  }

  @Override
  public void finish() {
    final Intent intent = new Intent();
    // RESULT_OK is sent on every path, including the early close in onCreate; the CHANGE extra
    // tells the caller whether a card was saved or deleted.
    intent.putExtra("norvetec.intent.extra.CHANGE", changed);
    setResult(RESULT_OK, intent);
    super.finish();
  }

}
