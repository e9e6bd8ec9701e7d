/*
 * Renders the shop's top list from ShopActivity.shopItems, where each row is a map whose integer
 * view_type picks both the layout in onCreateViewHolder and the binding in onBindViewHolder.
 * Product rows (0) show icon, title, description and a coloured status, and open
 * ShopDetailActivity on tap. Series rows (5) open ShopSeriesActivity, but only when the series
 * holds two or more card sets. Ad rows (3) host the one banner view inherited from AdAdapter.
 * Header (1) and footer (2) rows are inflated but never bound here, and both kinds of tap start
 * activities for result with request code 12289.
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
import norvetec.flashcards.ui.shop.ShopActivity;
import norvetec.flashcards.ui.shop.ShopDetailActivity;
import norvetec.flashcards.ui.shop.ShopSeriesActivity;

import androidx.fragment.app.FragmentActivity;

import app.catalog.CardSetCatalog;
import app.flashcards.ui.base.AdAdapter;
import app.logging.CrashlyticsLogger;

import java.util.Map;

/**
 * Top shop list adapter. Every row is a map in shopItems with its own view_type, covering header,
 * items, footer, ads and series sections. Positions map straight to list indices.
 */
public class ShopAdapter extends AdAdapter {

    /**
     * Owner of shopItems and of the data helper; the adapter reads the list live on every call, so
     * changes to it must be followed by a notify call on this adapter.
     */
    public final ShopActivity activity;

