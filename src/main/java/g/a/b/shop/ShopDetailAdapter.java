/*
 * Renders ShopDetailActivity.detailItems, one map per row, for a single card set's detail screen.
 * The details row (16) shows icon, title, series and description. It also shows only the action
 * buttons whose status string equals the activity's status: free or not-downloaded start a
 * download, paid starts billing, and download-complete opens the set's card list. Card rows (0)
 * show one side of a sample card and flip on tap, keeping the current side in the row map. The
 * footer (2) shows provider, date, card count, locale and collection, ad rows (3) host the single
 * inherited banner, and header rows (1) are inflated but not bound.
 */
package g.a.b.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import norvetec.flashcards.BaseApplication;
import norvetec.flashcards.R;
import norvetec.flashcards.ui.FlashcardListActivity;
import norvetec.flashcards.ui.shop.ShopDetailActivity;

import androidx.fragment.app.FragmentActivity;

import app.catalog.CardSetCatalog;
import app.flashcards.ui.base.AdAdapter;
import app.logging.CrashlyticsLogger;
import support.util.ads.helper.AdBuilder;

import java.util.Map;

public class ShopDetailAdapter extends AdAdapter {
    /**
     * Supplies detailItems plus the set-level values that binds and clicks read, such as status,
     * series, skuDetails and queryText.
     */
    public final ShopDetailActivity activity;

