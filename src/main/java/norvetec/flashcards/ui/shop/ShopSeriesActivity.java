/*
 * Shows the sets of one series, chosen by the SERIES extra, in a list. Its adapter reads the
 * shopItems that onResume reloads on every resume. The referrer extra decides where back leads.
 */
package norvetec.flashcards.ui.shop;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import g.a.b.shop.ShopSeriesAdapter;
import g.a.b.shop.ShopState;
import app.catalog.CardSetCatalog;
import app.logging.ReviewUtils;

import norvetec.flashcards.R;

/**
 * Lists every set of one series, with its status.
 */
public class ShopSeriesActivity extends ShopState {

  public int series;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shop);
    Intent intent = getIntent();
    // A missing extra gives series 0.
    series = intent.getIntExtra("norvetec.intent.extra.SERIES", 0);
    // Without this extra, referrerName keeps whatever ShopState set.
    if (intent.hasExtra("norvetec.intent.extra.REFERRER_NAME")) {
      referrerName = intent.getStringExtra("norvetec.intent.extra.REFERRER_NAME");
    }
    initToolbar().setOnClickListener(v -> animateRecyclerScroll());
    setTitle(CardSetCatalog.getSeriesTitle(activity, series));
    setHomeIcon(R.drawable.outline_arrow_left_bold_white_24, R.color.white);
    recyclerView = findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    adapter = new ShopSeriesAdapter(this, activity);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The statuses are read again on every resume, so a set downloaded on the detail screen shows
    // as downloaded on return.
    shopItems = getDataHelper().getCardSets(series);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onBackPressed() {
    // Without a referrer, back opens the shop.
    if (ReviewUtils.isNullOrEmpty(referrerName)) {
      // FLAG_ACTIVITY_CLEAR_TOP brings an existing shop activity to the front and closes the
      // activities above it, instead of stacking a second shop.
      Intent intent = new Intent(activity, ShopActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivityForResult(intent, 12289);
    }
    // In both cases, back is then dispatched as usual.
    getOnBackPressedDispatcher().onBackPressed();
  }
}
