/*
 * Exercises the storage layer directly against the Robolectric application: decks through
 * FlashcardsData, cards through AdHelper and shop entries through CardSetCatalog. Every read
 * returns maps keyed by column name, and values() reduces a result list to one column so that
 * order and content can be compared in a single assertion. A raw UPDATE through the DatabaseHelper
 * instance is seen by the next FlashcardsData read, which lets a test plant NULLs and bare values
 * that the insert methods would never write and check how reads fill them in.
 */
package norvetec.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.catalog.AdHelper;
import app.catalog.CardSetCatalog;
import app.catalog.DatabaseHelper;
import app.catalog.FlashcardsData;
import app.util.CsvUtils;

public class DataLayerTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    private final FlashcardsData decks = new FlashcardsData(app);
    private final AdHelper cards = new AdHelper(app);

    /**
     * Keeps the rows' order and adds null for a row that lacks the key, so list equality checks
     * both order and presence.
     */
    private static List<Object> values(List<Map<String, Object>> rows, String key) {
        List<Object> values = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            values.add(row.get(key));
        }
        return values;
    }

    @Test
    public void deckSortingIsNormalisedOnReadAndKept() {
        // A store where no sort has been chosen reports 0x21.
        assertEquals(0x21, decks.getSorting());
        // A value without a 0x10 or 0x20 bit gets one on read, and which one depends on the low
        // bits: 6 reads back as 0x16, but 7 reads back as 0x27.
        decks.setSorting(6);
        assertEquals(0x16, decks.getSorting());
        decks.setSorting(7);
        assertEquals(0x27, decks.getSorting());
        decks.setSorting(0x10);
        // A separate FlashcardsData instance reads 0x10, so the choice is persisted rather than
        // held in the object.
        assertEquals(0x10, new FlashcardsData(app).getSorting());

        long id = decks.addFlashcards("t", 0, 0, 0);
        // Bypasses the insert methods so that only the read path can supply the missing values
        // checked below.
        DatabaseHelper.getInstance(app).getWritableDatabase().execSQL("UPDATE flashcards SET sorting = 4, option_studyplus = NULL, archive = NULL");
        Map<String, Object> deck = decks.getFlashcards(id);
        // The bare 4 reads back as 0x14, a NULL option_studyplus as 2, and the mode 0 given at
        // insert as 0x80.
        assertEquals(0x14, deck.get("sorting"));
        assertEquals(2, deck.get("option_studyplus"));
        assertEquals(0x80, deck.get("learning_mode"));
        // A NULL archive counts as unarchived: the deck appears under archive 0 and not under
        // archive 1.
        assertEquals(1, decks.listByArchive(0x20, 0).size());
        assertEquals(0, decks.listByArchive(0x20, 1).size());
    }

    @Test
    public void insertFallsBackOnTimestampsAndListsUnassignedDecks() {
        long before = System.currentTimeMillis();
        long mine = decks.addFlashcards("mine", 1, 0, 1);
        decks.addFlashcards("shop_id", "bought", 1, 0, 1);
        // Unlike addFlashcards, insert takes explicit timestamps, and the 100L given here is kept
        // for both created_at and saved_at.
        long dated = decks.insert("", "dated", 1, 0, 1, 0, 5L, 100L, 0, 0);
        Map<String, Object> first = decks.getFlashcards(mine);
        // addFlashcards stamps one time for created, updated and saved, and learned_at starts at
        // Long.MAX_VALUE until the deck is learned.
        assertTrue((long) first.get("created_at") >= before);
        assertEquals(first.get("created_at"), first.get("updated_at"));
        assertEquals(first.get("updated_at"), first.get("saved_at"));
        assertEquals(Long.MAX_VALUE, first.get("learned_at"));
        Map<String, Object> old = decks.getFlashcards(dated);
        assertEquals(100L, old.get("created_at"));
        assertEquals(100L, old.get("saved_at"));
        // listUnassigned leaves out the deck added with a shop id, while listByArchive includes
        // it; under 0x16 both lists come back in ascending title order.
        assertEquals(List.of("dated", "mine"), values(decks.listUnassigned(0x16), "title"));
        assertEquals(List.of("bought", "dated", "mine"), values(decks.listByArchive(0x16, 0), "title"));
        // archive returns true on success, and the deck then moves to the archive 1 list.
        assertTrue(decks.archive(mine, 1));
        assertEquals(List.of("mine"), values(decks.listByArchive(0x20, 1), "title"));
        // An id with no row yields an empty map, not null.
        assertTrue(decks.getFlashcards(12345).isEmpty());
    }

    @Test
    public void cardSortKeysAndCorrectRate() {
        long deck = decks.addFlashcards("d", 1, 0, 1);
        long b = cards.insertCard(deck, "b", "", "y", "", 4, 1, 3, 1, 3000L, 1000L, 3000L, 0);
        cards.insertCard(deck, "a", "", "z", "", 4, 3, 1, 4, 1000L, 2000L, 1000L, 0);
        cards.insertCard(deck, "c", "", "x", "", 0, 0, 0, 0, Long.MAX_VALUE, 3000L, 2000L, 0);
        // correct_rate is derived as correct * 100 / times: card b has 1 correct out of 4, which
        // gives 25.
        assertEquals(25, cards.getFlashcard(b).get("correct_rate"));
        // The same three cards are read under seven sort values, and the expected orders pin each
        // one: 0x12, 0x23 and 0x24 give a, b, c, 0x15 and 0x21 give the reverse, and 0x20 and 0x27
        // put c and b first.
        assertEquals(List.of("a", "b", "c"), values(cards.getFlashcards(deck, 0x12, 0), "front"));
        assertEquals(List.of("a", "b", "c"), values(cards.getFlashcards(deck, 0x23, 0), "front"));
        assertEquals(List.of("c", "a", "b"), values(cards.getFlashcards(deck, 0x20, 0), "front"));
        assertEquals(List.of("a", "b", "c"), values(cards.getFlashcards(deck, 0x24, 0), "front"));
        assertEquals(List.of("c", "b", "a"), values(cards.getFlashcards(deck, 0x15, 0), "front"));
        assertEquals(List.of("c", "b", "a"), values(cards.getFlashcards(deck, 0x21, 0), "front"));
        assertEquals(List.of("b", "c", "a"), values(cards.getFlashcards(deck, 0x27, 0), "front"));
    }

    @Test
    public void shopStatusForFreePaidDownloadedAndNotDownloaded() {
        CardSetCatalog catalog = new CardSetCatalog(app);
        // A shop entry's status is free or paid from the catalog itself, and setNotDownloaded
        // overrides paid.
        assertEquals(app.getString(R.string.free), catalog.getStatusById("world_flag_card_g7_ja"));
        assertEquals(app.getString(R.string.paid), catalog.getStatusById("english_for_elementary_143_ja"));
        catalog.setNotDownloaded("english_for_elementary_143_ja", true);
        assertEquals(app.getString(R.string.not_downloaded), catalog.getStatusById("english_for_elementary_143_ja"));
        // Adding a deck whose shop id matches the entry links the two: getDownloadedRowId returns
        // that row's id, and the status becomes download_complete.
        long id = decks.addFlashcards("english_for_elementary_143_ja", "143", 1, 0, 2);
        assertEquals(id, catalog.getDownloadedRowId("english_for_elementary_143_ja"));
        assertEquals(app.getString(R.string.download_complete), catalog.getStatusById("english_for_elementary_143_ja"));
        // An id that is not in the catalog gives an empty status, not an error.
        assertEquals("", catalog.getStatusById("unknown"));
        assertEquals(5, catalog.getCardSetById("junior_high_school_first_grade_english_word_verb_ja").get("series"));
        // Series 4 joins two strings with a single space, and series 6 has no title, so it yields
        // "".
        assertEquals(CardSetCatalog.getSeriesTitle(app, 4), app.getString(R.string.korean_basic_flashcards) + " " + app.getString(R.string.series));
        assertEquals("", CardSetCatalog.getSeriesTitle(app, 6));
    }

    @Test
    public void everyCatalogSetHasItsCsvWithFrontAndBackHeaders() throws Exception {
        // Checks every entry of every series: its file_name must open from assets, and lines()
        // strips line ends, so the reduce puts a newline back after each line before parsing.
        for (List<Map<String, Object>> sets : CardSetCatalog.allCardSets) {
            for (Map<String, Object> set : sets) {
                String file = (String) set.get("file_name");
                java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(app.getAssets().open(file), "UTF-8"));
                List<List<String>> rows = CsvUtils.parseCsv(reader.lines().reduce("", (x, y) -> x + y + "\n"));
                // The file needs at least five parsed rows, and the front and back markers must
                // sit in header columns 0 and 2.
                assertTrue(file, rows.size() >= 5);
                assertTrue(file, rows.get(0).get(0).contains("表"));
                assertTrue(file, rows.get(0).get(2).contains("裏"));
            }
        }
    }
}
