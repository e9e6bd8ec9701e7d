/*
 * Covers studying a deck. deck() builds a deck with cards, learnFromList() opens
 * FlashcardsLearnActivity from the list row's learn button, and the answers given there update
 * each card's statistics in the AdHelper tables and stamp the deck's learned_at. The tests check
 * the three complete messages for finished, nothing-due and no-card sessions, and that an empty
 * deck opens nothing. They also check posting to the Studyplus stub (whose records list collects
 * what was sent), which depends on a stored access token, and the card selection that
 * queryFlashcards makes for each learning-mode bit.
 */
package norvetec.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import app.catalog.AdHelper;
import app.catalog.FlashcardsData;
import jp.studyplus.android.sdk.Studyplus;
import jp.studyplus.android.sdk.record.StudyRecord;
import norvetec.flashcards.ui.FlashcardsListActivity;
import norvetec.flashcards.ui.learn.FlashcardsLearnActivity;

public class LearnJobsTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();
    private final FlashcardsData decks = new FlashcardsData(app);
    private final AdHelper cards = new AdHelper(app);

    /**
     * Each card gets its front plus " back" as its back, and the deck's total is set to the number
     * of fronts given; called with no fronts, it makes an empty deck.
     */
    private long deck(int mode, int studyplus, String... fronts) {
        long deckId = decks.addFlashcards("Learn me", mode, 0, studyplus);
        for (String front : fronts) {
            cards.insertCard(deckId, front, "", front + " back", "");
        }
        decks.updateTotal(deckId, fronts.length);
        return deckId;
    }

    private FlashcardsLearnActivity learnFromList() {
        FlashcardsListActivity list = start(FlashcardsListActivity.class, new Intent());
        row(list, "Learn me").findViewById(R.id.flashcards_list_item_learn).performClick();
        settle();
        return follow(list, FlashcardsLearnActivity.class);
    }

    /**
     * Measuring and laying out the pager at a fixed size makes it create the current page's view
     * holder; the pager's first child is the inner RecyclerView that holds it.
     */
    private View page(FlashcardsLearnActivity learn) {
        ViewPager2 pager = learn.findViewById(R.id.view_pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1800);
        settle();
        RecyclerView inner = (RecyclerView) pager.getChildAt(0);
        return inner.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
    }

    /**
     * Looks a card up by its front rather than by position and fails with that front if it is
     * missing.
     */
    private Map<String, Object> card(long deckId, String front) {
        for (Map<String, Object> card : cards.getFlashcards(deckId, 0x20, 0)) {
            if (front.equals(card.get("front"))) {
                return card;
            }
        }
        throw new AssertionError(front);
    }

    @Test
    public void learnEveryCardThenSeeTheCompleteScreen() {
        // Mode 0x01 takes both cards. The shown front is read from the page instead of being
        // assumed, so the test does not depend on card order.
        long deckId = deck(0x01, 1, "one", "two");
        FlashcardsLearnActivity learn = learnFromList();
        assertEquals(2, learn.items.size());
        View first = page(learn);
        String front = ((TextView) first.findViewById(R.id.flashcards_learn_front_and_back)).getText().toString();
        // Tapping the card replaces the front text with the back.
        first.findViewById(R.id.flashcards_learn_card_view).performClick();
        assertEquals(front + " back", ((TextView) first.findViewById(R.id.flashcards_learn_front_and_back)).getText().toString());

        // A correct answer on a new card gives times 1, correct 1, correct_rate 100 and level 2,
        // stamps learned_at and moves the pager to item 1.
        click(learn, R.id.flashcards_learn_correct);
        Map<String, Object> right = card(deckId, front);
        assertEquals(1, right.get("times"));
        assertEquals(1, right.get("correct"));
        assertEquals(100, right.get("correct_rate"));
        assertEquals(2, right.get("level"));
        assertTrue((long) right.get("learned_at") <= System.currentTimeMillis());
        assertEquals(1, learn.findViewById(R.id.view_pager) instanceof ViewPager2 ? ((ViewPager2) learn.findViewById(R.id.view_pager)).getCurrentItem() : -1);

        // A wrong answer gives wrong 1, correct_rate 0 and level 1; because it is the last card,
        // the session ends with the learned message and the deck's learned_at is stamped.
        click(learn, R.id.flashcards_learn_wrong);
        Map<String, Object> wrong = card(deckId, "one".equals(front) ? "two" : "one");
        assertEquals(1, wrong.get("wrong"));
        assertEquals(0, wrong.get("correct_rate"));
        assertEquals(1, wrong.get("level"));
        assertTrue(learn.isCompleteVisible());
        assertEquals(learn.getString(R.string.learned) + "!", ((TextView) learn.findViewById(R.id.complete_message)).getText().toString());
        assertTrue((long) decks.getFlashcards(deckId).get("learned_at") <= System.currentTimeMillis());
    }

    @Test
    public void nothingDueAndEmptyDecks() {
        // A card at level 3 that was learned just now is not due under mode 0x80, so the session
        // opens straight onto no_learning_is_required.
        long deckId = deck(0x80, 1, "fresh");
        long cardId = (long) card(deckId, "fresh").get("_id");
        cards.update("UPDATE flashcard SET times = 1, correct = 1, level = 3, learned_at = ? WHERE _id = ?", System.currentTimeMillis(), cardId);
        FlashcardsLearnActivity learn = learnFromList();
        assertEquals(learn.getString(R.string.no_learning_is_required) + "!", ((TextView) learn.findViewById(R.id.complete_message)).getText().toString());

        decks.delete(deckId);
        // Mode 0x02 takes only cards never studied; once every card has times 1, the session opens
        // onto there_is_no_flashcard.
        deck(0x02, 1, "seen");
        cards.update("UPDATE flashcard SET times = 1");
        FlashcardsLearnActivity none = learnFromList();
        assertEquals(none.getString(R.string.there_is_no_flashcard) + "!", ((TextView) none.findViewById(R.id.complete_message)).getText().toString());

        decks.delete((long) decks.listByArchive(0x20, 0).get(0).get("_id"));
        // With a deck that has no cards, the learn button starts no activity at all.
        deck(0x01, 1);
        FlashcardsListActivity list = start(FlashcardsListActivity.class, new Intent());
        row(list, "Learn me").findViewById(R.id.flashcards_list_item_learn).performClick();
        settle();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void finishedSessionIsRecordedInStudyplus() {
        // Studyplus is switched on and an access token is stored in the named preferences file,
        // and the deck carries option 2.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.shared_preferences_key_settings_studyplus), true).apply();
        app.getSharedPreferences("Certification:external-api.studyplus.jp", Context.MODE_PRIVATE).edit()
                .putString("access_token", "token").apply();
        deck(0x01, 2, "only");
        FlashcardsLearnActivity learn = learnFromList();
        click(learn, R.id.flashcards_learn_correct);
        // Finishing after one correct answer posts one record: amount 1, a duration in whole
        // minutes, and a comment with the deck title and "100% (1/1)".
        assertEquals(1, Studyplus.records.size());
        StudyRecord record = Studyplus.records.get(0);
        assertEquals(Integer.valueOf(1), record.getAmountTotal());
        assertEquals(0, record.getDuration() % 60);
        assertTrue(record.getComment().contains("Learn me"));
        assertTrue(record.getComment().contains("100% (1/1)"));
        assertTrue(learn.isCompleteVisible());
    }

    @Test
    public void unauthorisedStudyplusTurnsTheSettingOff() {
        String key = app.getString(R.string.shared_preferences_key_settings_studyplus);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, true).apply();
        deck(0x01, 2, "only");
        FlashcardsLearnActivity learn = learnFromList();
        click(learn, R.id.flashcards_learn_wrong);
        assertTrue(Studyplus.records.isEmpty());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, true));
        assertTrue(learn.isCompleteVisible());
    }

    @Test
    public void learningModesPickTheirCards() {
        long deckId = deck(0x01, 1, "new", "missed", "right", "rested", "fresh", "weak");
        long now = System.currentTimeMillis();
        long day = 86400000L;
        // The six cards differ only in the columns set here, so each mode's expected set can be
        // traced from this setup.
        cards.update("UPDATE flashcard SET times = 2, wrong = 2, level = 1, learned_at = ? WHERE front = 'missed'", now);
        cards.update("UPDATE flashcard SET times = 2, correct = 2, correct_rate = 100, level = 3, learned_at = ? WHERE front = 'rested'", now - 2 * day);
        cards.update("UPDATE flashcard SET times = 2, correct = 2, correct_rate = 100, level = 3, learned_at = ? WHERE front = 'fresh'", now - 2 * day + 60000);
        cards.update("UPDATE flashcard SET times = 10, correct = 4, wrong = 6, correct_rate = 40, level = 2, learned_at = ? WHERE front = 'weak'", now);
        cards.update("UPDATE flashcard SET times = 1, correct = 1, correct_rate = 100, level = 7, learned_at = 0 WHERE front = 'right'");
        // Under 0x80, rested (level 3, learned two days ago) is due, but fresh (one minute later)
        // is not, and right (level 7, learned_at 0) is left out as well.
        assertEquals("[missed, new, rested]", fronts(cards.queryFlashcards(deckId, 0x80, false)));
        // 0x01 returns all six, 0x02 only the never-studied card, and 0x04 and 0x10 both pick
        // missed and weak.
        assertEquals(6, cards.queryFlashcards(deckId, 0x01, false).size());
        assertEquals("[new]", fronts(cards.queryFlashcards(deckId, 0x02, false)));
        assertEquals("[missed, weak]", fronts(cards.queryFlashcards(deckId, 0x04, false)));
        // 0x08 picks the four cards that have at least one correct answer.
        assertEquals("[fresh, rested, right, weak]", fronts(cards.queryFlashcards(deckId, 0x08, false)));
        assertEquals("[missed, weak]", fronts(cards.queryFlashcards(deckId, 0x10, false)));
        // Adding 0x20 to 0x02 also brings in missed and weak alongside new.
        assertEquals("[missed, new, weak]", fronts(cards.queryFlashcards(deckId, 0x02 | 0x20, false)));
        cards.updateArchived((long) card(deckId, "new").get("_id"), 1);
        // After new is archived, the query with 0x40 and the final argument true no longer returns
        // it.
        assertEquals("[missed, weak]", fronts(cards.queryFlashcards(deckId, 0x02 | 0x40, true)));
    }

    /**
     * Sorted so that the comparisons ignore the order in which the query returns cards.
     */
    private static String fronts(List<Map<String, Object>> list) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Map<String, Object> card : list) {
            names.add((String) card.get("front"));
        }
        java.util.Collections.sort(names);
        return names.toString();
    }
}
