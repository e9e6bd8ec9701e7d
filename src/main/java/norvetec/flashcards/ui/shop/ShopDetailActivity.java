/*
 * Shows one catalog card set. It works out which set to show from a web link or an intent extra,
 * loads that set's CSV from the app assets to build a preview list, and handles buying the set and
 * saving it to the user's flashcards. onCreate puts the product map into detailItems as element 0.
 * onResume then reads that map's file_name on a background thread and passes the CSV text to
 * importFromCsv on the UI thread, which rebuilds detailItems around that first element and keeps
 * the full card list in items. The billing callbacks update status and price and refresh row 0,
 * and a confirmed purchase runs download on a worker thread, which writes every card in items to
 * storage.
 */
package norvetec.flashcards.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.Indexables;

import norvetec.flashcards.BaseApplication;
import norvetec.flashcards.R;

import app.catalog.CardSetCatalog;
import app.logging.CrashlyticsLogger;
import app.logging.ReviewUtils;
import app.flashcards.ui.base.BillingActivity;
import g.a.b.shop.ShopDetailAdapter;
import g.a.b.shop.ShopDetailAdsItem;
import g.a.b.shop.ShopDetailAdsSlot;
import g.a.b.shop.ShopDetailFooterItem;
import g.a.b.shop.ShopDetailHeaderItem;
import g.a.b.shop.ShopState;
import support.util.ads.helper.AdBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ShopDetailActivity extends ShopState {

    /**
     * Key used to read the display text from each card map when productNames is built. onCreate
     * replaces the default with the product's collection_side value.
     */
    public String collectionSide = "front";
    /**
     * First lines of all cards joined with " / ". Each importFromCsv callback rebuilds it from
     * scratch.
     */
    public String productNames = "";
    /**
     * Price text from the last SKU details that had a non-empty price. It stays empty until
     * onSkuDetailsLoaded receives one.
     */
    public String skuDescription = "";
    public SkuDetails skuDetails = null;
    /**
     * Rows shown by the adapter. Element 0 is always the product map added in onCreate, and
     * importFromCsv depends on that when it rebuilds the list.
     */
    public final List<Map<String, Object>> detailItems = new ArrayList<>();
    public String provider;
    public String providedDate;
    public String status;
    public String localeName;
    /**
     * Holds the value returned by getDownloadedRowId for queryText. onResume compares it with a
     * fresh read to detect changes made while the screen was hidden.
     */
    public long lastModified;

    /**
     * The progress indicator is shown on the calling thread first. download then runs on a new
     * thread because it writes every card to storage.
     */
    public static void startDownload(ShopDetailActivity activity) {
        activity.showProgress();
        new Thread(() -> activity.download()).start();
    }

    /**
     * Returns a billing response code. When either the billing client or the activity reference is
     * missing, it logs the problem and returns 6 without starting any flow.
     */
    public static int launchBillingFlow(ShopDetailActivity activity, SkuDetails skuDetails) {
        int launchBillingFlowResponse;
        if (activity.billingClient == null) {
            activity.logError("BossAppCompatActivity", "launchBillingFlowInApp: mBillingClient is null...");
            // BillingResponseCode.ERROR
            launchBillingFlowResponse = 6;
            activity.logError("BossAppCompatActivity", "launchBillingFlowInApp: end");
        } else if (activity.activity == null) {
            activity.logError("BossAppCompatActivity", "launchBillingFlowInApp: mContext is null...");
            launchBillingFlowResponse = 6;
            activity.logError("BossAppCompatActivity", "launchBillingFlowInApp: end");
        } else {
            // Builds the flow parameters from the given SKU details and returns the immediate
            // response code of the launch unchanged.
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            launchBillingFlowResponse = activity.billingClient.launchBillingFlow(activity.activity, billingFlowParams).getResponseCode();
        }
        return launchBillingFlowResponse;
    }

    public static void onAcknowledgePurchaseResponse(BillingResult responseBillingResult) {
        int responseCode = responseBillingResult.getResponseCode();
    }

    /**
     * Uses the same title and URL on every call, so the action ended in onStop matches the one
     * started in onStart as long as titleText and queryText stay unchanged.
     */
    public final Action buildAction() {
        return Actions.newView(this.titleText, this.getNoteUrl());
    }

    /**
     * Scans every card set in the catalog for an "_id" equal to queryText and appends that set's
     * note_id to the fixed prefix. An empty queryText or no match returns the bare prefix.
     * onCreate performs the reverse lookup, from note_id to _id.
     */
    public final String getNoteUrl() {
        StringBuilder s = new StringBuilder("https://note.mu/sample-publisher/n/");
        String noteId = "";
        if(!ReviewUtils.isNullOrEmpty(queryText)) {
            for (List<Map<String, Object>> cardSets : CardSetCatalog.allCardSets) {
                for (Map<String, Object> cardSet : cardSets) {
                    if(queryText.equals(cardSet.get("_id"))){
                        noteId = (String) cardSet.get("note_id");
                        // The first match wins, so later sets with the same _id are never reached.
                        return s.append(noteId).toString();
                    }
                }
            }
        }
        return s.append(noteId).toString();
    }

    /**
     * Parses the CSV through importCsv. Its callback replaces the list with a preview of only the
     * first size cards and keeps every card in items for download. A null or empty result closes
     * the screen.
     */
    public final void importFromCsv(String csv) {
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "importFromCsv: start");
        this.importCsv(csv, flashcards -> {
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "importFromCsv: onSuccess: start");
            if (null == flashcards) {
                CrashlyticsLogger.logNamed("ShopDetailActivity", "importFromCsv: onSuccess: flashcards is null...");
                ShopDetailActivity.this.finish();
                CrashlyticsLogger.logNamed("ShopDetailActivity", "importFromCsv: onSuccess: end");
                return;
            }
            int len = flashcards.size();
            if (0 == len) {
                CrashlyticsLogger.logNamed("ShopDetailActivity", "importFromCsv: onSuccess: flashcards is empty...");
                ShopDetailActivity.this.finish();
                CrashlyticsLogger.logNamed("ShopDetailActivity", "importFromCsv: onSuccess: end");
                return;
            }
            // Preview length grows with the card count. For len 1, half is 0, so size is 1. For
            // len 5, size is 2. For len 9, half is 4, capped at 3. For len 15, size is 60/10-1=5.
            // For len 19, size is 76/10-1=6. For len 20, size is 6. For len 40, size is 12, capped
            // at 10.
            int size;
            if (10 > len) {
                int half = len / 2;
                if(1 > half) size = 1;
                else if(3 >= half) size = half;
                else size = 3;
            } else if (20 > len) {
                size = len * 4 / 10 - 1;
            } else {
                size = len * 3 / 10;
                if (10 < size) {
                    size = 10;
                }
            }
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "importFromCsv: onSuccess: size: " + size);
            // The product map from onCreate is saved before clearing so it stays at index 0 ahead
            // of the rebuilt rows.
            Map<String, Object> map = ShopDetailActivity.this.detailItems.get(0);
            ShopDetailActivity.this.detailItems.clear();
            ShopDetailActivity.this.detailItems.add(map);
            // size reaches 10 only once len is at least 34 (34*3/10=10, while 33*3/10=9), so
            // smaller sets never get this top ad row.
            if(10 <= size && BaseApplication.shouldShowAds(ShopDetailActivity.this.activity)){
                ShopDetailActivity.this.detailItems.add(new ShopDetailAdsItem(ShopDetailActivity.this));
            }
            ShopDetailActivity.this.detailItems.add(new ShopDetailHeaderItem(ShopDetailActivity.this));
            for (int i=0;i<size;i++) {
                map = flashcards.get(i);
                // view_type 0 marks preview card rows, as opposed to the 16 given to the product
                // map in onCreate.
                map.put("view_type", 0);
                ShopDetailActivity.this.detailItems.add(map);
            }
            if(BaseApplication.shouldShowAds(ShopDetailActivity.this.activity)){
                ShopDetailActivity.this.detailItems.add(new ShopDetailAdsSlot(ShopDetailActivity.this));
            }
            ShopDetailActivity.this.detailItems.add(new ShopDetailFooterItem(ShopDetailActivity.this));
            ShopDetailActivity.this.productNames = "";
            for(Map<String, Object> flashcard : flashcards){
                if(!ReviewUtils.isNullOrEmpty(ShopDetailActivity.this.productNames)){
                    ShopDetailActivity.this.productNames += " / ";
                }
                // Only the text before the first newline of each card's collectionSide field is
                // used.
                ShopDetailActivity.this.productNames += ((String) flashcard.get(collectionSide)).split("\n")[0];
            }
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "importFromCsv: onSuccess: mProducts: " + ShopDetailActivity.this.detailItems);
            ShopDetailActivity.this.adapter.notifyDataSetChanged();
            // items is assigned after the list is rebuilt. onResume treats a non-empty items as
            // "CSV already imported" and skips reloading.
            ShopDetailActivity.this.items = flashcards;
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "importFromCsv: onSuccess: end");
        });
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "importFromCsv: end");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_shop_detail);
        this.setTitle(R.string.detail);
        // Tapping the toolbar scrolls the list.
        this.initToolbar().setOnClickListener(view -> ShopDetailActivity.this.animateRecyclerScroll());
        this.setHomeIcon(R.drawable.outline_arrow_left_bold_white_24, R.color.white);
        this.recyclerView = this.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is attached before any data exists. detailItems stays empty until the
        // product map is added further down.
        this.recyclerView.setAdapter(this.adapter = new ShopDetailAdapter(this, this.activity));
        Intent intent = this.getIntent();
        String action = intent.getAction();
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "onCreate: action: " + action);
        // Web-link launch: the set is identified by the note id in the URL rather than by an
        // extra.
        if(Intent.ACTION_VIEW.equals(action)) {
            String uri = intent.getDataString();
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "onCreate: uri: " + uri);
            if (null != uri && uri.contains("https") && uri.contains("note.mu") && uri.contains("/sample-publisher/n/")) {
                // Takes the text after the path marker, then cuts off any query string and further
                // path segments. For example, ".../n/abc123/?x=1" yields "abc123". Index 1 always
                // exists because the marker was checked above.
                String noteId = uri.split("/sample-publisher/n/", -1)[1];
                noteId = noteId.split(Pattern.quote("?"), -1)[0];
                noteId = noteId.split("/", -1)[0];
                CrashlyticsLogger.logLabeled("ShopDetailActivity", "onCreate: noteId: " + noteId);
                // Cleared so that an unknown note id leaves queryText empty, which lets the ID
                // extra below take over.
                this.queryText = "";
                if(!ReviewUtils.isNullOrEmpty(noteId)) {
                    // The labeled break leaves both loops at the first set whose note_id matches.
                    search:
                    for (List<Map<String, Object>> cardSets : CardSetCatalog.allCardSets) {
                        for (Map<String, Object> cardSet : cardSets) {
                            if (noteId.equals(cardSet.get("note_id"))) {
                                this.queryText = (String) cardSet.get("_id");
                                break search;
                            }
                        }
                    }
                }
                CrashlyticsLogger.logLabeled("ShopDetailActivity", "onCreate: mProductId: " + this.queryText);
            }
        }
        // The ID extra is consulted only when the link gave no id.
        if(ReviewUtils.isNullOrEmpty(queryText) && intent.hasExtra("norvetec.intent.extra.ID")) {
            this.queryText = intent.getStringExtra("norvetec.intent.extra.ID");
        }
        if(!ReviewUtils.isNullOrEmpty(queryText)){
            Map<String, Object> product = this.getDataHelper().getCardSetById(queryText);
            // view_type 16 marks the product map, which sits at index 0 of detailItems.
            product.put("view_type", 16);
            this.titleText = (String) product.get("title");
            this.series = (Integer) product.get("series");
            this.provider = (String) product.get("provider");
            this.providedDate = (String) product.get("provided date");
            this.collectionSide = (String) product.get("collection_side");
            this.status = (String) product.get("status");
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "onCreate: mProductStatus: " + this.status);
            // Only "ja" gets a named locale. Any other value, including a missing one, shows the
            // unknown string.
            if("ja".equals((String) product.get("locale"))){
                this.localeName = this.getString(R.string.japanese);
            } else {
                this.localeName = this.getString(R.string.unknown);
            }
            // Baseline that onResume compares against.
            this.lastModified = this.getDataHelper().getDownloadedRowId(this.queryText);
            if(intent.hasExtra("norvetec.intent.extra.REFERRER_NAME")){
                this.referrerName = intent.getStringExtra("norvetec.intent.extra.REFERRER_NAME");
            }
            Bundle bundle = new Bundle();
            bundle.putString("item_id", this.queryText);
            bundle.putString("item_name", this.titleText);
            bundle.putString("item_category", CardSetCatalog.getSeriesTitle(activity, series));
            FirebaseAnalytics.getInstance(this.activity).logEvent("view_item", bundle);
            // Cleared so the product map is the sole element and lands at index 0.
            ShopDetailActivity.this.detailItems.clear();
            this.detailItems.add(product);
            ShopDetailActivity.this.adapter.notifyDataSetChanged();
        } else {
            // Without an id there is nothing to show, so the screen closes.
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While the completion view is visible, back only hides it and refreshes the rows.
        if (this.isCompleteVisible()) {
            this.animateHide();
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        } else {
            // Without a referrer, the series screen for this set's series is opened with
            // CLEAR_TOP. Normal back handling still runs afterwards in both cases.
            if(ReviewUtils.isNullOrEmpty(this.referrerName)) {
                Intent intent = new Intent(this.activity, ShopSeriesActivity.class);
                intent.putExtra("norvetec.intent.extra.SERIES", this.series);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivityForResult(intent, 12289);
            }
            this.getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "getProducts: start");
        // A non-empty items means the CSV was already imported, so only the status check below
        // runs.
        if(this.items.size() > 0) {
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "getProducts: end");
        } else {
            this.showProgress();
            new Thread(() -> {
                CrashlyticsLogger.logLabeled("ShopDetailActivity", "getProducts: run: start");
                // onCreate closed the screen without adding a product, so there is no file name to
                // read.
                if(ShopDetailActivity.this.detailItems.size() == 0){
                    CrashlyticsLogger.logNamed("ShopDetailActivity", "getProducts: run: mProducts is 0...");
                    ShopDetailActivity.this.finish();
                } else {
                    String fileName = (String) ShopDetailActivity.this.detailItems.get(0).get("file_name");
                    if(ReviewUtils.isNullOrEmpty(fileName)){
                        CrashlyticsLogger.logNamed("ShopDetailActivity", "getProducts: run: fileName is empty...");
                        ShopDetailActivity.this.finish();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        try (InputStream inputStream = ShopDetailActivity.this.getAssets().open(fileName);
                             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                            // readLine strips line endings, so each line gets "\n" again to keep
                            // the CSV rows separate.
                            for (String line = reader.readLine(); null != line; line = reader.readLine()) {
                                sb.append(line).append("\n");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            ShopDetailActivity.this.finish();
                            return;
                        }
                        String csv = sb.toString();
                        CrashlyticsLogger.logLabeled("ShopDetailActivity", "getProducts: run: csv: " + csv);
                        // importFromCsv changes detailItems and notifies the adapter, so it is
                        // posted to the UI thread.
                        ShopDetailActivity.this.runOnUiThread(() -> ShopDetailActivity.this.importFromCsv(csv));
                        CrashlyticsLogger.logLabeled("ShopDetailActivity", "getProducts: run: end");
                    }
                }
            }).start();
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "getProducts: end");
        }
        // Runs on every resume, whichever branch ran above. A changed row id or status since the
        // last check refreshes the whole list.
        long modified = this.getDataHelper().getDownloadedRowId(this.queryText);
        String status = this.getDataHelper().getStatusById(this.queryText);
        if(this.lastModified != modified || !status.equals(this.status)){
            this.lastModified = modified;
            this.status = status;
            this.adapter.notifyDataSetChanged();
        }
    }

    public void download() {
        // The title is cut to the resource limit. With a limit of 20, a 25-character title keeps
        // its first 20 characters.
        int maxTitleLength = this.getResources().getInteger(R.integer.flashcards_name_max_length);
        String title = this.titleText;
        if (maxTitleLength < title.length()){
            title = title.substring(0, maxTitleLength);
        }
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "download: run: title: " + title);
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "download: run: mProductId: " + this.queryText);
        // A returned id below 1 is treated as a failed save: a toast is shown and the screen
        // closes.
        long flashcardsId = this.getFlashcardsData().addFlashcards(this.queryText, title, 128, 0, 2);
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "download: run: flashcardsId: " + flashcardsId);
        if (1 > flashcardsId) {
            this.showLongToast(R.string.saving_failed);
            this.finish();
            CrashlyticsLogger.logNamed("ShopDetailActivity", "download: run: end");
            return;
        }
        this.getFlashcardsData().updateSorting(flashcardsId, 16);
        // Inserts every card in items, not only the preview rows shown in the list.
        for (Map<String, Object> card : this.items) {
            this.getAdHelper().insertCard(flashcardsId, frontText(card), frontNoteText(card), backText(card), backNoteText(card));
        }
        // The total is counted back from storage for this flashcards id rather than taken from
        // items.size().
        int total = this.getAdHelper().countCards(flashcardsId);
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "download: run: total: " + total);
        this.getFlashcardsData().updateTotal(flashcardsId, total);
        this.lastModified = this.getDataHelper().getDownloadedRowId(this.queryText);
        // Status becomes the download-complete string and lastModified is re-read, so the next
        // onResume comparison sees no change.
        this.status = this.getString(R.string.download_complete);
        Bundle bundle = new Bundle();
        bundle.putString("transaction_id", this.queryText);
        FirebaseAnalytics.getInstance(this.activity).logEvent("ecommerce_purchase", bundle);
        // Periods are removed from the downloaded string and the exclamation string is appended to
        // it.
        this.showMessage(this.getString(R.string.downloaded).replace(".", "") + this.getString(R.string.exclamation_point));
    }

    @Override
    public void onBillingReady() {
        super.onBillingReady();
        // Only sets whose status is the paid string need an ownership check against billing.
        if (this.getString(R.string.paid).equals(this.status)) {
            boolean isPurchased = this.isPurchased(this.queryText);
            // Ownership is recorded first, and status is then re-read so it reflects what was
            // stored.
            this.getDataHelper().setNotDownloaded(this.queryText, isPurchased);
            this.status = this.getDataHelper().getStatusById(this.queryText);
            if(isPurchased){
                ShopDetailActivity.this.adapter.notifyItemChanged(0);
            } else {
                // Not owned: price details for queryText are requested so the price can be shown.
                querySkuDetails(this.queryText);
            }
        } else {
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "onBillingSetupFinished: end");
        }
    }

    @Override
    public void onSkuDetailsLoaded(SkuDetails details) {
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "onSkuDetailsResponse: start");
        // A null result or an empty price keeps the earlier skuDescription and skuDetails
        // unchanged.
        if (details == null) {
            return;
        }
        if (ReviewUtils.isNullOrEmpty(details.getPrice())) {
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "onSkuDetailsResponse: end");
            return;
        }
        this.skuDescription = details.getPrice();
        this.skuDetails = details;
        ShopDetailActivity.this.adapter.notifyItemChanged(0);
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "onSkuDetailsResponse: end");
    }

    @Override
    public void handlePurchases(int responseCode, List<Purchase> purchases) {
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "onPurchasesUpdated: start");
        CrashlyticsLogger.logTagged("ShopDetailActivity","onPurchasesUpdated: responseCode: " + responseCode);
        CrashlyticsLogger.logTagged("ShopDetailActivity","onPurchasesUpdated: responseReason: " + AdBuilder.getResponseCodeMessage(responseCode));
        CrashlyticsLogger.logLabeled("ShopDetailActivity","onPurchasesUpdated: purchases: " + purchases);
        // 0: OK, 7: ITEM_ALREADY_OWNED
        if (0 == responseCode || 7 == responseCode) {
            // Only a purchase whose SKU equals queryText counts. The loop stops at the first one.
            boolean purchased = false;
            for (Purchase purchase : purchases){
                String purchaseText = "onPurchasesUpdated: purchase: " + purchase;
                if(this.queryText.equals(purchase.getSku())){
                    purchased = true;
                    this.getDataHelper().setNotDownloaded(this.queryText, true);
                    this.status = this.getDataHelper().getStatusById(this.queryText);
                    // A purchase that is not yet acknowledged is acknowledged with its token. A
                    // missing token throws instead of sending an empty request.
                    if(!purchase.isAcknowledged()){
                        String token = purchase.getPurchaseToken();
                        if(token == null){
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                        String paramsText = "onPurchasesUpdated: purchase: acknowledgePurchaseParams: " + params;
                        billingClient.acknowledgePurchase(params, ShopDetailActivity::onAcknowledgePurchaseResponse);
                    }
                    break;
                }
            }
            // An already-owned response may carry no matching purchase, so ownership is then
            // checked through isPurchased.
            if (!purchased && 7 == responseCode) {
                purchased = this.isPurchased(this.queryText);
                if (purchased) {
                    this.getDataHelper().setNotDownloaded(this.queryText, true);
                    this.status = this.getDataHelper().getStatusById(this.queryText);
                }
            }
            // Row 0 is refreshed for every OK or already-owned response. The download starts only
            // when ownership was confirmed.
            ShopDetailActivity.this.adapter.notifyItemChanged(0);
            if (purchased) {
                this.showProgress();
                new Thread(this::download).start();
            }
            CrashlyticsLogger.logLabeled("ShopDetailActivity","onPurchasesUpdated: end");
        } else if (1 == responseCode) {
            // 1: USER_CANCELED
            CrashlyticsLogger.logPair("ShopDetailActivity", "onPurchasesUpdated: end");
        } else {
            // Any other code is turned into a message and shown through ToastTask on the UI
            // thread.
            String responseReason = AdBuilder.getResponseCodeMessage(responseCode);
            this.runOnUiThread(new BillingActivity.ToastTask(this, responseReason, 1));
            CrashlyticsLogger.logNamed("ShopDetailActivity", "onPurchasesUpdated: end");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Indexes this screen under the set's title and note URL, then starts the view action that
        // onStop ends.
        FirebaseAppIndex.getInstance().update(Indexables.newSimple(this.titleText, this.getNoteUrl()));
        FirebaseUserActions.getInstance().start(this.buildAction());
    }

    @Override
    public void onStop() {
        // The view action is ended before the superclass stop runs.
        FirebaseUserActions.getInstance().end(this.buildAction());
        super.onStop();
    }
}
