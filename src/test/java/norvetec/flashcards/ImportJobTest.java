/*
 * Covers CSV import into FlashcardsImportActivity from three sources: a file returned by the
 * content picker, shared EXTRA_TEXT and a shared EXTRA_STREAM. The importer first parses the rows
 * into its items preview, and pressing its fab writes one deck with its cards; onlyDeck() and
 * cardsOf() then read what was stored. Header rows are recognised in English, Japanese and Korean
 * (the latter two under locale qualifiers), text without a header is read as plain front and back
 * columns, and a stream whose type is not text is refused.
 */
package norvetec.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import app.catalog.AdHelper;
import app.catalog.FlashcardsData;
import norvetec.flashcards.ui.FlashcardsImportActivity;
import norvetec.flashcards.ui.FlashcardsListActivity;

public class ImportJobTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Asserts that there is exactly one unarchived deck, so each import here must create exactly
     * one.
     */
    private Map<String, Object> onlyDeck() {
        List<Map<String, Object>> decks = new FlashcardsData(app).listByArchive(0x20, 0);
        assertEquals(1, decks.size());
        return decks.get(0);
    }

    private List<Map<String, Object>> cardsOf(Map<String, Object> deck) {
        // Reads the cards under sort 0x12, which puts them in ascending front order; the list
        // indices used below depend on that order.
        return new AdHelper(app).getFlashcards((long) deck.get("_id"), 0x12, 0);
    }

    private FlashcardsImportActivity send(String text) {
        return start(FlashcardsImportActivity.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text));
    }

    @Test
    public void importPickedFileAsNewDeck() throws Exception {
        File file = new File(app.getCacheDir(), "Spanish words.csv");
        // Columns are matched by header name. Learning 4 and Correct 3 give wrong 1 and
        // correct_rate 75, the file's level 2 is stored as 3, the learned date is parsed, and the
        // empty date in the second row leaves learned_at at Long.MAX_VALUE.
        Files.write(file.toPath(), ("Front side (Text),Back side (Text),Back side (Note),Learning,Correct,Learning level,Learned date\n"
                + "hola,hello,greeting,4,3,2,01/02/2020 10:30\n"
                + "adios,bye,,0,0,0,\n").getBytes("UTF-8"));
        FlashcardsListActivity list = start(FlashcardsListActivity.class, new Intent());
        click(list, R.id.fab);
        dialogView(R.id.bottom_sheet_flashcards_new_item_import).performClick();
        settle();
        // The import sheet entry opens an ACTION_GET_CONTENT picker, and feeding its result back
        // with the file URI starts the importer.
        Intent picker = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
        FlashcardsImportActivity importer = follow(list, FlashcardsImportActivity.class);
        assertTrue(rowsText(importer).contains("hola|"));
        // Tapping a preview row expands it to show the back and the note.
        row(importer, "hola|").performClick();
        settle();
        assertTrue(rowsText(importer).contains("hello|greeting|"));

        click(importer, R.id.fab);
        assertTrue(importer.isCompleteVisible());
        Map<String, Object> deck = onlyDeck();
        // The deck title is the file name without its .csv extension, and total counts the two
        // imported cards.
        assertEquals("Spanish words", deck.get("title"));
        assertEquals(2, deck.get("total"));
        Map<String, Object> hola = cardsOf(deck).get(1);
        assertEquals("hola", hola.get("front"));
        assertEquals(4, hola.get("times"));
        assertEquals(3, hola.get("correct"));
        assertEquals(1, hola.get("wrong"));
        assertEquals(75, hola.get("correct_rate"));
        assertEquals(3, hola.get("level"));
        java.util.Calendar learned = java.util.Calendar.getInstance();
        learned.setTimeInMillis((long) hola.get("learned_at"));
        assertEquals(2020, learned.get(java.util.Calendar.YEAR));
        assertEquals(Long.MAX_VALUE, (long) cardsOf(deck).get(0).get("learned_at"));
    }

    @Test
    @Config(qualifiers = "ja")
    public void sharedTextWithJapaneseHeaderSkipsInvalidAndRepeatedRows() {
        // The Japanese header maps front note to column 1 and back to column 2. The row with no
        // back is skipped as invalid, the repeated dog row is skipped as a duplicate, and one
        // toast reports the skips, which leaves two items. The last row checks CSV quoting: a
        // comma inside quotes, a doubled quote and an embedded newline.
        FlashcardsImportActivity importer = send("表面 (テキスト),表面 (補足),裏面 (テキスト),学習レベル\n"
                + "犬,いぬ,dog,1\n"
                + "猫,,,\n"
                + "犬,いぬ,dog,1\n"
                + "\"鳥, 小\",,\"small \"\"bird\"\"\n(note)\",\n");
        assertEquals(importer.getString(R.string.invalid_data_was_skipped), ShadowToast.getTextOfLatestToast());
        assertEquals(2, importer.items.size());
        click(importer, R.id.fab);
        List<Map<String, Object>> cards = cardsOf(onlyDeck());
        // Shared text has no file name, so the deck is titled with the unknown string.
        assertEquals(importer.getString(R.string.unknown), onlyDeck().get("title"));
        assertEquals("鳥, 小", cards.get(1).get("front"));
        assertEquals("small \"bird\"\n(note)", cards.get(1).get("back"));
        assertEquals("いぬ", cards.get(0).get("front_note"));
    }

    @Test
    public void fileWithoutHeaderGetsOneAndWrongTypeIsRefused() {
        // Without a recognised header the first row is kept as data, and the columns are read as
        // front then back.
        FlashcardsImportActivity importer = send("sun,sol\nmoon,luna\n");
        assertEquals(2, importer.items.size());
        assertEquals("sun", importer.items.get(0).get("front"));

        // A stream that reports only part of the file as available is still read to its end.
        Uri piped = Uri.parse("content://test.piped/words.csv");
        // The two rows come from separate byte streams joined in sequence, so the second row lies
        // beyond the first part's end.
        shadowOf(app.getContentResolver()).registerInputStream(piped, new java.io.SequenceInputStream(
                new java.io.ByteArrayInputStream("sun,sol\n".getBytes()), new java.io.ByteArrayInputStream("moon,luna\n".getBytes())));
        FlashcardsImportActivity whole = start(FlashcardsImportActivity.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, piped));
        assertEquals(2, whole.items.size());

        // Registers ImageProvider under test.images, so the shared URI reports image/png and the
        // importer finishes with the format toast.
        Robolectric.buildContentProvider(ImageProvider.class).create("test.images");
        FlashcardsImportActivity refused = start(FlashcardsImportActivity.class, new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://test.images/photo.png")));
        assertTrue(refused.isFinishing());
        assertEquals(refused.getString(R.string.file_format_or_file_extension_is_not_correct), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanHeaderAndDatesImport() {
        // With a Korean header, learning count 2 and correct 1 are read, a file without a level
        // column gives level 1, and the date written as year.month.day hour:minute parses to March
        // 2021.
        FlashcardsImportActivity importer = send("앞면 (텍스트),뒷면 (텍스트),학습 횟수,정답,작성일\n하나,one,2,1,2021.03.04 05:06\n");
        Map<String, Object> card = importer.items.get(0);
        assertEquals("one", card.get("back"));
        assertEquals(2, importer.getTimes(card));
        assertEquals(1, importer.getCorrect(card));
        assertEquals(1, importer.getLevel(card));
        java.util.Calendar created = java.util.Calendar.getInstance();
        created.setTimeInMillis(importer.getCreatedAt(card));
        assertEquals(2021, created.get(java.util.Calendar.YEAR));
        assertEquals(java.util.Calendar.MARCH, created.get(java.util.Calendar.MONTH));
    }

    /** A provider that says its file is an image. */
    public static class ImageProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Every attempt to open the file fails, so only getType's image answer is available to the
         * importer.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException { throw new FileNotFoundException(); }
    }
}
