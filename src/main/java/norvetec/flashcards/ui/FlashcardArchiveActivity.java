/*
 * Shows one deck's cards as a list, with a sort bar, multi-select, tap-to-flip rows and, unless
 * premium has been bought, banner ads placed among the rows. onCreate reads the deck id from the
 * intent, loads the deck row, builds the views and applies the stored sort. Each onResume then
 * calls loadFlashcards, which reapplies the sort and starts fetchFlashcards on a new background
 * thread. That thread reads the deck and its cards and hands them to the UI thread, where items is
 * swapped and the adapter refreshed. Sort state lives in sortFlags as a sort index combined with a
 * direction bit, 0x10 or 0x20. It is saved through updateSorting and changed from the bottom sheet
 * or the direction button.
 */
package norvetec.flashcards.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.catalog.CatalogBase;
import app.catalog.DatabaseHelper;
import app.flashcards.ui.base.AdAdapter;
import app.flashcards.ui.base.FlashcardsListActivity2;
import app.logging.CrashlyticsLogger;
import app.logging.ReviewUtils;

import norvetec.flashcards.BaseApplication;
import norvetec.flashcards.R;

import java.util.List;
import java.util.Map;

public class FlashcardArchiveActivity extends FlashcardsListActivity2 {
    private static final String tagName = "FAA";

    /**
     * Id of the deck being listed. onCreate sets it from the intent, together with parentId, and
     * it is used for every deck and card query.
     */
    public long flashcardsId = 0L;

    @Override
    public int getActionMenuResId() {
        return R.menu.menu_flashcard_archive_action_mode;
    }

    @Override
    public int getEmptyIconResId() {
        return R.drawable.baseline_edit_white_24;
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.action_edit;
    }

    /**
     * Bottom sheet of sort choices. Each row carries one sort index, and a tap hands that index to
     * setSorting on the host activity, then closes the sheet.
     */
    public static class SortingBottomSheet extends BottomSheetDialogFragment {
        /**
         * Binds one row: sets its label, marks it with the accent color and check icon when it is
         * the current choice, and on tap passes value to setSorting. Rows are only ever set to
         * checked here and never reset, so each call needs a freshly inflated row, as
         * onCreateDialog provides.
         */
        public final void bindSortingItem(View view, @StringRes int labelResId, boolean checked, final int value) {
            TextView labelView = view.findViewById(R.id.bottom_sheet_item_label);
            labelView.setText(labelResId);
            if (checked) {
                labelView.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));

