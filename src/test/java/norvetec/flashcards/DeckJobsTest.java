/*
 * Drives the deck screens end to end through the AppTestBase helpers and checks the outcome in the
 * database via FlashcardsData rather than trusting what is on screen. A typical step acts on a
 * view, menu item or sheet entry, calls settle() once a sheet or dialog is involved, and then uses
 * follow() to get the activity that the previous one started. The tests cover creating, editing
 * and deleting a deck in FlashcardsEditActivity, keeping the sort choice across launches,
 * archiving through action mode, the review prompt, night mode, the feedback and Studyplus links,
 * and hiding ads once a purchase is present in the billing stub.
 */
package norvetec.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import app.catalog.FlashcardsData;
import app.logging.ReviewDialogFragment;
import app.logging.ReviewUtils;
import norvetec.flashcards.ui.FlashcardsArchiveActivity;
import norvetec.flashcards.ui.FlashcardsEditActivity;
import norvetec.flashcards.ui.FlashcardsListActivity;

public class DeckJobsTest extends AppTestBase {

    private FlashcardsListActivity launch() {
        return start(FlashcardsListActivity.class, new Intent());
    }

    /**
     * Decks are added with learning mode 0x80; the edit test relies on that value showing as the
     * forgetting-curve box being checked.
     */
    private long addDeck(String title) {
        return new FlashcardsData(org.robolectric.RuntimeEnvironment.getApplication()).addFlashcards(title, 0x80, 0, 1);
    }

    @Test
    public void createDeckThroughFabSheetAndEditor() {
        FlashcardsListActivity list = launch();
        // The Studyplus setting is switched on before the editor opens, and the saved deck is then
        // expected to carry option_studyplus 2.
        PreferenceManager.getDefaultSharedPreferences(list).edit().putBoolean(list.getString(R.string.shared_preferences_key_settings_studyplus), true).apply();
        click(list, R.id.fab);
        dialogView(R.id.bottom_sheet_flashcards_new_item_flashcards).performClick();
        settle();
        FlashcardsEditActivity edit = follow(list, FlashcardsEditActivity.class);
        TextInputLayout titleLayout = edit.findViewById(R.id.flashcards_edit_title_layout);
        EditText title = edit.findViewById(R.id.flashcards_edit_title);

        // Saving with an empty title puts is_missing on the layout instead of saving.
        menu(edit, R.id.action_save);
        assertEquals(edit.getString(R.string.is_missing), String.valueOf(titleLayout.getError()));

        // The 33-character title shows too_long as soon as it is typed, before any save, and
        // saving it afterwards writes no deck.
        title.setText("123456789012345678901234567890123");
        assertEquals(edit.getString(R.string.too_long), String.valueOf(titleLayout.getError()));
        menu(edit, R.id.action_save);
        assertTrue(new FlashcardsData(edit).listByArchive(0x20, 0).isEmpty());

        // Ticking the incorrectly box stores learning mode 0x04, and the shuffle switch stores
        // option 1.
        title.setText("Verbs");
        ((CheckBox) edit.findViewById(R.id.flashcards_edit_learning_mode_incorrectly)).setChecked(true);
        ((SwitchCompat) edit.findViewById(R.id.flashcards_edit_option_shuffle)).setChecked(true);
        menu(edit, R.id.action_save);
        // Saving first shows the complete view, and the editor finishes only after complete_button
        // is pressed.
        assertTrue(edit.isCompleteVisible());
        click(edit, R.id.complete_button);
        assertTrue(edit.isFinishing());

        List<Map<String, Object>> decks = new FlashcardsData(edit).listByArchive(0x20, 0);
        assertEquals(1, decks.size());
        assertEquals("Verbs", decks.get(0).get("title"));
        assertEquals(0x04, decks.get(0).get("learning_mode"));
        assertEquals(1, decks.get(0).get("option"));
        assertEquals(2, decks.get(0).get("option_studyplus"));

        // onResume is called after returning so the list reads the database again and shows the
        // new row.
        returnTo(list, edit);
        list.onResume();
        settle();
        assertNotNull(row(list, "Verbs"));
    }

    @Test
    public void editAndDeleteDeckFromItsEditIcon() {
        long id = addDeck("Nouns");
        FlashcardsListActivity list = launch();
        // The row's edit icon opens the editor loaded with that deck, so the title and the 0x80
        // box come from the stored row.
        row(list, "Nouns").findViewById(R.id.flashcards_list_item_edit).performClick();
        FlashcardsEditActivity edit = follow(list, FlashcardsEditActivity.class);
        EditText title = edit.findViewById(R.id.flashcards_edit_title);
        assertEquals("Nouns", title.getText().toString());
        assertTrue(((CheckBox) edit.findViewById(R.id.flashcards_edit_learning_mode_forgetting_curve)).isChecked());

        title.setText("Nouns 2");
        ((CheckBox) edit.findViewById(R.id.flashcards_edit_learning_mode_all_words)).setChecked(true);
        menu(edit, R.id.action_save);
        Map<String, Object> deck = new FlashcardsData(edit).getFlashcards(id);
        assertEquals("Nouns 2", deck.get("title"));
        assertEquals(0x01, deck.get("learning_mode"));

        // Opens the editor directly with the deck id in the extra, and the delete menu item alone
        // removes the row.
        FlashcardsEditActivity again = start(FlashcardsEditActivity.class,
                new Intent().putExtra("norvetec.intent.extra.ID", id));
        menu(again, R.id.action_delete);
        assertTrue(new FlashcardsData(again).getFlashcards(id).isEmpty());
    }

