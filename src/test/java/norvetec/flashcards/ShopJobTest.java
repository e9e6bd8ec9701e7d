/*
 * Robolectric tests of the card-set shop with Japanese resources, following a user from the deck
 * list through the store, a series and a set's detail page to a downloaded deck, and checking the
 * paid path and note links. Downloads are confirmed in CardSetCatalog (row id and status),
 * FlashcardsData (title and total) and AdHelper (card count); paid flows go through the Billing
 * stub, which always answers cancelled. Back navigation is read from the next started activity the
 * Robolectric shadow recorded.
 */
package norvetec.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.appindexing.FirebaseAppIndex;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import app.catalog.AdHelper;
import app.catalog.CardSetCatalog;
import app.catalog.FlashcardsData;
import norvetec.flashcards.ui.FlashcardListActivity;
import norvetec.flashcards.ui.FlashcardsListActivity;
import norvetec.flashcards.ui.shop.ShopActivity;
import norvetec.flashcards.ui.shop.ShopDetailActivity;
import norvetec.flashcards.ui.shop.ShopSeriesActivity;

@Config(qualifiers = "ja")
public class ShopJobTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Opens a set's detail page as if reached from a series screen, through the REFERRER_NAME
     * extra.
     */
    private ShopDetailActivity detail(String id) {
        return start(ShopDetailActivity.class, new Intent().putExtra("norvetec.intent.extra.ID", id)
                .putExtra("norvetec.intent.extra.REFERRER_NAME", "ShopSeriesActivity"));
    }

    @Test
    public void browseSeriesPreviewAndDownloadAFreeSet() {
        FlashcardsListActivity list = start(FlashcardsListActivity.class, new Intent());
        click(list, R.id.fab);
        // The store entry lives in a bottom sheet dialog, not the activity's views, hence
        // dialogView.
        dialogView(R.id.bottom_sheet_flashcards_new_item_store).performClick();
        settle();
        ShopActivity shop = follow(list, ShopActivity.class);
        String shown = rowsText(shop);
        assertTrue(shown, shown.contains(CardSetCatalog.getSeriesTitle(shop, 3)));
        assertTrue(shown, shown.contains(shop.getString(R.string.free)));

        row(shop, CardSetCatalog.getSeriesTitle(shop, 3)).performClick();
        settle();
        ShopSeriesActivity series = follow(shop, ShopSeriesActivity.class);
        assertEquals(11, series.shopItems.size());
        row(series, "難読漢字クイズ 鳥の名前").performClick();
        settle();
        ShopDetailActivity detail = follow(series, ShopDetailActivity.class);
        String preview = rowsText(detail);
        assertTrue(preview, preview.contains("Example Studio|"));
        assertTrue(preview, preview.contains("|4|"));
        assertTrue(preview, preview.contains("雲雀|"));
        // Clicking a preview card must bring its back text into the rows.
        row(detail, "雲雀|").performClick();
        settle();
        assertTrue(rowsText(detail).contains("ひばり|"));

        // The free button downloads the set; the deck, its four cards and the download-complete
        // status must then be stored under the catalog id.
        row(detail, "難読漢字クイズ 鳥の名前").findViewById(R.id.shop_detail_button_free).performClick();
        settle();
        assertTrue(detail.isCompleteVisible());
        long deckId = new CardSetCatalog(app).getDownloadedRowId("hard_to_read_kanji_quiz_bird_name_ja");
        Map<String, Object> deck = new FlashcardsData(app).getFlashcards(deckId);
        assertEquals("難読漢字クイズ 鳥の名前", deck.get("title"));
        assertEquals(4, deck.get("total"));
        assertEquals(4, new AdHelper(app).countCards(deckId));
        assertEquals(app.getString(R.string.download_complete), new CardSetCatalog(app).getStatusById("hard_to_read_kanji_quiz_bird_name_ja"));

        // Closing the completion view lets the set's open button start the deck's card list.
        click(detail, R.id.complete_button);
        row(detail, "難読漢字クイズ 鳥の名前").findViewById(R.id.shop_detail_button_open).performClick();
        settle();
        FlashcardListActivity opened = follow(detail, FlashcardListActivity.class);
        assertTrue(rowsText(opened).contains("雲雀|"));
    }

    @Test
    public void paidSetAsksBillingWhichAnswersUnpaid() {
        String sku = "english_for_elementary_creature_ja";
        // Only SKU details a test adds reach the detail page, so this entry supplies the ¥120
        // price the paid row is found by.
        BillingClient.skuDetails.add(new SkuDetails(sku, "生き物編", "", "¥120"));
        ShopDetailActivity detail = detail(sku);
        View paid = row(detail, "¥120").findViewById(R.id.shop_detail_button_paid);
        assertEquals(View.VISIBLE, paid.getVisibility());
        // The stub ends every billing flow as cancelled, so nothing is downloaded: the row id
        // stays 0 and the status stays paid.
        paid.performClick();
        settle();
        assertEquals(0L, new CardSetCatalog(app).getDownloadedRowId(sku));
        assertEquals(app.getString(R.string.paid), new CardSetCatalog(app).getStatusById(sku));
        assertFalse(detail.isCompleteVisible());
    }

    @Test
    public void noteLinkOpensItsSetAndBackFollowsTheReferrer() {
        ShopDetailActivity detail = start(ShopDetailActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://note.mu/sample-publisher/n/neeeeb4bdfe4b?from=share")));
        assertEquals("world_flag_card_g7_ja", detail.queryText);
        assertTrue(rowsText(detail).contains("世界の国旗カード G7編"));
        assertEquals("https://note.mu/sample-publisher/n/neeeeb4bdfe4b", detail.getNoteUrl());
        List<com.google.firebase.appindexing.Indexable> indexed = FirebaseAppIndex.getInstance().indexables;
        assertEquals(detail.getNoteUrl(), indexed.get(indexed.size() - 1).url);
        // With no referrer extra, back finishes and starts ShopSeriesActivity for series 0.
        detail.onBackPressed();
        settle();
        assertTrue(detail.isFinishing());
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShopSeriesActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("norvetec.intent.extra.SERIES", -1));

        // A note link with no id after /n/ finishes the page at once.
        ShopDetailActivity noId = start(ShopDetailActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://note.mu/sample-publisher/n/")));
        assertTrue(noId.isFinishing());

        // With FlashcardsListActivity as referrer, back only finishes and starts nothing.
        ShopActivity shop = start(ShopActivity.class, new Intent().putExtra("norvetec.intent.extra.REFERRER_NAME", "FlashcardsListActivity"));
        shop.onBackPressed();
        assertTrue(shop.isFinishing());
        assertEquals(null, shadowOf(shop).getNextStartedActivity());
    }
}