    /**
     * The context goes to AdAdapter, which provides the context, inflater and adView fields used
     * below.
     */
    public ShopAdapter(ShopActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    // Item count.
    @Override
    public int getItemCount() {
        // One row per map, with no rows added here, so header, footer, section and ad rows must
        // already sit in shopItems as maps of their own.
        return this.activity.shopItems.size();
    }

    // View type: 0 item, 1 header, 2 footer, 3 ad, 5 series section.
    @Override
    public int getItemViewType(int position) {
        // Unboxes the map's view_type Integer; a map without that key throws NullPointerException,
        // so every row map needs one.
        return (int) this.activity.shopItems.get(position).get("view_type");
    }

    // Binds a row of the given position.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Logs position, row map and view type before any cast below can fail, leaving a trail of
        // the last row bound.
        CrashlyticsLogger.logLabeled("ShopActivity", "onBindViewHolder: position: " + position);
        View view = viewHolder.itemView;
        Map<String, Object> item = this.activity.shopItems.get(position);
        CrashlyticsLogger.logLabeled("ShopActivity", "onBindViewHolder: item: " + item);
        TextView statusView;
        // Switches on the type the holder was inflated for, not on a fresh read of the map.
        int viewType = viewHolder.getItemViewType();
        CrashlyticsLogger.logLabeled("ShopActivity", "onBindViewHolder: itemViewType: " + viewType);
        int statusTextColor;
        switch (viewType) {
            case 0: {
                int icon = (int) item.get("icon");
                ((ImageView) view.findViewById(R.id.shop_item_icon)).setImageResource(icon);
                String title = (String) item.get("title");
                CrashlyticsLogger.logLabeled("ShopActivity", "onBindViewHolder: title: " + title);
                ((TextView) view.findViewById(R.id.shop_item_title)).setText(title);
                String description = (String) item.get("description");
                ((TextView) view.findViewById(R.id.shop_item_description)).setText(description);
                // The status text comes from the data helper, not the map, and also picks the
                // colour: the free, paid and download-complete strings give purple, red and green,
                // and any other text gives orange. Every branch sets a colour, so a recycled view
                // never keeps the previous row's.
                String status = this.activity.getDataHelper().getStatus(item);
                statusView = view.findViewById(R.id.shop_item_status);
                statusView.setText(status);
                if (this.activity.getString(R.string.free).equals(status)) {
                    statusTextColor = R.color.deep_purple_300;
                    statusView.setTextColor(ContextCompat.getColor(this.context, statusTextColor));
                } else if (this.activity.getString(R.string.paid).equals(status)) {
                    statusTextColor = R.color.red_a200;
                    statusView.setTextColor(ContextCompat.getColor(this.context, statusTextColor));
                } else if (this.activity.getString(R.string.download_complete).equals(status)) {
                    statusTextColor = R.color.green_400;
                    statusView.setTextColor(ContextCompat.getColor(this.context, statusTextColor));
                } else {
                    statusTextColor = R.color.orange;
                    statusView.setTextColor(ContextCompat.getColor(this.context, statusTextColor));
                }

                // The id is read at bind time and captured by the listener, which replaces any
                // listener left from the holder's previous row; the detail screen receives it as
                // the ID extra, with ShopActivity as referrer.
                String id = (String) item.get("_id");
                view.setOnClickListener(v -> {
                    Intent intent = new Intent(this.context, ShopDetailActivity.class);

                    intent.putExtra("norvetec.intent.extra.ID", id);
                    intent.putExtra("norvetec.intent.extra.REFERRER_NAME", "ShopActivity");
                    // CLEAR_TOP brings an existing ShopDetailActivity in the task to the front and
                    // closes the activities above it, instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.activity.startActivityForResult(intent, 12289);
                });
                break;
            }
            case 3: {
                ((TextView) view.findViewById(R.id.ads_label_suggested_for_you)).setTextColor(ContextCompat.getColor(this.context, this.activity.getMediumEmphasisColorRes()));
                ViewGroup adsContainer = view.findViewById(R.id.ads_container);
                // Empties this recycled container before the shared banner is placed in it.
                if (adsContainer.getChildCount() > 0) {
                    adsContainer.removeAllViews();
                }
                // The banner is built only on first use, with the full-size unit on tablets; the
                // cast assumes the adapter's context is a FragmentActivity.
                if (null == this.adView) {
                    if (BaseApplication.isTablet((FragmentActivity) this.context)) {
                        this.adView = BaseApplication.buildAdFullBanner(this.context, R.string.ad_mob_ad_unit_id_shop_full);
                    } else {
                        this.adView = BaseApplication.buildAdBanner(this.context, R.string.ad_mob_ad_unit_id_shop);
                    }
                    // If no banner could be built, the row stays an empty container and a later
                    // bind tries again.
                    if (null == this.adView) {
                        break;
                    }
                } else {
                    // A view can have only one parent, so the shared banner is detached from the
                    // row it last sat in; addView would throw otherwise.
                    ViewGroup parent = (ViewGroup) this.adView.getParent();
                    if (null != parent) {
                        parent.removeView(this.adView);
                    }
                }
                adsContainer.addView(this.adView);
                break;
            }
            case 5: {
                // The series int put by ShopSectionItem serves both as the title lookup and as the
                // key into the data helper's allCardSets.
                int series = (int) item.get("series");
                ((TextView) view.findViewById(R.id.shop_section_label)).setText(CardSetCatalog.getSeriesTitle(this.context, series));

                View icon = view.findViewById(R.id.shop_section_icon);
                View content = view.findViewById(R.id.shop_section_content);
                // A series with fewer than two card sets has no list of its own.
                if (2 > this.activity.getDataHelper().allCardSets.get(series).size()) {
                    icon.setVisibility(View.GONE);
                    content.setClickable(false);
                } else {
                    icon.setVisibility(View.VISIBLE);
                    content.setClickable(true);
                    content.setOnClickListener(v -> {
                        Intent intent = new Intent(this.context, ShopSeriesActivity.class);
                        // The series screen receives the series number as its SERIES extra, under
                        // the same request code as product taps.
                        intent.putExtra("norvetec.intent.extra.SERIES", series);
                        intent.putExtra("norvetec.intent.extra.REFERRER_NAME", "ShopActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.activity.startActivityForResult(intent, 12289);
                    });
                }
                break;
            }
        }
    }

    // Creates a row view for the given view type.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            // Default shares case 0, so an unknown view type inflates the product layout; the
            // header reuses the general list header layout.
            default:
            case 0: {
                view = this.inflater.inflate(R.layout.shop_item, viewGroup, false);
                break;
            }
            case 1: {
                view = this.inflater.inflate(R.layout.flashcard_list_item_header, viewGroup, false);
                break;
            }
            case 2: {
                view = this.inflater.inflate(R.layout.shop_footer, viewGroup, false);
                break;
            }
            case 3: {
                view = this.inflater.inflate(R.layout.ads, viewGroup, false);
                break;
            }
            case 5: {
                view = this.inflater.inflate(R.layout.shop_section, viewGroup, false);
                break;
            }
        }
        return new ViewHolder(view);
    }
}
