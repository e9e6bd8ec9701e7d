/*
 * Renders one series' products from ShopSeriesActivity.shopItems. Around them it adds a header, a
 * footer and, when ads are on and the list is non-empty, ad rows that are computed, not stored.
 * Each ad comes before a run of up to ten products. Count, view type and bind each ask
 * BaseApplication.shouldShowAds separately, and all three must get the same answer for the rows to
 * line up. Product rows take their status from the row map and open ShopDetailActivity with
 * request code 12289, and ad rows host the single banner inherited from AdAdapter.
 */
package g.a.b.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import norvetec.flashcards.BaseApplication;
import norvetec.flashcards.R;
import norvetec.flashcards.ui.shop.ShopDetailActivity;
import norvetec.flashcards.ui.shop.ShopSeriesActivity;

import androidx.fragment.app.FragmentActivity;

import app.flashcards.ui.base.AdAdapter;

import java.util.Map;

/**
 * Series list adapter. Rows are derived from shopItems rather than stored, so getItemCount(),
 * getItemViewType() and the index math in onBindViewHolder() must agree on where ads fall.
 */
public class ShopSeriesAdapter extends AdAdapter {
    public final ShopSeriesActivity activity;

    public ShopSeriesAdapter(ShopSeriesActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    // Item count: header, items, footer and, when ads are shown, one ad slot per ten items.
    @Override
    public int getItemCount() {
        // Position 0 is always the header, even when shopItems is empty, so the count is never
        // below two.
        int count = 1; // HeaderItem
        // The header and footer are not in shopItems; they are added around it here.
        count += activity.shopItems.size();
        count += 1; // FooterItem
        // Ads are counted only when shown and when there is at least one product, matching the
        // same two checks in getItemViewType and onBindViewHolder.
        if (BaseApplication.shouldShowAds(context)) {
            if (activity.shopItems.size() > 0) {
                // Adds n/10+1 ads. For example, 10 items give 1+10+1+2 = 14 rows: header 0, ad 1,
                // items 2-11, ad 12, footer 13. With 9 items there are 12 rows and one ad.
                count += activity.shopItems.size() / 10 + 1; // AdItem
            }
        }
        return count;
    }

    // View type: 0 item, 1 header, 2 footer, 3 ad.
    @Override
    public int getItemViewType(int position) {
        int itemViewType = 0;
        // The header and footer are tested first, so those two positions never become ads.
        if (0 == position) {
            itemViewType = 1;
        } else if (getItemCount() - 1 == position) {
            itemViewType = 2;
        } else {
            if (BaseApplication.shouldShowAds(context)) {
                if (activity.shopItems.size() > 0) {
                    // With ads on, positions 1, 12, 23 and so on (position % 11 == 1) are ads, and
                    // every other middle position is a product.
                    if (1 == (position % 11)) {
                        itemViewType = 3;
                    }
                }
            }
        }
        return itemViewType;
    }

    // Binds a row of the given position.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        View view = viewHolder.itemView;
        Map<String, Object> item;
        int itemViewType = viewHolder.getItemViewType();
        switch (itemViewType) {
            // Same shared-banner handling as ShopAdapter, using the series unit ids.
            case 3: {
                ((TextView) view.findViewById(R.id.ads_label_suggested_for_you))
                        .setTextColor(ContextCompat.getColor(context, activity.getMediumEmphasisColorRes()));
                ViewGroup adsContainer = view.findViewById(R.id.ads_container);
                if (adsContainer.getChildCount() > 0) {
                    adsContainer.removeAllViews();
                }
                if (null == adView) {
                    if (BaseApplication.isTablet((FragmentActivity) context)) {
                        adView = BaseApplication.buildAdFullBanner(context, R.string.ad_mob_ad_unit_id_shop_series_full);
                    } else {
                        adView = BaseApplication.buildAdBanner(context, R.string.ad_mob_ad_unit_id_shop_series);
                    }
                    if (null == adView) {
                        break;
                    }
                } else {
                    ViewGroup parent = ((ViewGroup) adView.getParent());
                    if (null != parent) {
                        parent.removeView(adView);
                    }
                }
                adsContainer.addView(adView);
                break;
            }
            case 0: {
                // Skip the header and the ad slots placed before this position.
                int itemIndex = position - 1;
                if (BaseApplication.shouldShowAds(context)) {
                    if (activity.shopItems.size() > 0) {
                        // With ads on, 1 is subtracted for the ad at position 1 and
                        // (position-1)/11 for the ads at 12, 23 and so on. For example, position 2
                        // gives 0, position 11 gives 9, and position 13 gives 13-1-1-1 = 10.
                        itemIndex--;
                        itemIndex -= (position - 1) / 11;
                    }
                }
                item = activity.shopItems.get(itemIndex);
                int icon = (int) item.get("icon");
                ((ImageView) view.findViewById(R.id.shop_item_icon)).setImageResource(icon);
                String title = (String) item.get("title");
                ((TextView) view.findViewById(R.id.shop_item_title)).setText(title);
                String description = (String) item.get("description");
                ((TextView) view.findViewById(R.id.shop_item_description)).setText(description);
                // Unlike ShopAdapter, the status is read from the row map's status entry rather
                // than from a data helper; its text picks the colour the same way.
                String status = (String) item.get("status");
                TextView statusView = view.findViewById(R.id.shop_item_status);
                statusView.setText(status);
                int statusTextColor;
                if (activity.getString(R.string.free).equals(status)) {
                    statusTextColor = R.color.deep_purple_300;
                    statusView.setTextColor(ContextCompat.getColor(context, statusTextColor));
                } else if (activity.getString(R.string.paid).equals(status)) {
                    statusTextColor = R.color.red_a200;
                    statusView.setTextColor(ContextCompat.getColor(context, statusTextColor));
                } else if (activity.getString(R.string.download_complete).equals(status)) {
                    statusTextColor = R.color.green_400;
                    statusView.setTextColor(ContextCompat.getColor(context, statusTextColor));
                } else {
                    statusTextColor = R.color.orange;
                    statusView.setTextColor(ContextCompat.getColor(context, statusTextColor));
                }

                // Opens the detail screen with ShopSeriesActivity as the referrer name and the
                // same request code as the main shop list.
                String id = (String) item.get("_id");
                view.setOnClickListener(v -> {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("norvetec.intent.extra.ID", id);
                    intent.putExtra("norvetec.intent.extra.REFERRER_NAME", "ShopSeriesActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivityForResult(intent, 12289);
                });
                break;
            }
        }
    }

    // Creates a row view for the given view type.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            // Only types 0 and 3 are bound; unknown types fall through to the product layout.
            default:
            case 0: {
                view = inflater.inflate(R.layout.shop_item, viewGroup, false);
                break;
            }
            case 1: {
                view = inflater.inflate(R.layout.flashcard_list_item_header, viewGroup, false);
                break;
            }
            case 2: {
                view = inflater.inflate(R.layout.shop_footer, viewGroup, false);
                break;
            }
            case 3: {
                view = inflater.inflate(R.layout.ads, viewGroup, false);
                break;
            }
        }
        return new ViewHolder(view);
    }
}
