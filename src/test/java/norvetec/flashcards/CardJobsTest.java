/*
 * Tests card work end to end through the screens: browsing and sorting a deck, the edit form's
 * checks, archiving, moving, copying and CSV export. Each test seeds decks directly through
 * FlashcardsData and AdHelper and drives the activities with the AppTestBase helpers. It then
 * checks the database, especially the deck total, rather than only the views.
 */
package norvetec.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.catalog.AdHelper;
import app.catalog.FlashcardsData;
import norvetec.flashcards.ui.FlashcardArchiveActivity;
import norvetec.flashcards.ui.FlashcardEditActivity;
import norvetec.flashcards.ui.FlashcardListActivity;
import norvetec.flashcards.ui.FlashcardsListActivity;
import norvetec.flashcards.ui.select.FlashcardsSelectCopyActivity;
import norvetec.flashcards.ui.select.FlashcardsSelectMoveActivity;

public class CardJobsTest extends AppTestBase {

    /**
     * Both stores use the test application as context, which is the same database the activities
     * open.
     */
    private final FlashcardsData decks = new FlashcardsData(RuntimeEnvironment.getApplication());
    private final AdHelper cards = new AdHelper(RuntimeEnvironment.getApplication());

    /**
     * Seeds a deck and its cards. Each card's note is its front plus note and its back is its
     * front plus back, so rows are easy to find by text.
     */
    private long deckWith(String title, String... fronts) {
        long deckId = decks.addFlashcards(title, 0x80, 0, 1);
        for (String front : fronts) {
            cards.insertCard(deckId, front, front + " note", front + " back", "");
        }
        // insertCard does not touch the deck total, so the total is set here to match the number
        // of seeded cards.
        decks.updateTotal(deckId, fronts.length);
        return deckId;
    }

    private FlashcardListActivity openDeck(long deckId) {
        return start(FlashcardListActivity.class, new Intent().putExtra("norvetec.intent.extra.ID", deckId));
    }

    private int total(long deckId) {
        return (int) decks.getFlashcards(deckId).get("total");
    }

    @Test
    public void openDeckBrowseFlipAndSortCards() {
        long deckId = deckWith("Fruits", "apple", "banana");
        FlashcardsListActivity list = start(FlashcardsListActivity.class, new Intent());
        row(list, "Fruits").performClick();
        FlashcardListActivity deck = follow(list, FlashcardListActivity.class);
        assertTrue(rowsText(deck).contains("apple|"));
        // apple| matches the front text only, because the back text has no | right after apple;
        // after the click, the row shows its back side.
        row(deck, "apple|").performClick();
        settle();
        assertTrue(rowsText(deck).contains("apple back|"));

        click(deck, R.id.sort_layout_item);
        dialogView(R.id.bottom_sheet_front_side).performClick();
        settle();
        // The sort sheet stores its choice on the deck, and front side is key 2 in the low nibble.
        int sorting = (int) decks.getFlashcards(deckId).get("sorting");
        assertEquals(2, sorting & 0x0f);
        click(deck, R.id.sort_layout_direction);
        int flipped = (int) decks.getFlashcards(deckId).get("sorting");
        // Tapping direction swaps 0x10 and 0x20. If sorting had 0x10, flipped holds 0x20, and 0x30
        // - 0x20 gives back 0x10.
        assertEquals(sorting & 0x30, 0x30 - (flipped & 0x30));
        String shown = rowsText(deck);
        boolean ascending = 0 != (flipped & 0x10);
        // Ascending shows apple before banana, and descending shows the reverse.
        assertEquals(ascending, shown.indexOf("apple") < shown.indexOf("banana"));
    }

    @Test
    public void addEditAndDeleteCard() {
        long deckId = deckWith("Animals");
        FlashcardListActivity deck = openDeck(deckId);
        click(deck, R.id.fab);
        FlashcardEditActivity edit = follow(deck, FlashcardEditActivity.class);
        // Saving with an empty front shows is_missing on the front's layout and stores nothing.
        menu(edit, R.id.action_save);
        assertEquals(edit.getString(R.string.is_missing), String.valueOf(((TextInputLayout) edit.findViewById(R.id.flashcard_edit_front_layout)).getError()));
        ((EditText) edit.findViewById(R.id.flashcard_edit_front)).setText(new String(new char[501]).replace('\0', 'x'));
        // Setting 501 characters raises too_long without a save, so the length check runs as the
        // text changes.
        assertEquals(edit.getString(R.string.too_long), String.valueOf(((TextInputLayout) edit.findViewById(R.id.flashcard_edit_front_layout)).getError()));
        ((EditText) edit.findViewById(R.id.flashcard_edit_front)).setText("cat");
        menu(edit, R.id.action_save);
        assertEquals(edit.getString(R.string.is_missing), String.valueOf(((TextInputLayout) edit.findViewById(R.id.flashcard_edit_back_layout)).getError()));
        ((EditText) edit.findViewById(R.id.flashcard_edit_back)).setText("neko");
        // With both sides filled, the save goes through and the deck total rises to 1.
        menu(edit, R.id.action_save);
        assertEquals(1, total(deckId));
        // 0x20 sorts by created_at descending, so the newest card, here the only one, comes first.
        long cardId = (long) cards.getFlashcards(deckId, 0x20, 0).get(0).get("_id");

        FlashcardListActivity reopened = openDeck(deckId);
        row(reopened, "cat|").findViewById(R.id.flashcard_list_item_edit).performClick();
        FlashcardEditActivity editing = follow(reopened, FlashcardEditActivity.class);
        assertEquals("cat", ((EditText) editing.findViewById(R.id.flashcard_edit_front)).getText().toString());
        ((EditText) editing.findViewById(R.id.flashcard_edit_back)).setText("gato");
        menu(editing, R.id.action_save);
        assertEquals("gato", cards.getFlashcard(cardId).get("back"));

        // Opening the edit screen directly with the card id is enough to delete the card, and the
        // total falls back to 0.
        FlashcardEditActivity deleting = start(FlashcardEditActivity.class, new Intent().putExtra("norvetec.intent.extra.ID", cardId));
        menu(deleting, R.id.action_delete);
        assertTrue(cards.getFlashcard(cardId).isEmpty());
        assertEquals(0, total(deckId));
    }

