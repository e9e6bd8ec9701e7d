package norvetec.flashcards.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.internal.icing.zzhj;
import com.google.android.gms.internal.icing.zzhl;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.internal.Thing;

import norvetec.flashcards.BaseApplication;
import norvetec.flashcards.R;

import f.a.a.a.f_2;
import f.a.a.a.g_2;
import f.a.a.a.i_2;
import f.a.a.a.k_2;
import f.b.d.g.e.m_2;
import f.b.d.g.e.n;
import f.b.d.g.e.o;
import f.b.d.g.e.r;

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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ShopDetailActivity extends ShopState {

    public String collectionSide = "front";
    public String productNames = "";
    public String skuDescription = "";
    public k_2 skuDetails = null;
    public final List<Map<String, Object>> items = new ArrayList<>();
    public String provider;
    public String providedDate;
    public String status;
    public String localeName;
    public long lastModified;

    public static void startDownload(ShopDetailActivity activity) {
        activity.showProgress();
        new Thread(() -> activity.download()).start();
    }

    public static int launchBillingFlow(ShopDetailActivity activity, k_2 skuDetails) {
        int launchBillingFlowResponse;
        if (activity.billingClient == null) {
            activity.logError("BossAppCompatActivity", "launchBillingFlowInApp: mBillingClient is null...");
            // BillingResponseCode.ERROR
            launchBillingFlowResponse = 6;
            activity.logError("BossAppCompatActivity", "launchBillingFlowInApp: end");
        } else if (activity.context == null) {
            activity.logError("BossAppCompatActivity", "launchBillingFlowInApp: mContext is null...");
            launchBillingFlowResponse = 6;
            activity.logError("BossAppCompatActivity", "launchBillingFlowInApp: end");
        } else {
            f_2.a billingFlowParams = new f_2.a();
            ArrayList<k_2> skuDetailsList = new ArrayList<>();
            skuDetailsList.add(skuDetails);
            billingFlowParams.b = skuDetailsList;
            launchBillingFlowResponse = activity.billingClient.c(activity.context, billingFlowParams.a()).a;
        }
        return launchBillingFlowResponse;
    }

    public static void onAcknowledgePurchaseResponse(g_2 responseBillingResult) {
        int responseCode = responseBillingResult.a;
    }

    public final f.b.d.g.a buildAction() {
        String str = this.title;
        String noteUrl = this.getNoteUrl();
        Bundle bundle = new Bundle();
        Preconditions.checkNotNull(str);
        Preconditions.checkNotNull(noteUrl);
        Preconditions.checkNotNull(str, "setObject is required before calling build().");
        Preconditions.checkNotNull(noteUrl, "setObject is required before calling build().");
        f.b.d.g.e.a action = new f.b.d.g.e.a("ViewAction", str, noteUrl, (String) null, new f.b.d.g.e.g_2(true), (f.b.d.g.e.g_2) null, bundle);
        return action;
    }

    public final String getNoteUrl() {
        StringBuilder s = f.a.b.a.a.i("https://note.mu/sample-publisher/n/");
        CardSetCatalog catalog = this.getCatalog();
        String productId = this.productId;
        if(catalog == null){
            throw null;
        }
        String noteId = "";
        if(!ReviewUtils.isNullOrEmpty(productId)) {
            for (List<Map<String, Object>> cardSets : CardSetCatalog.allCardSets) {
                for (Map<String, Object> cardSet : cardSets) {
                    if(productId.equals(cardSet.get("_id"))){
                        noteId = (String) cardSet.get("note_id");
                        return s.append(noteId).toString();
                    }
                }
            }
        }
        return s.append(noteId).toString();
    }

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
            int size;
            if (10 > len) {
                int half = len / 2;
                if(1 > half) size = 1;
                else if(3 >= half) size = half;
                else size = 3;
            } else if (20 > len) {
                size = f.a.b.a.a.a(len, 4, 10, -1);
            } else {
                size = len * 3 / 10;
                if (10 < size) {
                    size = 10;
                }
            }
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "importFromCsv: onSuccess: size: " + size);
            Map<String, Object> map = ShopDetailActivity.this.items.get(0);
            ShopDetailActivity.this.items.clear();
            ShopDetailActivity.this.items.add(map);
            if(10 <= size && BaseApplication.shouldShowAds(ShopDetailActivity.this.context)){
                ShopDetailActivity.this.items.add(new ShopDetailAdsItem(ShopDetailActivity.this));
            }
            ShopDetailActivity.this.items.add(new ShopDetailHeaderItem(ShopDetailActivity.this));
            for (int i=0;i<size;i++) {
                map = flashcards.get(i);
                map.put("view_type", 0);
                ShopDetailActivity.this.items.add(map);
            }
            if(BaseApplication.shouldShowAds(ShopDetailActivity.this.context)){
                ShopDetailActivity.this.items.add(new ShopDetailAdsSlot(ShopDetailActivity.this));
            }
            ShopDetailActivity.this.items.add(new ShopDetailFooterItem(ShopDetailActivity.this));
            ShopDetailActivity.this.productNames = "";
            for(Map<String, Object> flashcard : flashcards){
                if(!ReviewUtils.isNullOrEmpty(ShopDetailActivity.this.productNames)){
                    ShopDetailActivity.this.productNames = f.a.b.a.a.f(new StringBuilder(), ShopDetailActivity.this.productNames, " / ");
                }
                ShopDetailActivity.this.productNames += ((String) flashcard.get(collectionSide)).split("\n")[0];
            }
            CrashlyticsLogger.logLabeled("ShopDetailActivity", f.a.b.a.a.i("importFromCsv: onSuccess: mProducts: ").append(ShopDetailActivity.this.items).toString());
            ShopDetailActivity.this.adapter.notifyDataSetChanged();
            ShopDetailActivity.this.pendingCards = flashcards;
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "importFromCsv: onSuccess: end");
        });
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "importFromCsv: end");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_shop_detail);
        this.setTitle(R.string.detail);
        this.getNavigationButton().setOnClickListener(view -> ShopDetailActivity.this.onNavigationClick());
        this.setHomeIcon(R.drawable.outline_arrow_left_bold_white_24, R.color.white);
        this.recyclerView = this.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(this.adapter = new ShopDetailAdapter(this, this.context));
        Intent intent = this.getIntent();
        String action = intent.getAction();
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "onCreate: action: " + action);
        if(Intent.ACTION_VIEW.equals(action)) {
            String uri = intent.getDataString();
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "onCreate: uri: " + uri);
            if (null != uri && uri.contains("https") && uri.contains("note.mu") && uri.contains("/sample-publisher/n/")) {
                String noteId = uri.split("/sample-publisher/n/")[1];
                noteId = noteId.split(Pattern.quote("?"))[0];
                noteId = noteId.split("/")[0];
                CrashlyticsLogger.logLabeled("ShopDetailActivity", "onCreate: noteId: " + noteId);
                if(this.getCatalog() == null){
                    throw null;
                }
                this.productId = "";
                if(!ReviewUtils.isNullOrEmpty(noteId)) {
                    search:
                    for (List<Map<String, Object>> cardSets : CardSetCatalog.allCardSets) {
                        for (Map<String, Object> cardSet : cardSets) {
                            if (noteId.equals(cardSet.get("note_id"))) {
                                this.productId = (String) cardSet.get("_id");
                                break search;
                            }
                        }
                    }
                }
                CrashlyticsLogger.logLabeled("ShopDetailActivity", f.a.b.a.a.i("onCreate: mProductId: ").append(this.productId).toString());
            }
        }
        if(ReviewUtils.isNullOrEmpty(productId) && intent.hasExtra("norvetec.intent.extra.ID")) {
            this.productId = intent.getStringExtra("norvetec.intent.extra.ID");
        }
        if(!ReviewUtils.isNullOrEmpty(productId)){
            HashMap<String, Object> product = (HashMap<String, Object>) this.getCatalog().getCardById(productId);
            product.put("view_type", 16);
            this.title = (String) product.get("title");
            this.seriesId = (Integer) product.get("series");
            this.provider = (String) product.get("provider");
            this.providedDate = (String) product.get("provided date");
            this.collectionSide = (String) product.get("collection_side");
            this.status = (String) product.get("status");
            CrashlyticsLogger.logLabeled("ShopDetailActivity", f.a.b.a.a.i("onCreate: mProductStatus: ").append(this.status).toString());
            if("ja".equals((String) product.get("locale"))){
                this.localeName = this.getString(R.string.japanese);
            } else {
                this.localeName = this.getString(R.string.unknown);
            }
            this.lastModified = this.getCatalog().getDownloadedRowId(this.productId);
            if(intent.hasExtra("norvetec.intent.extra.REFERRER_NAME")){
                this.referrerName = intent.getStringExtra("norvetec.intent.extra.REFERRER_NAME");
            }
            Bundle bundle = new Bundle();
            bundle.putString("item_id", this.productId);
            bundle.putString("item_name", this.title);
            bundle.putString("item_category", CardSetCatalog.getSeriesTitle(context, seriesId));
            FirebaseAnalytics.getInstance(this.context).a.zza("view_item", bundle);
            ShopDetailActivity.this.items.clear();
            this.items.add(product);
            ShopDetailActivity.this.adapter.notifyDataSetChanged();
        } else {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (this.hasOpenPanel()) {
            this.closePanel();
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        } else {
            if(ReviewUtils.isNullOrEmpty(this.referrerName)) {
                Intent intent = new Intent(this.context, ShopSeriesActivity.class);
                intent.putExtra("norvetec.intent.extra.SERIES", this.seriesId);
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
        if(this.pendingCards.size() > 0) {
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "getProducts: end");
        } else {
            this.showProgress();
            new Thread(() -> {
                CrashlyticsLogger.logLabeled("ShopDetailActivity", "getProducts: run: start");
                if(ShopDetailActivity.this.items.size() == 0){
                    CrashlyticsLogger.logNamed("ShopDetailActivity", "getProducts: run: mProducts is 0...");
                    ShopDetailActivity.this.finish();
                } else {
                    String fileName = (String) ShopDetailActivity.this.items.get(0).get("file_name");
                    if(ReviewUtils.isNullOrEmpty(fileName)){
                        CrashlyticsLogger.logNamed("ShopDetailActivity", "getProducts: run: fileName is empty...");
                        ShopDetailActivity.this.finish();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        try {
                            InputStream inputStream = ShopDetailActivity.this.getAssets().open(fileName);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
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
                        ShopDetailActivity.this.runOnUiThread(() -> ShopDetailActivity.this.importFromCsv(csv));
                        CrashlyticsLogger.logLabeled("ShopDetailActivity", "getProducts: run: end");
                    }
                }
            }).start();
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "getProducts: end");
        }
        long modified = this.getCatalog().getDownloadedRowId(this.productId);
        String status = this.getCatalog().getStatusById(this.productId);
        if(this.lastModified != modified || !status.equals(this.status)){
            this.lastModified = modified;
            this.status = status;
            this.adapter.notifyDataSetChanged();
        }
    }

    public void download() {
        int maxTitleLength = this.getResources().getInteger(R.integer.flashcards_name_max_length);
        String title = this.title;
        if (maxTitleLength < title.length()){
            title = title.substring(0, maxTitleLength);
        }
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "download: run: title: " + title);
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "download: run: mProductId: " + this.productId);
        long flashcardsId = this.getFlashcardStore().insertFlashcards(this.productId, title, 128, 0, 2);
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "download: run: flashcardsId: " + flashcardsId);
        if (1 > flashcardsId) {
            this.showLongToast(R.string.saving_failed);
            this.finish();
            CrashlyticsLogger.logNamed("ShopDetailActivity", "download: run: end");
            return;
        }
        this.getFlashcardStore().updateState(flashcardsId, 16);
        this.downloaded = true;
        for (Map<String, Object> card : this.pendingCards) {
            this.getCardStore().insertCard(flashcardsId, frontText(card), frontNoteText(card), backText(card), backNoteText(card));
        }
        int total = this.getCardStore().countCards(flashcardsId);
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "download: run: total: " + total);
        this.getFlashcardStore().updateTotal(flashcardsId, total);
        this.lastModified = this.getCatalog().getDownloadedRowId(this.productId);
        this.status = this.getString(R.string.download_complete);
        Bundle bundle = new Bundle();
        bundle.putString("transaction_id", this.productId);
        FirebaseAnalytics.getInstance(this.context).a.zza("ecommerce_purchase", bundle);
        this.showMessage(this.getString(R.string.downloaded).replace(".", "") + this.getString(R.string.exclamation_point));
    }

    @Override
    public void onBillingReady() {
        super.onBillingReady();
        if (this.getString(R.string.paid).equals(this.status)) {
            boolean isPurchased = this.isPurchased(this.productId);
            this.getCatalog().setNotDownloaded(this.productId, isPurchased);
            this.status = this.getCatalog().getStatusById(this.productId);
            if(isPurchased){
                ShopDetailActivity.this.adapter.notifyItemChanged(0);
            } else {
                querySkuDetails(this.productId);
            }
        } else {
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "onBillingSetupFinished: end");
        }
    }

    @Override
    public void onSkuDetailsLoaded(k_2 details) {
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "onSkuDetailsResponse: start");
        if (details == null) {
            return;
        }
        if (ReviewUtils.isNullOrEmpty(details.b())) {
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "onSkuDetailsResponse: end");
            return;
        }
        this.skuDescription = details.b();
        this.skuDetails = details;
        ShopDetailActivity.this.adapter.notifyItemChanged(0);
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "onSkuDetailsResponse: end");
    }

    @Override
    public void handlePurchases(int responseCode, List<i_2> purchases) {
        CrashlyticsLogger.logLabeled("ShopDetailActivity", "onPurchasesUpdated: start");
        CrashlyticsLogger.logTagged("ShopDetailActivity","onPurchasesUpdated: responseCode: " + responseCode);
        CrashlyticsLogger.logTagged("ShopDetailActivity","onPurchasesUpdated: responseReason: " + d.a.b.a.a.f0(responseCode));
        CrashlyticsLogger.logLabeled("ShopDetailActivity","onPurchasesUpdated: purchases: " + purchases);
        // 0: OK, 7: ITEM_ALREADY_OWNED
        if (0 == responseCode || 7 == responseCode) {
            boolean purchased = false;
            for (i_2 purchase : purchases){
                String purchaseText = "onPurchasesUpdated: purchase: " + purchase;
                if(this.productId.equals(purchase.b())){
                    purchased = true;
                    this.getCatalog().setNotDownloaded(this.productId, true);
                    this.status = this.getCatalog().getStatusById(this.productId);
                    if(!purchase.c()){
                        f.a.a.a.a params = new f.a.a.a.a();
                        String token = purchase.a();
                        if(token == null){
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        params.a = token;
                        String paramsText = "onPurchasesUpdated: purchase: acknowledgePurchaseParams: " + params;
                        billingClient.a(params, ShopDetailActivity::onAcknowledgePurchaseResponse);
                    }
                    break;
                }
            }
            if (!purchased && 7 == responseCode) {
                purchased = this.isPurchased(this.productId);
                if (purchased) {
                    this.getCatalog().setNotDownloaded(this.productId, true);
                    this.status = this.getCatalog().getStatusById(this.productId);
                }
            }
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
            String responseReason = d.a.b.a.a.f0(responseCode);
            this.runOnUiThread(new BillingActivity.ToastTask(this, responseReason, 1));
            CrashlyticsLogger.logNamed("ShopDetailActivity", "onPurchasesUpdated: end");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        f.b.d.g.b instance;
        synchronized(f.b.d.g.b.class) {
            if(f.b.d.g.b.a == null){
                instance = null;
            } else {
                instance = f.b.d.g.b.a.get();
            }
            if (instance == null) {
                f.b.d.c_2 fBApp = f.b.d.c_2.b();
                fBApp.a();
                Context applicationContext = fBApp.a_4;
                m_2 indexer = new m_2(applicationContext);
                f.b.d.g.b.a = new WeakReference<>(indexer);
                instance = indexer;
            }
        }
        f.b.d.g.d_2[] thingArray = new f.b.d.g.d_2[1];
        String thingName = this.title;
        String thingUrl = this.getNoteUrl();
        Preconditions.checkNotNull(thingName);
        Preconditions.checkNotNull(thingUrl);
        Preconditions.checkNotNull("Thing");
        Preconditions.checkNotEmpty("Thing");
        Bundle bundle = new Bundle();
        Preconditions.checkNotNull(thingUrl);
        Preconditions.checkNotNull(thingName);
        String[] names = new String[]{thingName};
        Preconditions.checkNotNull("name");
        Preconditions.checkNotNull(names);
        String[] trimmedNames = Arrays.copyOf(names, 1);
        if(trimmedNames.length > 0) {
            int index = 0;
            int count = 0;
            // Drop null entries and truncate overlong ones without splitting a surrogate pair
            while (index < Math.min(trimmedNames.length, 100)) {
                trimmedNames[count] = trimmedNames[index];
                if(trimmedNames[index] == null){
                    d.a.b.a.a.p1(new StringBuilder(59).append("String at ").append(index).append(" is null and is ignored by put method.").toString());
                } else {
                    String value = trimmedNames[count];
                    if (value.length() > 20000) {
                        d.a.b.a.a.p1(new StringBuilder(53).append("String at ").append(index).append(" is too long, truncating string.").toString());
                        if (value.length() > 20000) {
                            int end = 20000;
                            if (Character.isHighSurrogate(value.charAt(end - 1))) {
                                if (Character.isLowSurrogate(value.charAt(end))) {
                                    --end;
                                }
                            }
                            value = value.substring(0, end);
                        }
                        trimmedNames[count] = value;
                    }
                    ++count;
                }
                ++index;
            }
            if(count > 0) {
                if((trimmedNames = Arrays.copyOfRange(trimmedNames, 0, count)).length >= 100) {
                    d.a.b.a.a.p1("Input Array of elements is too big, cutting off.");
                    trimmedNames = Arrays.copyOf(trimmedNames, 100);
                }
                bundle.putStringArray("name", trimmedNames);
            }
        } else {
            d.a.b.a.a.p1("String array is empty and is ignored by put method.");
        }
        Bundle bundle2 = new Bundle(bundle);
        boolean metadataFlag = zzhj.zza.zzdx().zzdv();
        int metadataScore = zzhj.zza.zzdx().getScore();
        String metadataText = zzhj.zza.zzdx().zzdw();
        Bundle extras = new Bundle();
        Thing.a metadata;
        metadata = new Thing.a(metadataFlag, metadataScore, metadataText, extras);
        thingArray[0] = new Thing(bundle2, metadata, thingUrl, "Thing");
        m_2 appIndex = (m_2) instance;
        Thing[] things;
        try {
            things = new Thing[1];
            System.arraycopy(thingArray, 0, things, 0, 1);
            if(zzhl.zzeb() && PlatformVersion.isAtLeastKitKat() && appIndex.c != null && things != null && things.length > 0) {
                Context indexContext = appIndex.c;
                f.b.d.g.e.b connector;
                if(Build.VERSION.SDK_INT >= 28){
                    connector = new f.b.d.g.e.c_2(indexContext);
                } else {
                    connector = new f.b.d.g.e.c0(indexContext);
                }
                for (Thing thing : things) {
                    if(thing == null){
                        continue;
                    }
                    Thing.a metadata2 = thing.c;
                    String[] sliceUris;
                    if(metadata2.d != null && metadata2.d.get("sliceUri") instanceof String[]){
                        sliceUris = metadata2.d.getStringArray("sliceUri");
                    } else {
                        sliceUris = null;
                    }
                    boolean hasSliceUri = sliceUris != null && sliceUris.length > 0;
                    Thing.a metadata3 = thing.c;
                    boolean[] grants;
                    if(metadata3.d != null && metadata3.d.get("grantSlicePermission") instanceof boolean[]){
                        grants = metadata3.d.getBooleanArray("grantSlicePermission");
                    } else {
                        grants = null;
                    }
                    boolean grantPermission = grants != null && grants.length > 0 && grants[0];
                    if(hasSliceUri && grantPermission) {
                        String sliceUri = sliceUris[0];
                        for (String packageName : m_2.d) {
                            try {
                                connector.a(packageName, Uri.parse(sliceUri));
                            } catch (Exception e) {
                                String.valueOf(e).length();
                                d.a.b.a.a.s0(5);
                            }
                        }
                    }
                }
            }
        } catch(ArrayStoreException e2) {
            Tasks.forException(new FirebaseAppIndexingInvalidArgumentException("Custom Indexable-objects are not allowed. Please use the 'Indexables'-class for creating the objects."));
            f.b.d.g.c_2 sAppIndexing = f.b.d.g.c_2.a();
            f.b.d.g.a action = this.buildAction();
            ((r)sAppIndexing).b(1, action);
            return;
        }
        f.b.d.g.e.b0 request = new f.b.d.g.e.b0(1, things, null, null, null, null, null);
        o queue = appIndex.b;
        if(queue == null){
            throw null;
        }
        n queueEntry = new n(queue, request);
        queueEntry.b.getTask().addOnCompleteListener(queue, queue);
        final boolean messageLikelyPrimary;
        synchronized (queue.c) {
            messageLikelyPrimary = queue.c.isEmpty();
            queue.c.add(queueEntry);
        }
        if (messageLikelyPrimary) {
            queueEntry.a();
        }

        f.b.d.g.c_2 sAppIndexing = f.b.d.g.c_2.a();
        f.b.d.g.a action = this.buildAction();
        ((r)sAppIndexing).b(1, action);
    }

    @Override
    public void onStop() {
        f.b.d.g.c_2 sAppIndexing = f.b.d.g.c_2.a();
        f.b.d.g.a action = this.buildAction();
        ((r)sAppIndexing).b(2, action);
        super.onStop();
    }
}