    @Test
    public void sortChoiceAndDirectionAreKeptAcrossRestarts() {
        addDeck("b deck");
        addDeck("a deck");
        FlashcardsListActivity list = launch();
        click(list, R.id.sort_layout_item);
        // Choosing name in the sheet stores key 6 with 0x20, and tapping the direction control
        // swaps that bit for 0x10.
        dialogView(R.id.bottom_sheet_name).performClick();
        settle();
        assertEquals(6 | 0x20, new FlashcardsData(list).getSorting());
        click(list, R.id.sort_layout_direction);
        assertEquals(6 | 0x10, new FlashcardsData(list).getSorting());

        // A fresh launch loads sortFlags from storage, lists "a deck" before "b deck" under 6 |
        // 0x10, and labels the sort item with the name string.
        FlashcardsListActivity restarted = launch();
        assertEquals(6 | 0x10, restarted.sortFlags);
        String shown = rowsText(restarted);
        assertTrue(shown, shown.indexOf("a deck") < shown.indexOf("b deck"));
        assertEquals(restarted.getString(R.string.name), ((android.widget.TextView) restarted.findViewById(R.id.sort_layout_item)).getText().toString());
    }

    @Test
    public void archiveDecksThroughActionModeAndRestoreThem() {
        long id = addDeck("Old deck");
        FlashcardsListActivity list = launch();
        // A long press starts action mode, and its move-to-archive item sets the deck's archive to
        // 1.
        row(list, "Old deck").performLongClick();
        settle();
        actionItem(list, R.id.action_move_to_archive);
        assertEquals(1, new FlashcardsData(list).listByArchive(0x20, 1).size());

        // The archive screen is reached from the list menu, and its unarchive action returns the
        // deck to archive 0.
        menu(list, R.id.action_archive);
        FlashcardsArchiveActivity archive = follow(list, FlashcardsArchiveActivity.class);
        row(archive, "Old deck").performLongClick();
        settle();
        actionItem(archive, R.id.action_unarchive);
        assertEquals(1, new FlashcardsData(archive).listByArchive(0x20, 0).size());

        // The deck is archived again directly so that a freshly started archive screen can show it
        // for the delete action.
        new FlashcardsData(archive).archive(id, 1);
        FlashcardsArchiveActivity archive2 = start(FlashcardsArchiveActivity.class, new Intent());
        row(archive2, "Old deck").performLongClick();
        settle();
        actionItem(archive2, R.id.action_delete);
        assertTrue(new FlashcardsData(archive2).getFlashcards(id).isEmpty());
    }

    @Test
    public void reviewPromptAfterFiveLaunchesWithinThreeDays() {
        // Five launches leave five entries in ReviewUtils' history, and with that history a back
        // press shows the review dialog instead of just closing.
        for (int i = 0; i < 4; i++) {
            launch();
        }
        FlashcardsListActivity list = launch();
        assertEquals(5, ReviewUtils.getHistory(list).length());
        list.onBackPressed();
        settle();
        ReviewDialogFragment dialog = (ReviewDialogFragment) list.getSupportFragmentManager().findFragmentByTag(ReviewDialogFragment.TAG);
        assertNotNull(dialog);
        // The dialog carries the feedback URL as an argument, and its positive button both opens
        // that URL and finishes the list.
        assertEquals(list.getString(R.string.url_flashcards), dialog.requireArguments().getString("key_url"));
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(list.isFinishing());
        assertEquals(Uri.parse(list.getString(R.string.url_flashcards)), shadowOf(list).getNextStartedActivity().getData());
    }

    @Test
    public void nightModeFeedbackAndAdsFollowThePremiumFlag() {
        addDeck("Deck");
        FlashcardsListActivity list = launch();
        // Without a purchase the list shows an ad row among the decks.
        assertTrue(rowsText(list).contains("Ad"));
        // Toggling night mode stores the preference and leads to a new list activity, whose theme
        // resolves the text colour to the night resource.
        menu(list, R.id.action_night_mode);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(list).getBoolean(list.getString(R.string.shared_preferences_key_night_mode), false));
        FlashcardsListActivity night = follow(list, FlashcardsListActivity.class);
        android.util.TypedValue value = new android.util.TypedValue();
        night.getTheme().resolveAttribute(R.attr.highEmphasisTextColor, value, true);
        assertEquals(R.color.night_high_emphasis, value.resourceId);

        menu(night, R.id.action_feedback);
        assertEquals(Uri.parse(night.getString(R.string.url_flashcards)), shadowOf(night).getNextStartedActivity().getData());
        // The Studyplus menu item is visible only after the setting is on and onResume has run,
        // and it opens an intent aimed at the Studyplus app package.
        PreferenceManager.getDefaultSharedPreferences(night).edit().putBoolean(night.getString(R.string.shared_preferences_key_settings_studyplus), true).apply();
        night.onResume();
        assertTrue(night.toolbar.getMenu().findItem(R.id.action_studyplus).isVisible());
        menu(night, R.id.action_studyplus);
        assertTrue(shadowOf(night).getNextStartedActivity().getDataString().contains("jp.studyplus.android.app"));

        // A purchase of the ad-removal sku is placed in the billing stub before a new launch,
        // which then records key_premium_upgrade_purchased; after the resume, no ad row is listed.
        com.android.billingclient.api.BillingClient.purchases.add(
                new com.android.billingclient.api.Purchase(night.getString(R.string.sku_ads_removal_option), "token", true));
        FlashcardsListActivity premium = launch();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(night).getBoolean(night.getString(R.string.key_premium_upgrade_purchased), false));
        premium.onResume();
        settle();
        assertFalse(rowsText(premium).contains("Ad|"));
    }
}