                ImageView checkView = view.findViewById(R.id.bottom_sheet_item_check);
                checkView.setVisibility(View.VISIBLE);
            }
            view.setOnClickListener(v -> {
                // If the sheet is no longer attached, getActivity returns null, and the tap only
                // dismisses the sheet.
                FlashcardArchiveActivity activity = (FlashcardArchiveActivity) getActivity();
                if (activity != null) {
                    setSorting(activity, value);
                }
                dismiss();
            });
        }

        @Override
        public int getTheme() {
            return R.style.AppTheme_BottomSheetDialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());

            View sheetView = View.inflate(getContext(), R.layout.bottom_sheet_flashcard_list_sorting, null);

            // Without a host activity no row is bound, so none of them gets a label or click
            // handler.
            FlashcardsListActivity2 activity = (FlashcardArchiveActivity) getActivity();
            if (activity != null) {
                // Strip the sort direction bit to get the sort index.
                int sorting = activity.sortFlags;
                if (activity.isSortAscending()) {
                    // Example: sortFlags 0x12 in the ascending case gives 0x12 ^ 0x10 = 2, which
                    // checks the front-side row. This removes the bit only when that bit is set,
                    // as setSorting arranges.
                    sorting = sorting ^ 0x10;
                } else {
                    sorting = sorting ^ 0x20;
                }
                int sortingIndex = sorting;

                // The values are the sort indexes kept in the low bits of sortFlags; their order
                // on screen differs from their numeric order.
                bindSortingItem(sheetView.findViewById(R.id.bottom_sheet_front_side), R.string.front_side, 2 == sortingIndex, 2);
                bindSortingItem(sheetView.findViewById(R.id.bottom_sheet_flip_side), R.string.flip_side, 3 == sortingIndex, 3);
                bindSortingItem(sheetView.findViewById(R.id.bottom_sheet_created_at), R.string.created_date, 0 == sortingIndex, 0);
                bindSortingItem(sheetView.findViewById(R.id.bottom_sheet_updated_at), R.string.updated_date, 7 == sortingIndex, 7);
                bindSortingItem(sheetView.findViewById(R.id.bottom_sheet_learned_at), R.string.learned_date, 1 == sortingIndex, 1);
                bindSortingItem(sheetView.findViewById(R.id.bottom_sheet_correct_answer_rate), R.string.correct_answer_rate, 4 == sortingIndex, 4);
                bindSortingItem(sheetView.findViewById(R.id.bottom_sheet_learning_level), R.string.learning_level, 5 == sortingIndex, 5);
            }

            dialog.setContentView(sheetView);

            return dialog;
        }
    }

    /**
     * Stores a new sort choice. It combines the index with the current direction bit and saves the
     * result for the deck; only when the save succeeds does it update sortFlags, the label and
     * tooltip, and reload. Picking the current choice does nothing, because the combined value
     * already equals sortFlags.
     */
    public static void setSorting(FlashcardArchiveActivity activity, int sorting) {
        CrashlyticsLogger.logLabeled(tagName, "setSorting: start");

        // The label is looked up from the bare index, before the direction bit is added.
        String label = activity.getSortIndexName(sorting);

        // Add the current sort direction bit to the chosen sort index.
        if (activity.isSortAscending()) {
            // Example: choosing index 5 while ascending gives 5 | 0x10 = 0x15; while descending it
            // gives 5 | 0x20 = 0x25.
            sorting = sorting | 0x10;
        } else {
            sorting = sorting | 0x20;
        }

        if (activity.sortFlags != sorting) {
            // Saved under parentId, which onCreate sets to the same value as flashcardsId.
            if (activity.getFlashcardsData().updateSorting(activity.parentId, sorting)) {
                activity.sortFlags = sorting;

                activity.titleView.setText(label);
                TooltipCompat.setTooltipText(activity.sortDirectionView, activity.getSortDirectionText());

                activity.loadFlashcards();
            }

            CrashlyticsLogger.logLabeled(tagName, "setSorting: end");
        }
    }

    @Override
    public boolean unarchiveItem(long flashcardId) {
        // Sets the card's archived value to 0 and returns whether the update succeeded.
        return getAdHelper().updateArchived(flashcardId, 0);
    }

    /**
     * Deletes one card and, only when that succeeds, rewrites the deck's stored total from a fresh
     * count of its cards, so the deck row matches what is left.
     */
    @Override
    public boolean deleteItem(long flashcardId) {
        CrashlyticsLogger.logLabeled(tagName, "deleteItem: start");
        CrashlyticsLogger.logLabeled(tagName, "deleteItem: flashcardId: " + flashcardId);

        if (getAdHelper().deleteFlashcard(flashcardId)) {
            CrashlyticsLogger.logLabeled(tagName, "deleteItem: mFlashcardsId: " + flashcardsId);
            getFlashcardsData().updateTotal(flashcardsId, getAdHelper().countCards(flashcardsId));
            CrashlyticsLogger.logLabeled(tagName, "deleteItem: end: true");
            return true;
        }

        CrashlyticsLogger.logLabeled(tagName, "deleteItem: end: false");
        return false;
    }

    /**
     * Applies the stored sort from a deck row. It copies the row's sorting into sortFlags, tags
     * crash reports with it, shows the label for the bare index and refreshes the direction icon.
     * An empty map leaves all of this unchanged.
     */
    public final void applySorting(Map<String, Object> flashcards) {
        CrashlyticsLogger.logLabeled(tagName, "applySorting: start");

        CrashlyticsLogger.logLabeled(tagName, "applySorting: flashcards: " + flashcards);

        if (flashcards.isEmpty()) {
            CrashlyticsLogger.logLabeled(tagName, "applySorting: end");
            return;
        }

        // The row must hold an integer sorting entry for this unboxing cast to work.
        this.sortFlags = (int) flashcards.get("sorting");
        CrashlyticsLogger.logLabeled(tagName, "applySorting: mSorting: " + this.sortFlags);

        FirebaseCrashlytics.getInstance().setCustomKey("flashcard_sorting", this.sortFlags);

        int sortKey;
        // Removes the direction bit the same way the sorting sheet does, leaving the index that
        // selects the label.
        if (isSortAscending()) {
            sortKey = this.sortFlags ^ 0x10;
        } else {
            sortKey = this.sortFlags ^ 0x20;
        }

        this.titleView.setText(getSortIndexName(sortKey));

        updateSortDirectionIcon();

        CrashlyticsLogger.logLabeled(tagName, "applySorting: end");
    }

    /**
     * Reloads the screen. It shows progress, then reapplies the deck's stored sort on the calling
     * thread, then reads the cards on a new background thread; fetchFlashcards hides the progress
     * once its UI step runs.
     */
    public final void loadFlashcards() {
        CrashlyticsLogger.logLabeled(tagName, "getFlashcards: start");

        showProgress();

        CrashlyticsLogger.logLabeled(tagName, "applySorting: start");

        CrashlyticsLogger.logLabeled(tagName, "applySorting: mFlashcardsId: " + this.flashcardsId);
        FirebaseCrashlytics.getInstance().setCustomKey("flashcards_id", this.flashcardsId);

        this.applySorting(this.getFlashcardsData().getFlashcards(this.flashcardsId));

        CrashlyticsLogger.logLabeled(tagName, "applySorting: end");

        // Database reads in fetchFlashcards run off the main thread; each call starts a fresh
        // thread.
        new Thread(this::fetchFlashcards).start();

        CrashlyticsLogger.logLabeled(tagName, "getFlashcards: end");
    }

    /**
     * Reads cards using the current sortFlags, so a sort change must update sortFlags before this
     * runs, as setSorting does before it calls loadFlashcards.
     */
    public List<Map<String, Object>> queryFlashcards() {
        return getAdHelper().getFlashcards(flashcardsId, this.sortFlags, 1);
    }

    /**
     * Builds the screen: the toolbar, the sort bar with its label, index and direction controls,
     * and the list with its ad-aware adapter. onCreate calls this before applySorting, because
     * applySorting writes into titleView and the direction views created here.
     */
    public void initViews() {
        setContentView(R.layout.activity_flashcard_list);

        // Tapping the toolbar scrolls the list through animateRecyclerScroll.
        initToolbar().setOnClickListener((v) -> animateRecyclerScroll());

        setHomeIcon(R.drawable.outline_arrow_left_bold_white_24, R.color.white);
        updateTitle();

        this.placeholderView = findViewById(R.id.sort_layout);
        this.sortIndexView = placeholderView.findViewById(R.id.sort_layout_index);

        this.titleView = placeholderView.findViewById(R.id.sort_layout_item);

        TooltipCompat.setTooltipText(this.titleView, getString(R.string.action_sorting));

        this.titleView.setOnClickListener((v) -> new SortingBottomSheet().show(getSupportFragmentManager(), "FlashcardListSortingBottomSheetDialogFragment"));

        this.sortDirectionView = this.placeholderView.findViewById(R.id.sort_layout_direction);

        // Flips the direction first and then saves the new sortFlags. Only after a successful save
        // are the icon refreshed and the list reloaded, 250 ms later, through a Handler on the
        // current thread's looper.
        this.sortDirectionView.setOnClickListener(v -> {
            toggleSortDirection();

            if (this.getFlashcardsData().updateSorting(this.parentId, this.sortFlags)) {
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    updateSortDirectionIcon();

                    this.loadFlashcards();
                }, 250);
            }
        });

        this.recyclerView = findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(layoutManager);

        // Rows run as one header, then blocks of one ad row followed by up to ten cards, then one
        // footer. Ad rows appear only when shouldShowAds is true and the list is not empty.
        this.adapter = new AdAdapter(activity) {
            @Override
            public int getItemCount() {
                int numItems = FlashcardArchiveActivity.this.items.size();
                // One ad per started block of ten cards. Example: 25 cards give 25 / 10 + 1 = 3
                // ads and a count of 25 + 2 + 3 = 30. Ten cards give 2 ads, and the second one
                // lands just before the footer.
                int numAds = numItems / 10 + 1;

                int itemCount = numItems +
                // Header
                1 +
                // Footer
                1;
                // With no cards the count is 2, header and footer only, so the footer can show its
                // empty text.
                if (BaseApplication.shouldShowAds(this.context) && 0 < numItems) {
                    itemCount += numAds;
                }

                return itemCount;
            }

            // View types are 1 for the header, 2 for the footer, 3 for an ad and 0 for a card. The
            // footer test runs before the ad test, so the last row is the footer even when its
            // position is 1 modulo 11.
            @Override
            public int getItemViewType(int position) {
                // Every eleventh row, starting right after the header, holds an ad.
                boolean isAdPosition = 1 == position % 11;

                // Position 0 is the header, and it is tested before anything else.
                if (0 == (position)) {
                    return 1;
                }

                int FOOTER = 2;
                if ((getItemCount() - 1) == position) {
                    return FOOTER;
                }

                if (BaseApplication.shouldShowAds(this.context)) {
                    if (0 < FlashcardArchiveActivity.this.items.size() && isAdPosition) {
                        return 3;
                    }
                }

                return 0;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Chooses a layout per view type; any type other than 1, 2 or 3 gets the card row
                // layout.
                final int HEADER = 1;
                final int FOOTER = 2;
                final int ADS = 3;

                if (HEADER == viewType) {
                    return new ViewHolder(inflater.inflate(R.layout.flashcard_list_item_header, parent, false));
                } else {
                    if (FOOTER == viewType) {
                        return new ViewHolder(inflater.inflate(R.layout.flashcard_list_footer, parent, false));
                    } else {
                        if (ADS == viewType) {
                            return new ViewHolder(inflater.inflate(R.layout.ads, parent, false));
                        }
                    }
                }

                return new ViewHolder(inflater.inflate(R.layout.flashcard_list_item, parent, false));
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                View rootView = holder.itemView;

                final int HEADER = 1;
                final int FOOTER = 2;
                final int ADS = 3;

                // Header rows need no binding, and footer and ad rows are bound here and return
                // early; only card rows reach the code after the switch.
                switch (holder.getItemViewType()) {
                    case HEADER:
                        return;
                    case FOOTER:
                        bindFooter(rootView);
                        return;
                    case ADS:
                        TextView label = rootView.findViewById(R.id.ads_label_suggested_for_you);
                        label.setTextColor(ContextCompat.getColor(this.context, getMediumEmphasisColorRes()));

                        ViewGroup container = rootView.findViewById(R.id.ads_container);
                        // The container is emptied before the shared banner is added, so a
                        // recycled ad row never holds two views.
                        if (0 < container.getChildCount()) {
                            container.removeAllViews();
                        }

                        // One AdView is built on first use and shared by every ad row, with the
                        // full-banner size on tablets. If building returns null, the row stays
                        // empty.
                        if (null == this.adView) {
                            if (BaseApplication.isTablet((FragmentActivity) this.context)) {
                                this.adView = BaseApplication.buildAdFullBanner(this.context, R.string.ad_mob_ad_unit_id_flashcard_list_full);
                            } else {
                                this.adView = BaseApplication.buildAdBanner(this.context, R.string.ad_mob_ad_unit_id_flashcard_list);
                            }

                            if (null == this.adView) {
                                return;
                            }
                        } else {
                            // A view can have only one parent, so the shared banner is detached
                            // from the row it was last shown in before it is added here.
                            ViewGroup parent = (ViewGroup) this.adView.getParent();
                            if (null != parent) {
                                parent.removeView(this.adView);
                            }
                        }
                        container.addView(this.adView);

                        return;
                    default:
                        break;
                }

                // Skip the header and the ad rows placed before this position.
                int itemPosition = position - 1;
                // Example: position 13 gives 12, minus 1, minus 12 / 11 = 1, so item 10. Position
                // 2 gives item 0, because the extra decrement accounts for the ad at position 1.
                if (BaseApplication.shouldShowAds(this.context) && 0 < FlashcardArchiveActivity.this.items.size()) {
                    itemPosition--;
                    itemPosition -= (position - 1) / 11;
                }
                // The index is valid as long as items is the same list that getItemCount used for
                // this layout pass.
                Map<String, Object> item = FlashcardArchiveActivity.this.items.get(itemPosition);
                long itemId = (long) item.get("_id");

                final ImageView editItem = rootView.findViewById(R.id.flashcard_list_item_edit);
                // With a product id the edit icon is hidden. Otherwise it shows the checked state,
                // and a tap on it either clears the check or opens the editor.
                if (hasQueryText()) {
                    editItem.setVisibility(View.GONE);
                } else {
                    if (isCheckedItem(item)) {
                        setItemChecked(editItem, item);
                    } else {
                        setItemUnchecked(editItem, item);
                    }
                    // While the card is checked, tapping the icon only unchecks it. Otherwise it
                    // opens FlashcardEditActivity for this card with request code 12290.
                    editItem.setOnClickListener((v) -> {
                        if (isCheckedItem(item)) {
                            setItemUnchecked(editItem, item);
                            return;
                        }

                        Intent intent = new Intent(this.context, FlashcardEditActivity.class);
                        intent.putExtra("norvetec.intent.extra.ID", itemId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivityForResult(intent, 12290);
                    });
                }

                // Both sizes are derived from text_large, and setTextSize below treats both as
                // pixels.
                final float smallTextSize = getTextSizeForFont(R.dimen.text_large);
                final float largeTextSize = getResources().getDimensionPixelSize(R.dimen.text_large);

                final String front = (String) item.get("front");
                final String frontNote = (String) item.get("front_note");
                final String back = (String) item.get("back");
                final String backNote = (String) item.get("back_note");
                // The flip state is kept in the item map itself, so it survives rebinding while
                // items is unchanged. A missing entry means not flipped and is stored as false.
                Boolean flip = (Boolean) item.get("flip");
                if (null == flip) {
                    flip = Boolean.FALSE;
                    item.put("flip", flip);
                }

                final TextView frontAndBack = rootView.findViewById(R.id.flashcard_list_item_front_and_back);
                final TextView frontAndBackNote = rootView.findViewById(R.id.flashcard_list_item_front_and_back_note);
                // The back is shown when exactly one of flip and displayFlip is true, otherwise
                // the front. Text size changes only when there is a product id.
                if (flip) {
                    String text;
                    String note;
                    if (displayFlip) {
                        text = front;
                        note = frontNote;
                        if (hasQueryText()) {
                            frontAndBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                        }
                    } else {
                        text = back;
                        note = backNote;
                        if (hasQueryText()) {
                            frontAndBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                        }
                    }
                    frontAndBack.setText(text);
                    // Only an empty string hides the note; any other value, null included, makes
                    // the note view visible.
                    if ("".equals(note)) {
                        frontAndBackNote.setVisibility(View.GONE);
                    } else {
                        frontAndBackNote.setVisibility(View.VISIBLE);
                        frontAndBackNote.setText(note);
                    }
                } else {
                    String text;
                    String note;
                    if (displayFlip) {
                        text = back;
                        note = backNote;
                        if (hasQueryText()) {
                            frontAndBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                        }
                    } else {
                        text = front;
                        note = frontNote;
                        if (hasQueryText()) {
                            frontAndBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                        }
                    }
                    frontAndBack.setText(text);
                    if ("".equals(note)) {
                        frontAndBackNote.setVisibility(View.GONE);
                    } else {
                        frontAndBackNote.setVisibility(View.VISIBLE);
                        frontAndBackNote.setText(note);
                    }
                }
                // Tap order: a checked card is unchecked; while any card is checked, a tap checks
                // this one; otherwise the tap flips the card, stores the new flip value in the map
                // and redraws the other side.
                rootView.setOnClickListener((v) -> {
                    String text;
                    String note;

                    if (isCheckedItem(item)) {
                        setItemUnchecked(editItem, item);
                        return;
                    }

                    if (0 < getCheckedCount()) {
                        setItemChecked(editItem, item);
                        return;
                    }

                    // The entry is always a Boolean by this point, because the bind above stored
                    // false when it was missing.
                    if ((boolean) item.get("flip")) {
                        item.put("flip", Boolean.FALSE);

                        if (displayFlip) {
                            text = back;
                            note = backNote;
                            if (hasQueryText()) {
                                frontAndBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                            }
                        } else {
                            text = front;
                            note = frontNote;
                            if (hasQueryText()) {
                                frontAndBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                            }
                        }
                        frontAndBack.setText(text);
                        if ("".equals(note)) {
                            frontAndBackNote.setVisibility(View.GONE);
                        } else {
                            frontAndBackNote.setVisibility(View.VISIBLE);
                            frontAndBackNote.setText(note);
                        }
                        return;
                    }

                    item.put("flip", Boolean.TRUE);

                    if (displayFlip) {
                        text = front;
                        note = frontNote;
                        if (hasQueryText()) {
                            frontAndBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                        }
                    } else {
                        text = back;
                        note = backNote;
                        if (hasQueryText()) {
                            frontAndBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                        }
                    }
                    frontAndBack.setText(text);
                    if ("".equals(note)) {
                        frontAndBackNote.setVisibility(View.GONE);
                    } else {
                        frontAndBackNote.setVisibility(View.VISIBLE);
                        frontAndBackNote.setText(note);
                    }
                });

                // Correct-answer rate and learning level are bound for every card row.
                bindCorrectRate(rootView, item);
                bindLearningLevel(rootView, item, true);

                if (!hasQueryText()) {
                    // A long press toggles selection and returns true, which consumes the event so
                    // the tap handler does not also run. With a product id neither this nor the
                    // edit icon is offered.
                    rootView.setOnLongClickListener((v) -> {
                        if (isCheckedItem(item)) {
                            setItemUnchecked(editItem, item);
                        } else {
                            setItemChecked(editItem, item);
                        }
                        return true;
                    });
                }
            }
        };
        this.recyclerView.setAdapter(this.adapter);
        // Every scroll event passes the layout manager to updateSortIndexFromScroll.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateSortIndexFromScroll(layoutManager);
            }
        });

        // The floating action button is hidden on this screen.
        findViewById(R.id.fab).setVisibility(View.GONE);
    }

    /**
     * Runs on the background thread started by loadFlashcards. It reads the deck row, the cards
     * and the display option, then posts the results to the UI thread, where the adapter picks up
     * the new items.
     */
    public void fetchFlashcards() {
        CrashlyticsLogger.logLabeled(tagName, "getFlashcards: run: start");

        Map<String, Object> row = getFlashcardsData().getFlashcards(this.flashcardsId);
        this.titleText = (String) row.get("title");
        CrashlyticsLogger.logLabeled(tagName, "getFlashcards: run: mTitle: " + this.titleText);
        FirebaseCrashlytics.getInstance().setCustomKey("flashcards_title", this.titleText);

        if (ReviewUtils.isNullOrEmpty(this.titleText)) {
            // The flashcards are gone: remove their remaining cards and close.
            CatalogBase catalog = getAdHelper();
            SQLiteDatabase writableDatabase = DatabaseHelper.getInstance(catalog.context).getWritableDatabase();
            // The check and the delete share one transaction. On any exception it ends without
            // being marked successful, so the delete is rolled back, and the activity still
            // finishes.
            writableDatabase.beginTransaction();
            try {
                Cursor cursor = writableDatabase.rawQuery("SELECT * FROM flashcard WHERE flashcards_id = ?",
                        new String[]{Long.toString(this.flashcardsId)});
                if (cursor.getCount() > 0) {
                    // The delete runs only when the select finds at least one card for the deck.
                    SQLiteStatement statement = writableDatabase.compileStatement("DELETE FROM flashcard WHERE flashcards_id IN (?)");
                    statement.bindLong(1, this.flashcardsId);
                    statement.executeUpdateDelete();
                    statement.close();
                }
                cursor.close();
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
            }
            // In this case no UI runnable is posted, so hideProgress is not reached.
            finish();
            return;
        }

        // Cards are read here, off the UI thread, but items itself is replaced only inside
        // runOnUiThread, where the adapter reads it.
        List<Map<String, Object>> flashcards = queryFlashcards();

        // total holds the number of cards. Zero hides the sort bar and switches the footer to
        // the empty text.
        this.total = flashcards.size();
        CrashlyticsLogger.logLabeled(tagName, "getFlashcards: run: mTotal: " + this.total);

        // The 2 bit of the deck's option sets displayFlip, which swaps the side shown first.
        // parentId holds the same id as flashcardsId.
        this.displayFlip = (((int) getFlashcardsData().getFlashcards(this.parentId).get("option")) & 2) == 2;
        CrashlyticsLogger.logLabeled(tagName, "getFlashcards: run: mDisplayFlip: " + this.displayFlip);

        // All view changes happen in this runnable: the sort bar's visibility, the title, the new
        // items, the index label, then endActionModeIfNone and hideProgress.
        runOnUiThread(() -> {
            CrashlyticsLogger.logLabeled(tagName, "getFlashcards: run: run: start");

            CrashlyticsLogger.logLabeled(tagName, "getFlashcards: run: run: mTotal: " + this.total);
            if (this.total == 0) {
                this.placeholderView.setVisibility(View.GONE);
            } else {
                this.placeholderView.setVisibility(View.VISIBLE);
            }

            updateTitle();

            // items is replaced before notifyDataSetChanged, so counts and positions are worked
            // out from the new list.
            this.items = flashcards;
            this.adapter.notifyDataSetChanged();

            updateSortIndexLabel();

            endActionModeIfNone();

            hideProgress();

            CrashlyticsLogger.logLabeled(tagName, "getFlashcards: run: run: end");
        });

        CrashlyticsLogger.logLabeled(tagName, "getFlashcards: run: end");
    }

    /**
     * With zero cards the footer shows the two-line empty message; otherwise it shows the logo
     * with a single line of text.
     */
    public void bindFooter(View rootView) {
        if (0 == this.total) {
            rootView.findViewById(R.id.flashcard_list_footer_text).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.flashcard_list_footer_logo).setVisibility(View.GONE);

            TextView topText = rootView.findViewById(R.id.flashcard_list_footer_text_top);
            topText.setText(R.string.no_archived_flashcard);

            TextView bottomText = rootView.findViewById(R.id.flashcard_list_footer_text_bottom);
            bottomText.setText(R.string.archived_flashcard_displayed_here);
        } else {
            rootView.findViewById(R.id.flashcard_list_footer_text).setVisibility(View.GONE);
            rootView.findViewById(R.id.flashcard_list_footer_logo).setVisibility(View.VISIBLE);

            TextView textView = rootView.findViewById(R.id.flashcard_list_footer_logo_text);
            textView.setText(R.string.archived_flashcard_displayed_here);
        }
    }

    /**
     * The title is the deck title read in onCreate or fetchFlashcards, and the subtitle is the
     * fixed archive label.
     */
    public void updateTitle() {
        setTitle(this.titleText);

        setSubtitleRes(R.string.archive);
    }

    @Override
    public void onBackPressed() {
        CrashlyticsLogger.logLabeled(tagName, "onBackPressed: start");

        // While the complete overlay shows, back hides it and reloads the list instead of leaving.
        if (isCompleteVisible()) {
            animateHide();
            loadFlashcards();
            CrashlyticsLogger.logLabeled(tagName, "onBackPressed: end");
            return;
        }

        super.onBackPressed();

        CrashlyticsLogger.logLabeled(tagName, "onBackPressed: end");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (!intent.hasExtra("norvetec.intent.extra.ID")) {
            finish();
            return;
        }

        // Both fields hold the same deck id. Deck reads use flashcardsId, while sort saves and the
        // display option use parentId.
        this.flashcardsId = this.parentId = intent.getLongExtra("norvetec.intent.extra.ID", 0L);
        Map<String, Object> flashcards = getFlashcardsData().getFlashcards(this.flashcardsId);
        this.titleText = (String) flashcards.get("title");

        initViews();

        this.queryText = (String) flashcards.get("product_id");
        // With a product id, series and languageTag come from the product's series and locale,
        // and the empty view is hidden.
        if (hasQueryText()) {
            if (null != this.emptyView) {
                this.emptyView.setVisibility(View.GONE);
            }

            Map<String, Object> cardSet = getDataHelper().getCardSetById(this.queryText);

            this.series = (Integer) cardSet.get("series");
            this.languageTag = (String) cardSet.get("locale");
        }

        // The initial sort bar visibility uses the total stored in the deck row; fetchFlashcards
        // later replaces total with the number of cards it reads.
        this.total = (int) flashcards.get("total");
        if (this.total == 0) {
            this.placeholderView.setVisibility(View.GONE);
        } else {
            this.placeholderView.setVisibility(View.VISIBLE);
        }

        applySorting(flashcards);

        // displayFlip is only set to true here. fetchFlashcards later recomputes it from the same
        // bit.
        if ((((int) flashcards.get("option")) & 2) == 2) {
            this.displayFlip = true;
        }
    }

    /**
     * Each resume reloads the deck and its cards, so the list shows current data whenever the
     * screen comes back into view.
     */
    @Override
    public void onResume() {
        CrashlyticsLogger.logLabeled(tagName, "onResume: start");

        super.onResume();

        loadFlashcards();

        CrashlyticsLogger.logLabeled(tagName, "onResume: end");
    }

}
