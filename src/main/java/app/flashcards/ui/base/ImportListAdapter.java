/*
 * Lays out the import preview list: a header row, one row per parsed item from
 * FlashcardsImportActivity, optional ad rows, and a footer. getItemViewType assigns row types by
 * position arithmetic, and onBindViewHolder reverses the same arithmetic to find each item's
 * index. Item rows show one side of a card and flip on tap, and they write computed statistics
 * back into the item map. Ad rows reuse a single banner view.
 */
package app.flashcards.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import norvetec.flashcards.BaseApplication;
import norvetec.flashcards.R;
import norvetec.flashcards.ui.FlashcardsImportActivity;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

public class ImportListAdapter extends AdAdapter {

    /**
     * Supplies the items, display flag, text helpers and bind helpers used for every item row.
     */
    public final FlashcardsImportActivity activity;

    public ImportListAdapter(@NonNull FlashcardsImportActivity activity, @NonNull Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        int count = activity.items.size() + 1 /* header */ + 1 /* footer */;
        // With ads shown and 25 items, the count is 27 plus 25 / 10 + 1 = 3 ad rows, so 30 rows in
        // total.
        if (BaseApplication.shouldShowAds(context) && 0 < activity.items.size()) {
            // one ad row for every ten items
            count += (activity.items.size() / 10 + 1);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Types are 1 for the header, 2 for the footer, 3 for an ad and 0 for an item. With ads,
        // every position p where p % 11 == 1 is an ad: 1, 12, 23 and so on. For 25 items that puts
        // items at 2 to 11, 13 to 22 and 24 to 28, and the footer at 29.
        if (0 == position) {
            return 1;
        }
        // The footer check comes before the ad check, so the last row is never taken for an ad.
        if (getItemCount() - 1 == position) {
            return 2;
        }
        if (BaseApplication.shouldShowAds(context) && 0 < activity.items.size() && 1 == (position % 11)) {
            return 3;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        View view = holder.itemView;
        switch (holder.getItemViewType()) {
            case 0: {
                // Worked example with ads: position 13 gives 12, minus 1 for the first ad, minus
                // 12 / 11 = 1 for the second. That is index 10, the first item after the ad at 12.
                int offset = position - 1 /* header */;
                if (BaseApplication.shouldShowAds(context) && 0 < activity.items.size()) {
                    // skip the ad rows placed before this position
                    offset--;
                    offset -= (position - 1) / 11;
                }
                Map<String, Object> item = activity.items.get(offset);
                String front = activity.frontText(item);
                String frontNote = activity.frontNoteText(item);
                String back = activity.backText(item);
                String backNote = activity.backNoteText(item);
                Boolean flip = (Boolean) item.get("flip");
                // A missing flip flag is stored as false so the click listener can unbox it
                // without a null check.
                if (null == flip) {
                    flip = Boolean.FALSE;
                    item.put("flip", flip);
                }
                TextView frontAndBackTextView = view.findViewById(R.id.flashcard_list_item_front_and_back);
                TextView frontAndBackNoteTextView = view.findViewById(R.id.flashcard_list_item_front_and_back_note);
                // While displayFlip is false, flip shows the back and no flip shows the front. A
                // true displayFlip swaps the sides. An empty note hides the note view.
                if (flip) {
                    String frontOrBackSrc = activity.displayFlip ? front : back;
                    String frontOrBackNoteSrc = activity.displayFlip ? frontNote : backNote;
                    frontAndBackTextView.setText(frontOrBackSrc);
                    if ("".equals(frontOrBackNoteSrc)) {
                        frontAndBackNoteTextView.setVisibility(View.GONE);
                    } else {
                        frontAndBackNoteTextView.setVisibility(View.VISIBLE);
                        frontAndBackNoteTextView.setText(frontOrBackNoteSrc);
                    }
                } else {
                    String frontOrBackSrc = activity.displayFlip ? back : front;
                    String frontOrBackNoteSrc = activity.displayFlip ? backNote : frontNote;
                    frontAndBackTextView.setText(frontOrBackSrc);
                    if ("".equals(frontOrBackNoteSrc)) {
                        frontAndBackNoteTextView.setVisibility(View.GONE);
                    } else {
                        frontAndBackNoteTextView.setVisibility(View.VISIBLE);
                        frontAndBackNoteTextView.setText(frontOrBackNoteSrc);
                    }
                }
                // A tap toggles the stored flip flag and redraws this row in place, using the same
                // side choice as the initial bind. The strings it shows were captured at bind
                // time.
                view.setOnClickListener(v -> {
                    boolean flippedOfTheItem = (boolean) item.get("flip");
                    if (flippedOfTheItem) {
                        item.put("flip", false);
                        String frontOrBackSrc = activity.displayFlip ? back : front;
                        String frontOrBackNoteSrc = activity.displayFlip ? backNote : frontNote;
                        frontAndBackTextView.setText(frontOrBackSrc);
                        if ("".equals(frontOrBackNoteSrc)) {
                            frontAndBackNoteTextView.setVisibility(View.GONE);
                        } else {
                            frontAndBackNoteTextView.setVisibility(View.VISIBLE);
                            frontAndBackNoteTextView.setText(frontOrBackNoteSrc);
                        }
                    } else {
                        item.put("flip", true);
                        String frontOrBackSrc = activity.displayFlip ? front : back;
                        String frontOrBackNoteSrc = activity.displayFlip ? frontNote : backNote;
                        frontAndBackTextView.setText(frontOrBackSrc);
                        if ("".equals(frontOrBackNoteSrc)) {
                            frontAndBackNoteTextView.setVisibility(View.GONE);
                        } else {
                            frontAndBackNoteTextView.setVisibility(View.VISIBLE);
                            frontAndBackNoteTextView.setText(frontOrBackNoteSrc);
                        }
                    }
                });
                // The computed correct count, times, learned date and level are written into the
                // item map before each bind helper runs, so the map holds the same values the row
                // shows.
                item.put("correct", FlashcardsImportActivity.correctFor(activity, item));
                item.put("times", activity.getTimes(item));
                item.put("learned_at", activity.getLearnedAt(item));
                activity.bindCorrectRate(view, item);
                item.put("level", activity.getLevel(item));
                activity.bindLearningLevel(view, item, true);
                break;
            }
            case 3: {
                TextView suggestedForYouLabelTextView = view.findViewById(R.id.ads_label_suggested_for_you);
                suggestedForYouLabelTextView.setTextColor(ContextCompat.getColor(context, activity.getMediumEmphasisColorRes()));
                ViewGroup container = view.findViewById(R.id.ads_container);
                // The container is cleared first because a recycled ad row may still hold earlier
                // views.
                if (0 < container.getChildCount()) {
                    container.removeAllViews();
                }
                // One banner is kept in adView and shared by every ad row. It is built on first
                // need, as a full banner on tablets. Otherwise it is detached from its previous
                // row, because a view that already has a parent cannot be added to another
                // container.
                if (null == adView) {
                    if (BaseApplication.isTablet((FragmentActivity) context)) {
                        adView = BaseApplication.buildAdFullBanner(context, R.string.ad_mob_ad_unit_id_flashcards_import_full);
                    } else {
                        adView = BaseApplication.buildAdBanner(context, R.string.ad_mob_ad_unit_id_flashcards_import);
                    }
                    // If no banner can be built, the row is left empty.
                    if (null == adView) {
                        break;
                    }
                } else {
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    if (null != parent) {
                        parent.removeView(adView);
                    }
                }
                container.addView(adView);
                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        // Any other type, including 0, inflates the normal item layout.
        switch (viewType) {
            case 1:
                return new ViewHolder(inflater.inflate(R.layout.flashcard_list_item_header, parent, false));
            case 2:
                return new ViewHolder(inflater.inflate(R.layout.flashcards_import_item_footer, parent, false));
            case 3:
                return new ViewHolder(inflater.inflate(R.layout.ads, parent, false));
            default:
                return new ViewHolder(inflater.inflate(R.layout.flashcards_import_item, parent, false));
        }
    }

}
