/*
 * Shows a shop list of section headers, each followed by one randomly picked product, with an
 * optional ads row first and a footer last. onCreate wires the list view and adapter, onResume
 * builds the list once on a background thread and publishes it on the UI thread, and saved
 * instance state carries the built list across recreation so it is not rebuilt.
 */
package norvetec.flashcards.ui.shop;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import g.a.b.shop.ShopAdapter;
import g.a.b.shop.ShopAdsItem;
import g.a.b.shop.ShopFooterItem;
import g.a.b.shop.ShopSectionItem;
import g.a.b.shop.ShopState;
import app.logging.CrashlyticsLogger;
import app.logging.ReviewUtils;

import norvetec.flashcards.BaseApplication;
import norvetec.flashcards.R;
import norvetec.flashcards.ui.FlashcardsListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopActivity extends ShopState {

  private static final String TAG = "ShopActivity";
  private static final String EXTRA_PRODUCTS = "products";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shop);
    setTitle(R.string.shop);
    // Tapping the toolbar scrolls the list.
    initToolbar().setOnClickListener(v -> animateRecyclerScroll());
    setHomeIcon(R.drawable.outline_arrow_left_bold_white_24, R.color.white);
    recyclerView = findViewById(R.id.recycler_view);
    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new ShopAdapter(this, activity);
    recyclerView.setAdapter(adapter);
    Intent intent = getIntent();
    // referrerName stays unset when the extra is absent, and onBackPressed depends on that to
    // decide where back goes.
    if (intent.hasExtra("norvetec.intent.extra.REFERRER_NAME")) {
      referrerName = intent.getStringExtra("norvetec.intent.extra.REFERRER_NAME");
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    CrashlyticsLogger.logLabeled(TAG, "onRestoreInstanceState: start");
    super.onRestoreInstanceState(savedInstanceState);
    // The list saved in onSaveInstanceState comes back here; a null result becomes an empty list,
    // which makes onResume rebuild the products.
    shopItems = (List<Map<String, Object>>) savedInstanceState.getSerializable(EXTRA_PRODUCTS);
    if (shopItems == null) {
      shopItems = new ArrayList<>();
      return;
    } else if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    CrashlyticsLogger.logLabeled(TAG, "onRestoreInstanceState: end");
  }

  @Override
  public void onResume() {
    super.onResume();
    CrashlyticsLogger.logLabeled(TAG, "getProducts: start");
    // A non-empty list means it was restored or already built, so only the adapter is refreshed
    // and no new random picks are made.
    if (!shopItems.isEmpty()) {
      adapter.notifyDataSetChanged();
      CrashlyticsLogger.logLabeled(TAG, "getProducts: end");
    } else {
      showProgress();
      new Thread(() -> {
        CrashlyticsLogger.logLabeled(TAG, "getProducts: run: start");
        ArrayList<Map<String, Object>> items = new ArrayList<>();
        // Product building runs off the UI thread, and items is a local list until it is complete.
        if (BaseApplication.shouldShowAds(activity)) {
          items.add(new ShopAdsItem(this));
        }
        // Sections appear in the fixed type order 0, 3, 2, 5, 1, 4, each with its own random
        // product.
        addRandomProduct(items, 0);
        addRandomProduct(items, 3);
        addRandomProduct(items, 2);
        addRandomProduct(items, 5);
        addRandomProduct(items, 1);
        addRandomProduct(items, 4);
        items.add(new ShopFooterItem(this));
        // shopItems is cleared and refilled on the UI thread instead of being reassigned, so the
        // list object stays the same while its contents are swapped.
        runOnUiThread(() -> {
          CrashlyticsLogger.logLabeled(TAG, "getProducts: run: run: start");
          shopItems.clear();
          shopItems.addAll(items);
          adapter.notifyDataSetChanged();
          hideProgress();
          CrashlyticsLogger.logLabeled(TAG, "getProducts: run: run: end");
        });
        CrashlyticsLogger.logLabeled(TAG, "getProducts: run: end");
      }).start();
      CrashlyticsLogger.logLabeled(TAG, "getProducts: end");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    CrashlyticsLogger.logLabeled(TAG, "onSaveInstanceState: start");
    super.onSaveInstanceState(outState);
    outState.putSerializable(EXTRA_PRODUCTS, (Serializable) shopItems);
    CrashlyticsLogger.logLabeled(TAG, "onSaveInstanceState: end");
  }

  @Override
  public void onBackPressed() {
    // With no referrer, the flashcards list is started with CLEAR_TOP so back lands there; the
    // normal back dispatch still runs in both cases.
    if (ReviewUtils.isNullOrEmpty(referrerName)) {
      Intent intent = new Intent(activity, FlashcardsListActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivityForResult(intent, 12289);
    }
    getOnBackPressedDispatcher().onBackPressed();
  }

  // Adds a section header followed by one randomly chosen product of that type.
  public final void addRandomProduct(List<Map<String, Object>> items, int productType) {
    items.add(new ShopSectionItem(this, productType));
    List<Map<String, Object>> products = getDataHelper().getCardSets(productType);
    // Math.random() is in [0, 1), so with 4 products the index is 0 to 3; an empty product list
    // makes get throw.
    int randomPosition = (int) (Math.random() * products.size());
    Map<String, Object> item = products.get(randomPosition);
    // The picked map is copied before view_type is added, so the map returned by getCardSets is
    // left unchanged.
    item = new HashMap<>(item);
    item.put("view_type", 0);
    items.add(item);
  }
}
