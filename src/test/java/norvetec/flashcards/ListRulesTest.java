/*
 * Robolectric checks of the deck list's rules: sort labels and direction flags, relative time
 * text, learning-mode labels, ad positions, the review prompt, level changes and preview size.
 * Each test seeds state first (decks through FlashcardsData, cards through AdHelper, history
 * through ReviewUtils.reviewJson, a CSV through importFromCsv), then reads labels, adapter
 * positions or stored rows back.
 */
package norvetec.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.catalog.AdHelper;
import app.catalog.FlashcardsData;
import app.logging.ReviewDialogFragment;
import app.logging.ReviewUtils;
import norvetec.flashcards.ui.FlashcardsListActivity;
import norvetec.flashcards.ui.learn.FlashcardsLearnActivity;
import norvetec.flashcards.ui.shop.ShopDetailActivity;
import norvetec.flashcards.ui.shop.ShopSeriesActivity;

public class ListRulesTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    private final FlashcardsData decks = new FlashcardsData(app);

    @Test
    public void sortLabelsAndDirectionToggle() {
        FlashcardsListActivity list = start(FlashcardsListActivity.class, new Intent());
        // Indexes 0, 4 and 6 give the date, correct-rate and name labels; index 8 gives an empty
        // string rather than failing.
        assertEquals(app.getString(R.string.created_date), list.getSortIndexName(0));
        assertEquals(app.getString(R.string.correct_answer_rate), list.getSortIndexName(4));
        assertEquals(app.getString(R.string.name), list.getSortIndexName(6));
        assertEquals("", list.getSortIndexName(8));
        String[][] expected = {
                {"0", "oldest_first", "newest_first"}, {"6", "a_to_z", "z_to_a"}, {"5", "low_to_high", "high_to_low"}};
        for (String[] row : expected) {
            int key = Integer.parseInt(row[0]);
            // Low bits hold the key and 0x10 the first direction: key 6 gives 0x16 (22), and one
            // toggle must give 0x26 (38), keeping the key.
            list.sortFlags = key | 0x10;
            // getIdentifier finds the string by its resource name, so row[1] and row[2] serve both
            // as failure message and as resource name.
            assertEquals(row[1], list.getSortDirectionText(), app.getString(app.getResources().getIdentifier(row[1], "string", app.getPackageName())));
            list.toggleSortDirection();
            assertEquals(key | 0x20, list.sortFlags);
            assertEquals(row[2], list.getSortDirectionText(), app.getString(app.getResources().getIdentifier(row[2], "string", app.getPackageName())));
        }
    }

    @Test
    public void relativeTimeLabels() {
        FlashcardsListActivity list = start(FlashcardsListActivity.class, new Intent());
        long now = System.currentTimeMillis();
        long hour = 3600000L;
        // Each offset lies at least a second past a whole unit, so time passing before the call
        // only widens the gap: 61 s reads as 1 minute.
        assertEquals("1 minute ago", list.formatRelativeTime(now - 61000L));
        assertEquals("5 minutes ago", list.formatRelativeTime(now - 5 * 60000L - 1000L));
        assertEquals("1 hour ago", list.formatRelativeTime(now - hour - 1000L));
        assertEquals("23 hours ago", list.formatRelativeTime(now - 23 * hour - 1000L));
        assertTrue(list.formatRelativeTime(now - 24 * hour - 1000L).matches("[12] days? ago"));
        assertEquals("10 days ago", list.formatRelativeTime(now - 10 * 24 * hour));
    }

    @Test
    public void learningModeLabelsOnDeckRows() {
        // The second argument holds the flags each row must label: 0 gives the forgetting-curve
        // text, the others answer filters and a correct-rate limit.
        decks.addFlashcards("curve", 0, 0, 1);
        decks.addFlashcards("both", 0x04 | 0x08 | 0x20, 0, 1);
        decks.addFlashcards("missed", 0x02 | 0x04 | 0x40, 0, 1);
        FlashcardsListActivity list = start(FlashcardsListActivity.class, new Intent());
        assertTrue(text(row(list, "curve")).contains(app.getString(R.string.based_on_forgetting_curve)));
        // Answer labels are joined by a comma and space in the order not yet learned, incorrect,
        // correct, as these assertions expect.
        assertTrue(text(row(list, "both")).contains(app.getString(R.string.incorrect_ans) + ", " + app.getString(R.string.correct_ans)));
        assertTrue(text(row(list, "both")).contains(app.getString(R.string.correct_ans_rate_under_50)));
        assertTrue(text(row(list, "missed")).contains(app.getString(R.string.not_yet_learned_flashcards) + ", " + app.getString(R.string.incorrect_ans)));
        assertTrue(text(row(list, "missed")).contains(app.getString(R.string.correct_ans_rate_under_70)));
    }

    @Test
    public void adRowsSitAtOneAndTwelve() {
        for (int i = 0; i < 12; i++) {
            decks.addFlashcards("deck " + i, 0x80, 0, 1);
        }
        FlashcardsListActivity list = start(FlashcardsListActivity.class, new Intent());
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
        // Sixteen items: position 0, the twelve decks, ad rows of view type 3 at positions 1 and
        // 12, and a last item of view type 2 at 15.
        assertEquals(1 + 12 + 2 + 1, adapter.getItemCount());
        assertEquals(3, adapter.getItemViewType(1));
        assertEquals(3, adapter.getItemViewType(12));
        assertEquals(2, adapter.getItemViewType(15));
        assertEquals(12, rowsText(list).split("deck ").length - 1);

        ShopSeriesActivity series = start(ShopSeriesActivity.class, new Intent().putExtra("norvetec.intent.extra.SERIES", 5));
        RecyclerView.Adapter<?> seriesAdapter = ((RecyclerView) series.findViewById(R.id.recycler_view)).getAdapter();
        // Series 5 keeps the same layout around fourteen items, so its count is 18 and position
        // 13, right after the second ad, is an item of type 0.
        assertEquals(1 + 14 + 2 + 1, seriesAdapter.getItemCount());
        assertEquals(3, seriesAdapter.getItemViewType(12));
        assertEquals(0, seriesAdapter.getItemViewType(13));
    }

    @Test
    public void reviewPromptNeedsFiveRecentLaunchesAndNoReview() throws Exception {
        JSONArray history = new JSONArray();
        for (int i = 0; i < 4; i++) {
            history.put(new JSONObject().put("date", System.currentTimeMillis()));
        }
        history.put(new JSONObject().put("date", System.currentTimeMillis() - 4 * 86400000L));
        ReviewUtils.reviewJson = new JSONObject().put("review", false).put("history", history);
        FlashcardsListActivity list = start(FlashcardsListActivity.class, new Intent());
        // The launch leaves the history at five, although StartTest sees a launch into an empty
        // history record one entry.
        assertEquals(5, ReviewUtils.getHistory(list).length());
        // Back press is where the prompt is checked: with review false and one entry four days
        // old, no dialog appears and the activity finishes.
        list.onBackPressed();
        settle();
        assertNull(list.getSupportFragmentManager().findFragmentByTag(ReviewDialogFragment.TAG));
        assertTrue(list.isFinishing());

        ReviewUtils.reviewJson.put("review", true);
        start(FlashcardsListActivity.class, new Intent());
        assertEquals(5, ReviewUtils.getHistory(list).length());
    }

    @Test
    public void correctAnswersRaiseLevelsOnlyAfterTheirInterval() {
        long deckId = decks.addFlashcards("levels", 0x01, 0, 1);
        AdHelper cards = new AdHelper(app);
        long now = System.currentTimeMillis();
        long day = 86400000L;
        // Each pair is a level and last-answer time: level 2 a minute either side of one day,
        // level 6 past 63 days, level 7 a year back, and a never-answered card marked by
        // Long.MAX_VALUE.
        long[][] setup = {{2, now - day + 60000L}, {2, now - day - 60000L}, {6, now - 63 * day - 60000L}, {7, now - 365 * day}, {0, Long.MAX_VALUE}};
        List<Long> ids = new ArrayList<>();
        for (long[] card : setup) {
            int times = Long.MAX_VALUE == card[1] ? 0 : 1;
            ids.add(cards.insertCard(deckId, "c" + ids.size(), "", "b", "", times, times, 0, (int) card[0], card[1], 0, 0, 0));
        }
        FlashcardsLearnActivity learn = start(FlashcardsLearnActivity.class, new Intent().putExtra("norvetec.intent.extra.ID", deckId));
        List<Long> order = new ArrayList<>();
        for (Map<String, Object> card : learn.items) {
            order.add((Long) card.get("_id"));
        }
        for (int i = 0; i < setup.length; i++) {
            click(learn, R.id.flashcards_learn_correct);
        }
        // Traced per card: card 0, answered under a day ago, stays at 2; card 1, just over a day,
        // rises to 3; card 2 rises from 6 to 7; card 3 stays at 7 after a year; the new card goes
        // from 0 to 2.
        int[] expected = {2, 3, 7, 7, 2};
        for (int i = 0; i < setup.length; i++) {
            Map<String, Object> card = cards.getFlashcard(ids.get(i));
            assertEquals("card " + i, expected[i], card.get("level"));
            assertEquals(100, card.get("correct_rate"));
        }
        assertTrue(order.containsAll(ids));
    }

    @Test
    public void previewShowsAShareOfTheSet() {
        ShopDetailActivity detail = start(ShopDetailActivity.class, new Intent().putExtra("norvetec.intent.extra.ID", "hard_to_read_kanji_quiz_bird_name_ja"));
        // Pairs of set size and expected preview rows; they fit thirty percent rounded up with a
        // limit of ten, so 19 gives 5.7 shown as 6 and 50 gives 15 capped at 10.
        int[][] sizes = {{1, 1}, {4, 2}, {9, 3}, {10, 3}, {19, 6}, {20, 6}, {50, 10}};
        for (int[] size : sizes) {
            StringBuilder csv = new StringBuilder("Front,Back\n");
            for (int i = 0; i < size[0]; i++) {
                csv.append("f").append(i).append(",b").append(i).append('\n');
            }
            // Rows are counted afresh in detailItems after each import, so each import must
            // replace the previous preview; leftovers would inflate the later counts.
            detail.importFromCsv(csv.toString());
            settle();
            int shown = 0;
            for (Map<String, Object> row : detail.detailItems) {
                if (Integer.valueOf(0).equals(row.get("view_type"))) {
                    shown++;
                }
            }
            assertEquals("of " + size[0], size[1], shown);
        }
    }
}