    public ShopDetailAdapter(ShopDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    // Item count.
    @Override
    public int getItemCount() {
        // Rows are stored maps only, so header, details, ad and footer rows must all be present in
        // detailItems.
        return activity.detailItems.size();
    }

    // View type: 0 card, 1 header, 2 footer, 3 ad, 16 card set details.
    @Override
    public int getItemViewType(int position) {
        // A row map without view_type throws on unboxing.
        return (int) activity.detailItems.get(position).get("view_type");
    }

    // Binds a row of the given position.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        View view = viewHolder.itemView;
        Map<String, Object> item = activity.detailItems.get(position);
        int itemViewType = viewHolder.getItemViewType();
        switch (itemViewType) {
            case 0: {
                // Front text uses the size returned by getTextSizeForFont, and back text uses the
                // plain pixel size of the same text_large dimension.
                float frontAndBackTextSize = activity.getTextSizeForFont(R.dimen.text_large);
                float noteTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_large);
                // Card texts come from the activity's helper methods; an empty note string is what
                // hides the note line.
                String frontText = activity.frontText(item);
                String frontNoteText = activity.frontNoteText(item);
                String backText = activity.backText(item);
                String backNoteText = activity.backNoteText(item);

                // The side shown is kept in the row map under flip, so it survives scrolling and
                // recycling; a row bound for the first time is set to its front (false) here.
                Boolean flip = (Boolean) item.get("flip");
                if (null == flip) {
                    flip = Boolean.FALSE;
                    item.put("flip", flip);
                }
                TextView frontAndBackText = view.findViewById(R.id.shop_detail_item_front_and_back);
                TextView noteText = view.findViewById(R.id.shop_detail_item_front_and_back_note);
                if (flip) {
                    frontAndBackText.setText(backText);
                    frontAndBackText.setTextSize(TypedValue.COMPLEX_UNIT_PX, noteTextSize);
                    // Visibility is set in both branches because a recycled holder may still have
                    // the note hidden or shown from another card.
                    if ("".equals(backNoteText)) {
                        noteText.setVisibility(View.GONE);
                    } else {
                        noteText.setVisibility(View.VISIBLE);
                        noteText.setText(backNoteText);
                    }
                } else {
                    frontAndBackText.setText(frontText);
                    frontAndBackText.setTextSize(TypedValue.COMPLEX_UNIT_PX, frontAndBackTextSize);
                    if ("".equals(frontNoteText)) {
                        noteText.setVisibility(View.GONE);
                    } else {
                        noteText.setVisibility(View.VISIBLE);
                        noteText.setText(frontNoteText);
                    }
                }
                // Tapping the card flips it between front and back.
                view.setOnClickListener(v -> {
                    // Re-reads flip from the map rather than using a captured value, so repeated
                    // taps alternate; bind has already stored a non-null value. The views are
                    // updated directly without notifying the adapter, and the new side is stored
                    // so a later rebind shows the same face.
                    Boolean flip_ = (Boolean) item.get("flip");
                    if (flip_) {
                        item.put("flip", Boolean.FALSE);
                        frontAndBackText.setText(frontText);
                        frontAndBackText.setTextSize(TypedValue.COMPLEX_UNIT_PX, frontAndBackTextSize);
                        if ("".equals(frontNoteText)) {
                            noteText.setVisibility(View.GONE);
                        } else {
                            noteText.setVisibility(View.VISIBLE);
                            noteText.setText(frontNoteText);
                        }
                    } else {
                        item.put("flip", Boolean.TRUE);
                        frontAndBackText.setText(backText);
                        frontAndBackText.setTextSize(TypedValue.COMPLEX_UNIT_PX, noteTextSize);
                        if ("".equals(backNoteText)) {
                            noteText.setVisibility(View.GONE);
                        } else {
                            noteText.setVisibility(View.VISIBLE);
                            noteText.setText(backNoteText);
                        }
                    }
                });
                break;
            }
            case 16: {
                // The icon is an int resource id unboxed from the row map, while title, series and
                // status come from the activity.
                int icon = (int) item.get("icon");
                ((ImageView) view.findViewById(R.id.shop_detail_icon)).setImageResource(icon);
                ((TextView) view.findViewById(R.id.shop_detail_title)).setText(activity.titleText);
                String series = CardSetCatalog.getSeriesTitle(context, activity.series);
                ((TextView) view.findViewById(R.id.shop_detail_series)).setText(series);

                // Each of the four buttons compares activity.status with one localized string and
                // is hidden on a mismatch, so a status matching none of them leaves every button
                // hidden. Listeners are attached only to buttons that are shown.
                View shopDetailButtonFree = view.findViewById(R.id.shop_detail_button_free);
                if (!activity.getString(R.string.free).equals(activity.status)) {
                    shopDetailButtonFree.setVisibility(View.GONE);
                } else {
                    shopDetailButtonFree.setVisibility(View.VISIBLE);
                    shopDetailButtonFree.setOnClickListener(this::onHeaderBuyClick);
                }

                View shopDetailButtonDownload = view.findViewById(R.id.shop_detail_button_download);
                if (!activity.getString(R.string.not_downloaded).equals(activity.status)) {
                    shopDetailButtonDownload.setVisibility(View.GONE);
                } else {
                    shopDetailButtonDownload.setVisibility(View.VISIBLE);
                    shopDetailButtonDownload.setOnClickListener(this::onDownloadClick);
                }

                View shopDetailButtonOpen = view.findViewById(R.id.shop_detail_button_open);
                if (activity.getString(R.string.download_complete).equals(activity.status)) {
                    shopDetailButtonOpen.setVisibility(View.VISIBLE);
                    shopDetailButtonOpen.setOnClickListener(v -> {
                        Intent intent = new Intent(context, FlashcardListActivity.class);
                        // Open passes the activity's lastModified as the ID extra to
                        // FlashcardListActivity, under request code 12290 rather than the 12289
                        // used for shop rows.
                        intent.putExtra("norvetec.intent.extra.ID", activity.lastModified);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivityForResult(intent, 12290);
                    });
                } else {
                    shopDetailButtonOpen.setVisibility(View.GONE);
                }

                TextView shopDetailButtonPaid = view.findViewById(R.id.shop_detail_button_paid);
                if (!activity.getString(R.string.paid).equals(activity.status)) {
                    shopDetailButtonPaid.setVisibility(View.GONE);
                } else {
                    shopDetailButtonPaid.setVisibility(View.VISIBLE);
                    // The paid button's label is replaced with the activity's skuDescription.
                    shopDetailButtonPaid.setText(activity.skuDescription);
                    shopDetailButtonPaid.setOnClickListener(this::onPaidClick);
                }

                String description = (String) item.get("description");
                ((TextView) view.findViewById(R.id.shop_detail_description))
                        .setText(description);
                break;
            }
            case 3: {
                ((TextView) view.findViewById(R.id.ads_label_suggested_for_you))
                        .setTextColor(ContextCompat.getColor(context, activity.getMediumEmphasisColorRes()));
                // Same shared-banner handling as ShopAdapter, but with the shop-detail unit ids:
                // empty the container, build the banner on first use or detach it from its
                // previous parent, then add it.
                ViewGroup adsContainer = view.findViewById(R.id.ads_container);
                if (adsContainer.getChildCount() > 0) {
                    adsContainer.removeAllViews();
                }
                if (null == adView) {
                    if (BaseApplication.isTablet((FragmentActivity) context)) {
                        adView = BaseApplication.buildAdFullBanner(context, R.string.ad_mob_ad_unit_id_shop_detail_full);
                    } else {
                        adView = BaseApplication.buildAdBanner(context, R.string.ad_mob_ad_unit_id_shop_detail);
                    }
                    // With no banner built, the ad row stays empty until a later bind.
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
            case 2: {
                ((TextView) view.findViewById(R.id.shop_detail_footer_provider)).setText(activity.provider);
                ((TextView) view.findViewById(R.id.shop_detail_footer_provided_date)).setText(activity.providedDate);
                ((TextView) view.findViewById(R.id.shop_detail_footer_count))
                        .setText(String.valueOf(activity.items.size()));
                ((TextView) view.findViewById(R.id.shop_detail_footer_locale)).setText(activity.localeName);
                ((TextView) view.findViewById(R.id.shop_detail_footer_collection)).setText(activity.productNames);
                break;
            }
        }
    }

    // Creates a row view for the given view type.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            // Unknown view types fall through to the card layout.
            default:
            case 0: {
                view = inflater.inflate(R.layout.shop_detail_item, viewGroup, false);
                break;
            }
            case 1: {
                view = inflater.inflate(R.layout.shop_detail_header, viewGroup, false);
                break;
            }
            case 16: {
                view = inflater.inflate(R.layout.shop_detail, viewGroup, false);
                break;
            }
            case 2: {
                view = inflater.inflate(R.layout.shop_detail_footer, viewGroup, false);
                break;
            }
            case 3: {
                view = inflater.inflate(R.layout.ads, viewGroup, false);
                break;
            }
        }
        return new ViewHolder(view);
    }

    /**
     * Free-button handler: logs a BEGIN_CHECKOUT analytics event with the activity's queryText as
     * transaction id, then starts the download through ShopDetailActivity.startDownload.
     */
    public void onHeaderBuyClick(View v) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, activity.queryText);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);

        ShopDetailActivity.startDownload(activity);
    }

    /**
     * Not-downloaded button handler, with the same event and download call as onHeaderBuyClick.
     */
    public void onDownloadClick(View view) {

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, activity.queryText);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);

        ShopDetailActivity.startDownload(activity);
    }

    /**
     * Logs the same checkout event, then launches the billing flow only when skuDetails is loaded;
     * with null skuDetails a tap does nothing beyond the event.
     */
    public void onPaidClick(View view) {

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, activity.queryText);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);

        if (null != activity.skuDetails) {
            // The billing response code and AdBuilder's message for it are logged under the
            // ShopDetailActivity label.
            int responseCode = ShopDetailActivity.launchBillingFlow(activity, activity.skuDetails);
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "onClick: responseCode: " + responseCode);
            CrashlyticsLogger.logLabeled("ShopDetailActivity", "onClick: responseReason: " +
                    AdBuilder.getResponseCodeMessage(responseCode));
        }
    }
}