    @Test
    public void archiveRestoreAndDeleteCards() {
        long deckId = deckWith("Colors", "red", "blue");
        FlashcardListActivity deck = openDeck(deckId);
        row(deck, "red|").performLongClick();
        settle();
        actionItem(deck, R.id.action_move_to_archive);
        assertEquals(1, cards.getFlashcards(deckId, 0x20, 1).size());
        // Archiving leaves the total at 2, since the total counts archived cards too.
        assertEquals(2, total(deckId));

        menu(deck, R.id.action_archive);
        FlashcardArchiveActivity archive = follow(deck, FlashcardArchiveActivity.class);
        row(archive, "red|").performLongClick();
        settle();
        actionItem(archive, R.id.action_unarchive);
        assertEquals(2, cards.getFlashcards(deckId, 0x20, 0).size());
        assertEquals(2, total(deckId));

        // 0x12 sorts by front ascending, so blue comes before red and is first.
        long blue = (long) cards.getFlashcards(deckId, 0x12, 0).get(0).get("_id");
        // The card is archived directly in the database and then shown by a fresh archive screen.
        cards.updateArchived(blue, 1);
        FlashcardArchiveActivity archive2 = start(FlashcardArchiveActivity.class, new Intent().putExtra("norvetec.intent.extra.ID", deckId));
        row(archive2, "blue|").performLongClick();
        settle();
        actionItem(archive2, R.id.action_delete);
        assertTrue(cards.getFlashcard(blue).isEmpty());
        assertEquals(1, total(deckId));
    }

    @Test
    public void moveAndCopyCardsToAnotherDeck() {
        long from = deckWith("Source", "one", "two");
        long to = deckWith("Target");
        FlashcardListActivity deck = openDeck(from);
        row(deck, "one|").performLongClick();
        settle();
        actionItem(deck, R.id.action_move);
        FlashcardsSelectMoveActivity move = follow(deck, FlashcardsSelectMoveActivity.class);
        row(move, "Target").performClick();
        settle();
        // A move takes one card from the source total and adds one to the target total.
        assertEquals(1, total(from));
        assertEquals(1, total(to));

        FlashcardListActivity again = openDeck(from);
        row(again, "two|").performLongClick();
        settle();
        actionItem(again, R.id.action_copy);
        FlashcardsSelectCopyActivity copy = follow(again, FlashcardsSelectCopyActivity.class);
        row(copy, "Target").performClick();
        settle();
        // A copy raises only the target total.
        assertEquals(1, total(from));
        assertEquals(2, total(to));

        // Choosing the deck the card already belongs to finishes the screen without changing any
        // total.
        FlashcardsSelectMoveActivity same = start(FlashcardsSelectMoveActivity.class, new Intent()
                .putExtra("norvetec.intent.extra.PARENT_ID", from)
                .putExtra("norvetec.intent.extra.ID", new java.util.ArrayList<>(List.of((Long) cards.getFlashcards(from, 0x20, 0).get(0).get("_id")))));
        row(same, "Source").performClick();
        settle();
        assertTrue(same.isFinishing());
        assertEquals(1, total(from));
    }

    @Test
    public void exportWritesLocalizedCsvAndSharesIt() throws Exception {
        long deckId = deckWith("My deck", "sun");
        // This is a learned card. Times 4, correct 2 and wrong 2 give a stored rate of 50, with
        // level 3 and a fixed learned_at; the 0 timestamps become now.
        cards.insertCard(deckId, "moon", "", "luna", "", 4, 2, 2, 3, 1577934000000L, 0, 0, 0);
        FlashcardListActivity deck = openDeck(deckId);
        menu(deck, R.id.action_export);
        // The file name is the deck title with its space turned into an underscore, in the cache
        // directory.
        File file = new File(deck.getCacheDir(), "My_deck.csv");
        // The file may only appear after background work, so the test polls for it rather than
        // checking once.
        waitUntil(file::exists);
        String csv = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(csv, csv.startsWith("Front side (Text),Front side (Note),Back side (Text),Back side (Note),Learning,Correct,"));
        // A never-learned card exports zeros and the Not yet learned label. The moon row shows 4,
        // 2, 50 and 2, then the formatted learned_at.
        assertTrue(csv, csv.contains("sun,sun note,sun back,,0,0,0,0,Not yet learned,"));
        assertTrue(csv, csv.contains("moon,,luna,,4,2,50,2,01/0"));
        // Sharing goes through a chooser wrapping ACTION_SEND, whose stream URI uses the app's
        // authorities string.
        Intent chooser = shadowOf(deck).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(deck.getString(R.string.authorities), uri.getAuthority());
    }
}
