/*
 * Shows archived flashcard sets in a RecyclerView whose rows are a header, the sets, optional ad
 * rows and a footer. refreshList reloads the saved sort mode, runs the query on a background
 * thread, and then hands the rows to items and total on the UI thread. The adapter builds every
 * row from items and total. The sort mode is held in sortFlags as a key plus a direction bit. The
 * bottom sheet and the direction button write it to storage through setSorting, and
 * restoreSortState reads it back at each refresh. Tapping a row opens the set, its learn screen or
 * its editor, and a long press toggles the row's selection.
 */
package norvetec.flashcards.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.flashcards.ui.base.AdAdapter;
import app.flashcards.ui.base.FlashcardsListActivity2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import norvetec.flashcards.BaseApplication;
import norvetec.flashcards.R;
import norvetec.flashcards.ui.learn.FlashcardsLearnActivity;

import java.util.List;
import java.util.Map;

public class FlashcardsArchiveActivity extends FlashcardsListActivity2 {
  /**
   * Each refresh increments this count and its background query keeps its own number, so a result
   * is dropped if a newer refresh began while the query ran.
   */
  public int refreshCount = 0;

  /**
   * Sort modes keep the key in the low bits and the direction in 0x10 (ascending) or 0x20
   * (descending). For example, name ascending is 6 | 0x10 = 0x16. The direction is read before
   * sortFlags changes, so picking a new key keeps the current direction.
   */
  public static void applySortMode(FlashcardsArchiveActivity activity, int sortIndex) {
    String label = activity.getSortIndexName(sortIndex);
    // Combine the sort key with the current direction bit.
    int newSortMode;
    if (activity.isSortAscending()) {
      newSortMode = sortIndex | 0x10;
    } else {
      newSortMode = sortIndex | 0x20;
    }
    // Choosing the mode that is already set stores and reloads nothing, for example picking name
    // again while 0x16 is set.
    if (activity.sortFlags != newSortMode) {
      activity.sortFlags = newSortMode;
      // The mode must be saved before refreshList runs, because refreshList calls
      // restoreSortState, which reloads sortFlags from storage; without this the refresh would
      // bring back the old mode.
      activity.getFlashcardsData().setSorting(newSortMode);
      activity.titleView.setText(label);
      TooltipCompat.setTooltipText(activity.sortDirectionView, activity.getSortDirectionText());
      activity.refreshList();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupViews();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshing on every resume reloads the list after returning from the edit, learn or set
    // screens.
    refreshList();
  }

  public final void restoreSortState() {
    int savedSortMode = getFlashcardsData().getSorting();
    // sortFlags is assigned before the direction check so that the key below is derived from the
    // saved value.
    sortFlags = savedSortMode;
    // Strip the direction bit to get the sort key.
    int sortIndex = isSortAscending() ? savedSortMode ^ 0x10 : savedSortMode ^ 0x20;
    // The title shows the name of the key alone, for example updated date for a saved 0x27.
    titleView.setText(getSortIndexName(sortIndex));
    updateSortDirectionIcon();
  }

  public void refreshList() {
    // A dropped stale result never calls hideProgress; the newer refresh hides the progress
    // indicator when it finishes.
    showProgress();
    restoreSortState();
    // The query runs off the UI thread. The count, the list, the adapter and all views are touched
    // only inside runOnUiThread, and only the latest refresh is shown.
    final int refresh = ++refreshCount;
    new Thread(() -> {
      final List<Map<String, Object>> flashcards = queryFlashcards();
      runOnUiThread(() -> {
        if (refresh != refreshCount) {
          return;
        }
        // total drives the footer's empty text in bindFooter and whether the sort bar is visible.
        total = flashcards.size();
        if (total == 0) {
          placeholderView.setVisibility(View.GONE);
        } else {
          placeholderView.setVisibility(View.VISIBLE);
        }
        FlashcardsArchiveActivity.this.items = flashcards;
        // A full data-set change rebinds every row, including the ad and footer rows, whose count
        // depends on items.size().
        adapter.notifyDataSetChanged();
        updateSortIndexLabel();
        endActionModeIfNone();
        hideProgress();
      });
    }).start();
  }

  public List<Map<String, Object>> queryFlashcards() {
    return getFlashcardsData().listByArchive(sortFlags, 1);
  }

  public void setupViews() {
    setContentView(R.layout.activity_flashcards_list);

    View toolbar = initToolbar();
    // Tapping the toolbar calls animateRecyclerScroll.
    toolbar.setOnClickListener(view -> animateRecyclerScroll());

    int actionIconDrawable = R.drawable.outline_arrow_left_bold_white_24;
    setHomeIcon(actionIconDrawable, R.color.white);
    setTitle(R.string.flashcards);
    setSubtitleRes(R.string.archive);

    // placeholderView is the sort bar layout. It holds the sort index, the sort key title and the
    // direction button.
    placeholderView = findViewById(R.id.sort_layout);
    sortIndexView = placeholderView.findViewById(R.id.sort_layout_index);
    titleView = placeholderView.findViewById(R.id.sort_layout_item);
    TooltipCompat.setTooltipText(titleView, getString(R.string.action_sorting));
    // The title opens the sorting bottom sheet, and the chosen key comes back through
    // applySortMode.
    titleView.setOnClickListener(view -> {
      SortingBottomSheet bottomSheet = new SortingBottomSheet();
      bottomSheet.show(getSupportFragmentManager(), "FlashcardsListSortingBottomSheetDialogFragment");
    });
    sortDirectionView = placeholderView.findViewById(R.id.sort_layout_direction);
    sortDirectionView.setOnClickListener(view -> {
      // The toggled direction is saved at once. The icon update and the refresh run 250 ms later
      // on a Handler bound to the UI thread's looper, and that refresh reads the saved value back.
      toggleSortDirection();
      getFlashcardsData().setSorting(sortFlags);
      Handler handler = new Handler();
      handler.postDelayed(() -> {
        updateSortDirectionIcon();
        refreshList();
      }, 250);
    });
    // This uses total as it stands before the first refresh, and refreshList sets the sort bar's
    // visibility again once rows arrive.
    if (total == 0) {
      placeholderView.setVisibility(View.GONE);
    } else {
      placeholderView.setVisibility(View.VISIBLE);
    }
    restoreSortState();

    recyclerView = findViewById(R.id.recycler_view);
    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new AdAdapter(activity) {
      @Override
      public int getItemCount() {
        // Rows are the items, one header, one footer, and, when ads show and the list is not
        // empty, count / 10 + 1 ad rows. For example, 10 items with ads give 10 + (1 + 2) + 1 = 14
        // rows.
        int count = items.size();
        int footerCount = 1;
        int headerCount = footerCount;
        if (BaseApplication.shouldShowAds(context) && count > 0) {
          headerCount += count / 10 + 1;
        }
        return count + headerCount + footerCount;
      }

      // View types: 0 item, 1 header, 2 footer, 3 ad.
      @Override
      public int getItemViewType(int position) {
        // When ads are on, positions 1, 12, 23 and so on are ad rows. With 10 items and 14 rows,
        // position 0 is the header, 1 and 12 are ads, 2 to 11 are items and 13 is the footer.
        if (position == 0) {
          return 1;
        }
        if (getItemCount() - 1 == position) {
          return 2;
        }
        if (BaseApplication.shouldShowAds(context) && items.size() > 0) {
          if (1 == position % 11) {
            return 3;
          }
        }
        return 0;
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        switch (holder.getItemViewType()) {
          case 1:
            return;
          case 0:
            // Skip the header and, when ads are shown, the ad rows placed every 11 positions.
            int offset = 1;
            if (BaseApplication.shouldShowAds(context) && items.size() > 0) {
              offset++;
              offset += (position - 1) / 11;
            }
            // For example, position 13 with ads gives offset 2 + 12 / 11 = 3 and shows items[10],
            // since positions 0, 1 and 12 are not items. Without ads, position p shows items[p -
            // 1].
            final Map<String, Object> item = items.get(position - offset);
            final long id = (Long) item.get("_id");

            String title = (String) item.get("title");
            TextView titleView = v.findViewById(R.id.flashcards_list_item_title);
            titleView.setText(title);

            ImageView editButton = v.findViewById(R.id.flashcards_list_item_edit);
            // Rows are recycled, so the checked state is set again from the item on every bind.
            if (isCheckedItem(item)) {
              setItemChecked(editButton, item);
            } else {
              setItemUnchecked(editButton, item);
            }
            // While a row is checked, the edit button clears its check instead of opening the
            // editor.
            editButton.setOnClickListener(view -> {
              if (isCheckedItem(item)) {
                setItemUnchecked(editButton, item);
              } else {
                Intent intent = new Intent(context, FlashcardsEditActivity.class);
                intent.putExtra("norvetec.intent.extra.ID", id);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The editor, the learn screen and the set screen all start with request code
                // 12290 and the set's _id as the extra.
                FlashcardsArchiveActivity.this.startActivityForResult(intent, 12290);
              }
            });

            int totalNum = (Integer) item.get("total");
            TextView totalText = v.findViewById(R.id.flashcards_list_item_total);
            totalText.setText(String.valueOf(totalNum));

            // The flag bits are 0x80 forgetting curve, 1 all, 2 not yet learned, 4 incorrect, 8
            // correct, and 0x10, 0x20 and 0x40 correct-answer rate limits. A stored 0 is treated
            // as 0x80.
            int learningModeFlags = (Integer) item.get("learning_mode");
            if (learningModeFlags == 0) {
              // Forgetting curve by default.
              learningModeFlags = 0x80;
            }
            String learningModeText = "";
            TextView learningModeTextView = v.findViewById(R.id.flashcards_list_item_learning_mode_top);
            // Only the first match among 0x80, 1 and 2 starts the top line. If none of them is
            // set, the 4 and 8 bits may still fill it.
            if ((learningModeFlags & 0x80) == 0x80) {
              learningModeText = getString(R.string.based_on_forgetting_curve);
            } else if ((learningModeFlags & 1) == 1) {
              learningModeText = getString(R.string.all_flashcards);
            } else if ((learningModeFlags & 2) == 2) {
              learningModeText = getString(R.string.not_yet_learned_flashcards);
            }
            if ((learningModeFlags & 4) == 4) {
              // With flags 1 | 4 the line reads all_flashcards, then incorrect_ans. With 4 alone
              // it is the long incorrect_answers.
              learningModeText = !"".equals(learningModeText) ? learningModeText + ", " + getString(R.string.incorrect_ans) : getString(R.string.incorrect_answers);
            }
            if ((learningModeFlags & 8) == 8) {
              if (!"".equals(learningModeText)) {
                // With flags 4 | 8 the long incorrect_answers text from the step above is swapped
                // for the short incorrect_ans before correct_ans is appended, so both parts use
                // the short form.
                if (getString(R.string.incorrect_answers).equals(learningModeText)) {
                  learningModeText = getString(R.string.incorrect_ans);
                }
                learningModeText = learningModeText + ", " + getString(R.string.correct_ans);
              } else {
                learningModeText = getString(R.string.correct_answers);
              }
            }
            if (!"".equals(learningModeText)) {
              learningModeTextView.setVisibility(View.VISIBLE);
              learningModeTextView.setText(learningModeText);
            } else {
              learningModeTextView.setVisibility(View.GONE);
            }

            learningModeText = "";
            TextView corrTextView = v.findViewById(R.id.flashcards_list_item_learning_mode_bottom);
            // The bottom line shows at most one rate limit, checked in the order 0x10, 0x20, 0x40.
            // With none set, the view is hidden.
            if ((learningModeFlags & 0x10) == 0x10) {
              learningModeText = getString(R.string.correct_ans_rate_40_lower);
            } else if ((learningModeFlags & 0x20) == 0x20) {
              learningModeText = getString(R.string.correct_ans_rate_under_50);
            } else if ((learningModeFlags & 0x40) == 0x40) {
              learningModeText = getString(R.string.correct_ans_rate_under_70);
            }
            if (!"".equals(learningModeText)) {
              corrTextView.setVisibility(View.VISIBLE);
              corrTextView.setText(learningModeText);
            } else {
              corrTextView.setVisibility(View.GONE);
            }

            v.findViewById(R.id.flashcards_list_item_learn).setOnClickListener(view -> {
              // A set with a total of 0 shows an error snackbar instead of opening the learn
              // screen.
              if (totalNum == 0) {
                FlashcardsArchiveActivity.this.showErrorSnackbar(view, R.string.there_is_no_flashcard);
              } else {
                Intent intent = new Intent(context, FlashcardsLearnActivity.class);
                intent.putExtra("norvetec.intent.extra.ID", id);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                FlashcardsArchiveActivity.this.startActivityForResult(intent, 12290);
              }
            });

            v.setOnClickListener(view -> {
              // While any row is checked, a tap toggles selection. The set opens only when nothing
              // is checked.
              if (isCheckedItem(item)) {
                setItemUnchecked(editButton, item);
              } else if (getCheckedCount() > 0) {
                setItemChecked(editButton, item);
              } else {
                Intent intent = new Intent(context, FlashcardListActivity.class);
                intent.putExtra("norvetec.intent.extra.ID", id);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                FlashcardsArchiveActivity.this.startActivityForResult(intent, 12290);
              }
            });

            v.setOnLongClickListener(view -> {
              if (isCheckedItem(item)) {
                setItemUnchecked(editButton, item);
              } else {
                setItemChecked(editButton, item);
              }
              // Returning true consumes the long press so no click follows it.
              return true;
            });
            return;
          case 2:
            FlashcardsArchiveActivity.this.bindFooter(v);
            return;
          case 3:
            TextView adsLabel = v.findViewById(R.id.ads_label_suggested_for_you);
            adsLabel.setTextColor(ContextCompat.getColor(context, FlashcardsArchiveActivity.this.getMediumEmphasisColorRes()));
            ViewGroup adContainer = v.findViewById(R.id.ads_container);
            // A recycled ad row may still hold a view from an earlier bind, so the container is
            // emptied first.
            if (adContainer.getChildCount() > 0) {
              adContainer.removeAllViews();
            }
            // One ad view is built the first time it is needed and reused by every ad row. If
            // building it returns null, the row is left empty.
            if (this.adView == null) {
              if (BaseApplication.isTablet((FragmentActivity) context)) {
                this.adView = BaseApplication.buildAdFullBanner(context, R.string.ad_mob_ad_unit_id_flashcards_list_full);
              } else {
                this.adView = BaseApplication.buildAdBanner(context, R.string.ad_mob_ad_unit_id_flashcards_list);
              }
              if (this.adView == null) {
                return;
              }
            } else {
              // A view can have only one parent, and addView throws IllegalStateException
              // otherwise, so the shared ad view is detached from its earlier row first.
              ViewGroup parent = (ViewGroup) this.adView.getParent();
              if (parent != null) {
                parent.removeView(this.adView);
              }
            }
            adContainer.addView(this.adView);
            return;
          default:
        }
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
          case 1:
            v = inflater.inflate(R.layout.flashcards_list_item_header, parent, false);
            return new ViewHolder(v);
          case 2:
            v = inflater.inflate(R.layout.flashcards_list_footer, parent, false);
            return new ViewHolder(v);
          case 3:
            v = inflater.inflate(R.layout.ads, parent, false);
            return new ViewHolder(v);
          default:
        }
        // View type 0 and any other unlisted type use the set item layout.
        v = inflater.inflate(R.layout.flashcards_list_item, parent, false);
        return new ViewHolder(v);
      }
    };
    recyclerView.setAdapter(adapter);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Each scroll passes the layout manager so the sort index label can follow the visible
        // rows.
        updateSortIndexFromScroll(layoutManager);
      }
    });

    View addButton = findViewById(R.id.fab);
    // The archive screen offers no way to add a set, so the floating button is hidden.
    addButton.setVisibility(View.GONE);
  }

  public void bindFooter(View v) {
    // An empty archive shows the empty-state title and message, while a non-empty one shows the
    // logo with the same message.
    if (total == 0) {
      v.findViewById(R.id.flashcards_list_footer_text).setVisibility(View.VISIBLE);
      v.findViewById(R.id.flashcards_list_footer_logo).setVisibility(View.GONE);
      TextView title = v.findViewById(R.id.flashcards_list_footer_text_top);
      title.setText(R.string.no_archived_flashcards);
      TextView message = v.findViewById(R.id.flashcards_list_footer_text_bottom);
      message.setText(R.string.archived_flashcards_displayed_here);
    } else {
      v.findViewById(R.id.flashcards_list_footer_text).setVisibility(View.GONE);
      v.findViewById(R.id.flashcards_list_footer_logo).setVisibility(View.VISIBLE);
      TextView message = v.findViewById(R.id.flashcards_list_footer_logo_text);
      message.setText(R.string.archived_flashcards_displayed_here);
    }
  }

  @Override
  public void onBackPressed() {
    // When isCompleteVisible() reports true, back hides that view and reloads the list instead of
    // leaving the screen.
    if (isCompleteVisible()) {
      animateHide();
      refreshList();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public int getActionMenuResId() {
    return R.menu.menu_flashcards_archive_action_mode;
  }

  @Override
  public boolean deleteItem(long id) {
    return getFlashcardsData().delete(id);
  }

  @Override
  public int getEmptyIconResId() {
    return R.drawable.baseline_settings_white_24;
  }

  @Override
  public int getEmptyTextResId() {
    return R.string.action_settings;
  }

  @Override
  public boolean unarchiveItem(long id) {
    // Unarchiving writes 0 through archive(id, 0), while queryFlashcards lists rows with 1.
    return getFlashcardsData().archive(id, 0);
  }

  public static class SortingBottomSheet extends BottomSheetDialogFragment {
    /**
     * Marks the row for the current key with the accent color and a check. A tap applies
     * sortIndex, keeping the current direction, and then closes the sheet.
     */
    public final void addSortOption(View item, final int labelResId, boolean isSelected, final int sortIndex) {
      TextView nameView = item.findViewById(R.id.bottom_sheet_item_label);
      nameView.setText(labelResId);
      if (isSelected) {
        nameView.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
        final ImageView check = item.findViewById(R.id.bottom_sheet_item_check);
        check.setVisibility(View.VISIBLE);
      }
      item.setOnClickListener(view -> {
        // getActivity() is null when the sheet is detached. The sort is then skipped, but the
        // sheet still closes.
        FlashcardsArchiveActivity activity = (FlashcardsArchiveActivity) getActivity();
        if (activity != null) {
          FlashcardsArchiveActivity.applySortMode(activity, sortIndex);
        }
        dismiss();
      });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
      View view = View.inflate(getContext(), R.layout.bottom_sheet_flashcards_list_sorting, null);
      FlashcardsListActivity2 activity = (FlashcardsArchiveActivity) getActivity();
      if (activity != null) {
        // For example, a sortFlags of 0x27 is descending, so 0x27 ^ 0x20 = 7 and updated date is
        // marked.
        int theSortMode = activity.sortFlags;
        // Strip the direction bit to get the sort key.
        if (activity.isSortAscending()) {
          theSortMode ^= 0x10;
        } else {
          theSortMode ^= 0x20;
        }
        // The sort keys are 6 name, 0 created date, 7 updated date and 1 learned date, the same
        // low-bit values that applySortMode combines with the direction.
        addSortOption(view.findViewById(R.id.bottom_sheet_name), R.string.name, 6 == theSortMode, 6);
        addSortOption(view.findViewById(R.id.bottom_sheet_created_at), R.string.created_date, 0 == theSortMode, 0);
        addSortOption(view.findViewById(R.id.bottom_sheet_updated_at), R.string.updated_date, 7 == theSortMode, 7);
        addSortOption(view.findViewById(R.id.bottom_sheet_learned_at), R.string.learned_date, 1 == theSortMode, 1);
      }
      dialog.setContentView(view);
      return dialog;
    }

    @Override
    public int getTheme() {
      return R.style.AppTheme_BottomSheetDialog;
    }
  }
}
