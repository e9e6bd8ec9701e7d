/*
 * Runs a base list screen for flashcard rows kept as maps in items, with a selection mode driven
 * by each row's "checked" flag. setItemChecked starts an AppCompat action mode on the first check,
 * expands the app bar and pins the toolbar. setItemUnchecked and clearCheckedItems end the mode
 * through endActionModeIfNone once no row is checked, which restores toolbar scrolling. Bulk move,
 * copy, archive, unarchive and delete scan the checked rows on a worker thread, and the last three
 * call overridable per-id hooks. The sort state lives in sortFlags: the low bits hold a key from 0
 * to 7, 0x10 marks ascending and 0x20 descending, and the floating label shows the key's value for
 * the first visible row.
 */
package app.flashcards.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import norvetec.flashcards.BaseApplication;
import norvetec.flashcards.R;
import norvetec.flashcards.ui.select.FlashcardsSelectCopyActivity;
import norvetec.flashcards.ui.select.FlashcardsSelectMoveActivity;

import app.catalog.CardSetCatalog;
import app.logging.CrashlyticsLogger;
import app.logging.ReviewUtils;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the action menu, the empty icon and text, and the archive, unarchive and
 * delete hooks, while this class owns the shared checked state and the sort flags.
 */
@SuppressLint("Registered")
public class FlashcardsListActivity2 extends CompleteScreenActivity {

    /**
     * Label passed to every CrashlyticsLogger.logLabeled call in this class.
     */
    public static final String TAG = "FlashcardsBaseActivity";

    /**
     * Each row map is read by key: "_id" as Long, "checked" as Boolean, "front", "back" and
     * "title" as String, "created_at", "updated_at" and "learned_at" as Long, and "times",
     * "correct", "correct_rate" and "level" as Integer. Selection is stored in these maps, so
     * counting checked rows means scanning the whole list.
     */
    public List<Map<String, Object>> items = new ArrayList<>();

    /**
     * Sent as the PARENT_ID extra when the move or copy picker is opened.
     */
    public long parentId = 0L;

    public String titleText = "";

    public int defaultFlags = 0x80;
    public int total = 0;

    /**
     * These views may be null, and every update method here returns early when its view is
     * missing.
     */
    public TextView titleView;
    public TextView sortIndexView;
    public ImageView sortDirectionView;
    public View emptyView;
    public View placeholderView;

    /**
     * Non-null from the first check in setItemChecked until onActionModeEnded finishes the mode
     * and clears it.
     */
    public ActionMode actionMode;

    public boolean displayFlip = false;

    public boolean changed = false;

    /**
     * hasQueryText treats both null and empty as no query.
     */
    public String queryText = "";

    /**
     * Created on first use by getDataHelper, so read it through that method.
     */
    public CardSetCatalog dataHelper;

    /**
     * Chooses the text dimension in getTextSizeForFont.
     */
    public int series = -1;

    public String languageTag = "";

    /**
     * 32 is 0x20, which means descending by sort key 0, the created date.
     */
    public int sortFlags = 32;

    /**
     * Position in items whose sort value the label shows, kept by updateSortIndexFromScroll.
     */
    public int sortIndex = 0;

    /**
     * Does nothing but end the mode when no row is checked. Otherwise it shows progress and
     * collects the checked ids on a worker thread. It then opens the move picker with the parent
     * id and the id list under request code 0x3002, and ends the mode on the UI thread.
     */
    public static void onActionMove(FlashcardsListActivity2 list, ActionMode mode) {
        if (0 == list.getCheckedCount()) {
            mode.finish();
        } else {
            list.showProgress();
            new Thread(() -> {
                ArrayList<Long> ids = new ArrayList<>();
                for (Map<String, Object> item : list.items) {
                    // A missing flag counts as unchecked, the same rule getCheckedCount uses.
                    Boolean checked = (Boolean) item.get("checked");
                    if (null != checked && checked) {
                        ids.add((Long) item.get("_id"));
                    }
                }
                // If the scan finds no ids, it hides progress and ends the mode without opening
                // the picker.
                if (0 == ids.size()) {
                    list.hideProgress();
                    list.runOnUiThread(mode::finish);
                } else {
                    Intent intent = new Intent(list.activity, FlashcardsSelectMoveActivity.class);
                    intent.putExtra("norvetec.intent.extra.PARENT_ID", list.parentId);
                    intent.putExtra("norvetec.intent.extra.ID", ids);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses the picker if it is already in the task and
                    // drops any activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    list.startActivityForResult(intent, 0x3002);
                    list.runOnUiThread(mode::finish);
                }
            }).start();
        }
    }

    /**
     * Works like onActionMove, but opens the copy picker under the same request code 0x3002.
     */
    public static void onActionCopy(FlashcardsListActivity2 list, ActionMode mode) {
        if (0 == list.getCheckedCount()) {
            mode.finish();
        } else {
            list.showProgress();
            new Thread(() -> {
                ArrayList<Long> ids = new ArrayList<>();
                for (Map<String, Object> item : list.items) {
                    Boolean checked = (Boolean) item.get("checked");
                    if (null != checked && checked) {
                        ids.add((Long) item.get("_id"));
                    }
                }
                if (0 == ids.size()) {
                    list.hideProgress();
                    list.runOnUiThread(mode::finish);
                } else {
                    Intent intent = new Intent(list.activity, FlashcardsSelectCopyActivity.class);
                    intent.putExtra("norvetec.intent.extra.PARENT_ID", list.parentId);
                    intent.putExtra("norvetec.intent.extra.ID", ids);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    list.startActivityForResult(intent, 0x3002);
                    list.runOnUiThread(mode::finish);
                }
            }).start();
        }
    }

    /**
     * Only checked items that archiveItem archives are counted. The base version always returns
     * false, so without an override nothing is counted and the mode just ends.
     */
    public static void onActionMoveToArchive(FlashcardsListActivity2 list, ActionMode mode) {
        if (0 == list.getCheckedCount()) {
            mode.finish();
        } else {
            list.showProgress();
            new Thread(() -> {
                int count = 0;

                for (Map<String, Object> item : list.items) {
                    Boolean checked = (Boolean) item.get("checked");
                    if (null != checked && checked) {
                        // The hook runs on the worker thread, so an override may do blocking
                        // storage work but must not touch views.
                        if (list.archiveItem((Long) item.get("_id"))) {
                            ++count;
                        }
                    }
                }
                if (0 == count) {
                    list.hideProgress();
                    list.runOnUiThread(mode::finish);
                } else {
                    // Every "." is removed from the message string before the exclamation string
                    // is appended.
                    list.showMessage(list.getString(R.string.moved_to_archive).replace(".", "") + list.getString(R.string.exclamation_point));
                    list.runOnUiThread(mode::finish);
                }
            }).start();
        }
    }

    /**
     * Counts checked items that unarchiveItem restores; the base version always returns false, so
     * subclasses do the work.
     */
    public static void onActionUnarchive(FlashcardsListActivity2 list, ActionMode mode) {
        if (0 == list.getCheckedCount()) {
            mode.finish();
        } else {
            list.showProgress();
            new Thread(() -> {
                int count = 0;

                for (Map<String, Object> item : list.items) {
                    Boolean checked = (Boolean) item.get("checked");
                    if (null != checked && checked) {
                        // Runs on the worker thread, like archiveItem in onActionMoveToArchive.
                        if (list.unarchiveItem((Long) item.get("_id"))) {
                            ++count;
                        }
                    }
                }
                if (0 == count) {
                    list.hideProgress();
                    list.runOnUiThread(mode::finish);
                } else {
                    list.showMessage(list.getString(R.string.unarchived).replace(".", "") + list.getString(R.string.exclamation_point));
                    list.runOnUiThread(mode::finish);
                }
            }).start();
        }
    }

    /**
     * Counts checked items that deleteItem removes; with the base version the count is always
     * 0.
     */
    public static void onActionDelete(FlashcardsListActivity2 list, ActionMode mode) {
        if (0 == list.getCheckedCount()) {
            mode.finish();
        } else {
            list.showProgress();
            new Thread(() -> {
                int count = 0;

                for (Map<String, Object> item : list.items) {
                    Boolean checked = (Boolean) item.get("checked");
                    if (null != checked && checked) {
                        // Only ids whose deletion returns true are counted, and a count of 0 ends
                        // the mode without a message.
                        if (list.deleteItem((Long) item.get("_id"))) {
                            ++count;
                        }
                    }
                }
                if (0 == count) {
                    list.hideProgress();
                    list.runOnUiThread(mode::finish);
                } else {
                    list.showMessage(list.getString(R.string.deleted).replace(".", "") + list.getString(R.string.exclamation_point));
                    list.runOnUiThread(mode::finish);
                }
            }).start();
        }
    }

    /**
     * Sets every checked flag to false and returns whether any row was checked, so the caller
     * refreshes the adapter only when something changed. With nothing checked, it returns false at
     * once and does not call endActionModeIfNone.
     */
    public static boolean clearCheckedItems(FlashcardsListActivity2 activity) {
        if (0 == activity.getCheckedCount()) {
            return false;
        }

        for (Map<String, Object> item : activity.items) {
            Boolean checked = (Boolean) item.get("checked");
            if (null != checked && checked) {
                item.put("checked", false);
            }
        }
        // With nothing left checked, this ends a still-open mode through onActionModeEnded.
        activity.endActionModeIfNone();
        return true;
    }

    /**
     * Hook that returns true when the row was archived. It is called once per checked id from the
     * worker thread in onActionMoveToArchive.
     */
    public boolean archiveItem(long itemId) {
        return false;
    }

    /**
     * Hook that returns true when the row was deleted, and it is counted by onActionDelete on its
     * worker thread.
     */
    public boolean deleteItem(long itemId) {
        return false;
    }

    /**
     * Hook that returns true when the row was restored, and it is counted by onActionUnarchive.
     */
    public boolean unarchiveItem(long itemId) {
        return false;
    }

    /**
     * Menu resource inflated in onCreateActionMode.
     */
    public int getActionMenuResId() {
        return 0;
    }

    /**
     * Icon that setItemUnchecked puts back on the row icon once no row is checked.
     */
    public int getEmptyIconResId() {
        return 0;
    }

    /**
     * Tooltip string set on the row icon once no row is checked.
     */
    public int getEmptyTextResId() {
        return 0;
    }

    /**
     * Turns a sort key from 0 to 7 into its display name, using the same numbering as
     * getSortIndexText and getSortDirectionText. Any other key gives "".
     */
    public String getSortIndexName(int index) {
        @StringRes int res_id;
        switch (index) {
            case 0: {
                res_id = R.string.created_date;
                break;
            }
            case 1: {
                res_id = R.string.learned_date;
                break;
            }
            case 2: {
                res_id = R.string.front_side;
                break;
            }
            case 3: {
                res_id = R.string.flip_side;
                break;
            }
            case 4: {
                res_id = R.string.correct_answer_rate;
                break;
            }
            case 5: {
                res_id = R.string.learning_level;
                break;
            }
            case 6: {
                res_id = R.string.name;
                break;
            }
            case 7: {
                res_id = R.string.updated_date;
                break;
            }
            default: {
                return "";
            }
        }
        return getString(res_id);
    }

    /**
     * Builds the label for the row at index from the current sort key. Dates become relative
     * times, text keys become the uppercased first character, the rate becomes a percent and the
     * level becomes a piece name. An empty list gives "", and an index past the end uses the last
     * row: with 10 rows, index 15 reads row 9.
     */
    public final String getSortIndexText(int index) {
        CrashlyticsLogger.logLabeled(TAG, "getSortIndex: start");

        CrashlyticsLogger.logLabeled(TAG, "getSortIndex: index: " + index);

        int size = items.size();

        CrashlyticsLogger.logLabeled(TAG, "getSortIndex: size: " + size);

        if (0 == size) {
            CrashlyticsLogger.logLabeled(TAG, "getSortIndex: end");
            return "";
        }

        if (size - 1 < index) {
            index = size - 1;
        }
        Map<String, Object> item = items.get(index);

        String text = "";
        // The sort key is the flags without their direction bit
        switch (isSortAscending() ? sortFlags ^ 0x10 : sortFlags ^ 0x20) {
            case 0: {
                text = formatRelativeTime((Long) item.get("created_at"));
                break;
            }
            case 1: {
                // "learned_at" must be present, because it is unboxed outside the try.
                long learnedAt = (Long) item.get("learned_at");
                try {
                    text = 0 < (Integer) item.get("times") ? formatRelativeTime(learnedAt) : getString(R.string.not_yet_learned);
                } catch (NullPointerException e) {
                    // When "times" is missing, unboxing it throws, and the timestamp alone
                    // decides: 0 and Long.MAX_VALUE mean not yet learned.
                    text = 0L != learnedAt && Long.MAX_VALUE != learnedAt ? formatRelativeTime(learnedAt) : getString(R.string.not_yet_learned);
                }
                break;
            }
            case 2: {
                String front = (String) item.get("front");
                if (null != front && !front.isEmpty()) {
                    // A character above U+FFFF takes two chars, so BreakIterator takes the whole
                    // first character instead of half of a surrogate pair. A single char is taken
                    // otherwise.
                    if (1 < front.length() && Character.isSurrogatePair(front.charAt(0), front.charAt(1))) {
                        BreakIterator iterator = BreakIterator.getCharacterInstance();
                        iterator.setText(front);
                        text = front.substring(iterator.first(), iterator.next()).toUpperCase();
                    } else {
                        text = front.substring(0, 1).toUpperCase();
                    }
                }
                break;
            }
            case 3: {
                String back = (String) item.get("back");
                if (null != back && !back.isEmpty()) {
                    if (1 < back.length() && Character.isSurrogatePair(back.charAt(0), back.charAt(1))) {
                        BreakIterator iterator = BreakIterator.getCharacterInstance();
                        iterator.setText(back);
                        text = back.substring(iterator.first(), iterator.next()).toUpperCase();
                    } else {
                        text = back.substring(0, 1).toUpperCase();
                    }
                }
                break;
            }
            case 4: {
                // "correct_rate" is already a whole percent, so 75 becomes "75%".
                text = ((Integer) item.get("correct_rate")).intValue() + "%";
                break;
            }
            case 5: {
                // Levels 2 to 7 name a piece, using the thresholds bindLearningLevel shows. Any
                // other level leaves the label empty.
                switch ((Integer) item.get("level")) {
                    case 2: {
                        text = getString(R.string.pawn);
                        break;
                    }
                    case 3: {
                        text = getString(R.string.bishop);
                        break;
                    }
                    case 4: {
                        text = getString(R.string.knight);
                        break;
                    }
                    case 5: {
                        text = getString(R.string.rook);
                        break;
                    }
                    case 6: {
                        text = getString(R.string.queen);
                        break;
                    }
                    case 7: {
                        text = getString(R.string.king);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case 6: {
                // Name sort uses the "title" key and the same first-character rule as the front
                // and back sides.
                String title = (String) item.get("title");
                if (null != title && !title.isEmpty()) {
                    if (1 < title.length() && Character.isSurrogatePair(title.charAt(0), title.charAt(1))) {
                        BreakIterator iterator = BreakIterator.getCharacterInstance();
                        iterator.setText(title);
                        text = title.substring(iterator.first(), iterator.next()).toUpperCase();
                    } else {
                        text = title.substring(0, 1).toUpperCase();
                    }
                }
                break;
            }
            case 7: {
                text = formatRelativeTime((Long) item.get("updated_at"));
                break;
            }
            default: {
                break;
            }
        }
        return text;
    }

    /**
     * A missing flag is stored as false, so later unboxing reads of "checked" on this map, as in
     * setItemUnchecked, cannot fail.
     */
    public boolean isCheckedItem(Map<String, Object> item) {
        Boolean checkedItem = (Boolean) item.get("checked");
        CrashlyticsLogger.logLabeled(TAG, "isCheckedItem: checkedItem: " + checkedItem);
        if (null == checkedItem) {
            checkedItem = false;
            item.put("checked", checkedItem);
        }
        CrashlyticsLogger.logLabeled(TAG, "isCheckedItem: checkedItem: " + checkedItem);
        return checkedItem;
    }

    public boolean hasQueryText() {
        return !ReviewUtils.isNullOrEmpty(queryText);
    }

    // Bit 0x10 of the sort flags marks ascending order, bit 0x20 descending order
    public boolean isSortAscending() {
        return 0x10 == (0x10 & sortFlags);
    }

    /**
     * Expands the parent AppBarLayout with animation, then 250 ms later restoreAppBarScroll pins
     * the toolbar if the mode is still open. Called 250 ms after the mode starts in
     * setItemChecked.
     */
    public void expandAppBar() {
        if (null == toolbar) {
            return;
        }

        if (toolbar.getParent() instanceof AppBarLayout) {
            ((AppBarLayout) toolbar.getParent()).setExpanded(true, true);
        }

        // The no-argument Handler posts to the calling thread's looper, so this must be called on
        // a looper thread such as the UI thread.
        new Handler().postDelayed(this::restoreAppBarScroll, 250L);
    }

    /**
     * Restores toolbar scrolling, then finishes and forgets the mode so the next check starts a
     * new one. When the user closes the mode with rows checked, the delayed clearCheckedItems in
     * onDestroyActionMode reaches this method through endActionModeIfNone while actionMode is
     * still set.
     */
    public void onActionModeEnded() {
        if (null != toolbar) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            // Puts back the scrolling that restoreAppBarScroll turned off.
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(layoutParams);
        }
        if (null != actionMode) {
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * Assumes toolbar is set; it is only posted from expandAppBar after that check. A mode that
     * has already ended keeps the scrolling that onActionModeEnded put back.
     */
    public void restoreAppBarScroll() {
        if (null == actionMode) {
            return;
        }
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // NO_SCROLL keeps the toolbar fixed in place while the action mode bar covers it.
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        toolbar.setLayoutParams(layoutParams);
    }


    /**
     * The title is the checked count as digits. A count of 0 leaves the title alone, because
     * endActionModeIfNone ends the mode in that case.
     */
    public final void updateActionModeTitle() {
        if (null == actionMode) {
            return;
        }

        int count = getCheckedCount();
        if (0 == count) {
            return;
        }
        actionMode.setTitle(String.valueOf(count));
    }

    /**
     * Fills the correct count, the attempt count, a truncated percent and the last-learned time.
     * For example, 2 correct out of 3 gives (int) 66.67 = 66. With 0 attempts it shows "0" and the
     * not-yet-learned text instead of dividing.
     */
    public void bindCorrectRate(View view, Map<String, Object> item) {
        int correct = (Integer) item.get("correct");
        TextView correctTextView = view.findViewById(R.id.flashcard_status_correct_rate_correct);
        correctTextView.setText(String.valueOf(correct));

        int times = (Integer) item.get("times");
        TextView timesTextView = view.findViewById(R.id.flashcard_status_correct_rate_times);
        timesTextView.setText(String.valueOf(times));

        TextView percentTextView = view.findViewById(R.id.flashcard_status_correct_rate_percent);
        TextView learnedTextView = view.findViewById(R.id.flashcard_status_learned_at);

        if (0 < times) {
            percentTextView.setText(String.valueOf((int) (100.0F * ((float) correct / (float) times))));
            learnedTextView.setText(formatRelativeTime((Long) item.get("learned_at")));
        } else {
            percentTextView.setText("0");
            learnedTextView.setText(getString(R.string.not_yet_learned));
        }
    }

    /**
     * Each piece icon is shown once the level reaches its threshold, so level 4 shows pawn, bishop
     * and knight. A level below 2 hides the whole layout. When not selectable, it clears the
     * tooltip and background and returns before a click listener is set.
     */
    public void bindLearningLevel(View view, Map<String, Object> item, boolean selectable) {
        int level = (Integer) item.get("level");

        boolean has = false;

        if (2 <= level) {
            view.findViewById(R.id.flashcard_status_level_pawn).setVisibility(View.VISIBLE);
            has = true;
        } else {
            view.findViewById(R.id.flashcard_status_level_pawn).setVisibility(View.GONE);
        }
        if (3 <= level) {
            view.findViewById(R.id.flashcard_status_level_bishop).setVisibility(View.VISIBLE);
            has = true;
        } else {
            view.findViewById(R.id.flashcard_status_level_bishop).setVisibility(View.GONE);
        }
        if (4 <= level) {
            view.findViewById(R.id.flashcard_status_level_knight).setVisibility(View.VISIBLE);
            has = true;
        } else {
            view.findViewById(R.id.flashcard_status_level_knight).setVisibility(View.GONE);
        }
        if (5 <= level) {
            view.findViewById(R.id.flashcard_status_level_rook).setVisibility(View.VISIBLE);
            has = true;
        } else {
            view.findViewById(R.id.flashcard_status_level_rook).setVisibility(View.GONE);
        }
        if (6 <= level) {
            view.findViewById(R.id.flashcard_status_level_queen).setVisibility(View.VISIBLE);
            has = true;
        } else {
            view.findViewById(R.id.flashcard_status_level_queen).setVisibility(View.GONE);
        }
        if (7 <= level) {
            view.findViewById(R.id.flashcard_status_level_king).setVisibility(View.VISIBLE);
            has = true;
        } else {
            view.findViewById(R.id.flashcard_status_level_king).setVisibility(View.GONE);
        }
        View levelLayout = view.findViewById(R.id.flashcard_status_level);
        if (!has) {
            levelLayout.setVisibility(View.GONE);
        } else {
            levelLayout.setVisibility(View.VISIBLE);
            if (!selectable) {
                TooltipCompat.setTooltipText(levelLayout, null);
                levelLayout.setBackground(null);
                return;
            }

            TooltipCompat.setTooltipText(levelLayout, getString(R.string.learning_level));
            // A click shows a red snackbar naming the next level for levels 2 to 6. Level 7 and
            // any other level return without one.
            levelLayout.setOnClickListener(l -> {
                int message_id;
                switch (level) {
                    case 2: {
                        message_id = R.string.level_up_to_bishop;
                        break;
                    }
                    case 3: {
                        message_id = R.string.level_up_to_knight;
                        break;
                    }
                    case 4: {
                        message_id = R.string.level_up_to_rook;
                        break;
                    }
                    case 5: {
                        message_id = R.string.level_up_to_queen;
                        break;
                    }
                    case 6: {
                        message_id = R.string.level_up_to_king;
                        break;
                    }
                    default: {
                        return;
                    }
                }
                showErrorSnackbar(l, message_id);
            });
        }
    }

    /**
     * Whole hours since the timestamp are truncated. Under one hour it shows minutes, so 30
     * minutes gives "30". From 1 to 23 hours it shows hours, so 90 minutes gives "1". From 24
     * hours on, it counts calendar days in the default time zone.
     */
    public String formatRelativeTime(long milliseconds) {
        int hours = (int) ((System.currentTimeMillis() - milliseconds) / (60L * 60L * 1000L));
        if (0 == hours) {
            int minutes = (int) ((System.currentTimeMillis() - milliseconds) / (60L * 1000L));
            if (1 == minutes) {
                return minutes + " " + getString(R.string.minute_ago);
            } else {
                return minutes + " " + getString(R.string.minutes_ago);
            }
        } else if (24 > hours) {
            if (1 == hours) {
                return hours + " " + getString(R.string.hour_ago);
            } else {
                return hours + " " + getString(R.string.hours_ago);
            }
        } else {
            // Keeps the timestamp's date and hour, then steps a calendar back from now. Matching
            // yesterday's date gives one day.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(milliseconds);

            int year = cal.get(Calendar.YEAR);
            int mon = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);

            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.DATE, -1);

            if (year != cal.get(Calendar.YEAR) || mon != cal.get(Calendar.MONTH) || day != cal.get(Calendar.DAY_OF_MONTH)) {
                int days = 1;
                // Each step keeps the current time of day, so days counts calendar dates between
                // the timestamp and now.
                do {
                    cal.add(Calendar.DATE, -1);
                    ++days;
                } while (year != cal.get(Calendar.YEAR) || mon != cal.get(Calendar.MONTH) || day != cal.get(Calendar.DAY_OF_MONTH));

                // A later hour of day in the timestamp means the last day is not yet full. For
                // example, now at 09:00 on the 10th and a timestamp at 15:00 on the 7th give days
                // 3 and then 2. A timestamp at 08:00 on the 7th stays at 3.
                if (hour > cal.get(Calendar.HOUR_OF_DAY)) {
                    --days;
                    if (1 == days) {
                        return "1 " + getString(R.string.day_ago);
                    } else if (1 < days) {
                        return days + " " + getString(R.string.days_ago);
                    }
                } else {
                    return days + " " + getString(R.string.days_ago);
                }

                return days + " " + getString(R.string.days_ago);
            } else {
                return "1 " + getString(R.string.day_ago);
            }
        }
    }

    /**
     * Refreshes the label from the stored sortIndex, for when the items or sort change without a
     * scroll.
     */
    public void updateSortIndexLabel() {
        CrashlyticsLogger.logLabeled(TAG, "setSortIndex: start");

        CrashlyticsLogger.logLabeled(TAG, "setSortIndex: mSortIndexView: " + sortIndexView);

        if (null == sortIndexView) {
            return;
        }

        CrashlyticsLogger.logLabeled(TAG, "setSortIndex: mCurrentSortIndex: " + sortIndex);

        sortIndexView.setText(getSortIndexText(sortIndex));

        CrashlyticsLogger.logLabeled(TAG, "setSortIndex: end");
    }

    /**
     * Shows the icon and tooltip for the current direction bit. toggleSortDirection only flips the
     * bits, so call this afterwards.
     */
    public void updateSortDirectionIcon() {
        CrashlyticsLogger.logLabeled(TAG, "setSortDirection: start");

        CrashlyticsLogger.logLabeled(TAG, "setSortDirection: mSortDirectionView: " + sortDirectionView);

        if (null == sortDirectionView) {
            return;
        }

        sortDirectionView.setImageResource(isSortAscending() ? R.drawable.baseline_sort_ascending_white_24 : R.drawable.baseline_sort_descending_white_24);
        TooltipCompat.setTooltipText(sortDirectionView, getSortDirectionText());

        CrashlyticsLogger.logLabeled(TAG, "setSortDirection: end");
    }

    /**
     * Maps the first visible adapter position to an index in items and stores it in sortIndex even
     * when there is no label view. By default one leading row is skipped, so position 5 gives
     * index 4.
     */
    public void updateSortIndexFromScroll(LinearLayoutManager layoutManager) {
        if (0 == items.size()) {
            return;
        }

        if (null == layoutManager) {
            return;
        }

        int position = layoutManager.findFirstVisibleItemPosition();
        int index = position - 1;
        // When shouldShowAds holds, position 13 gives index 12, then 11; position becomes 12 and
        // index becomes 11 - 12 / 11 = 10.
        if (BaseApplication.shouldShowAds(activity)) {
            if (0 < items.size()) {
                // Skip one more leading row and one extra row in every 11 positions
                index -= 1;
                position -= 1;
                index -= position / 11;
            }
        }
        // Positions before the first row clamp to row 0.
        if (0 > index) {
            index = 0;
        }

        sortIndex = index;

        if (null == sortIndexView) {
            return;
        }
        sortIndexView.setText(getSortIndexText(index));
    }

    /**
     * Shows a long snackbar with a red background and the app's snackbar text style.
     */
    public void showErrorSnackbar(View view, int message_id) {
        Snackbar snackbar = Snackbar.make(view, message_id, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.red_a200)));
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        // The setTextAppearance(int) overload exists only from API 23, so older versions use the
        // form that takes a Context.
        if (Build.VERSION_CODES.M > Build.VERSION.SDK_INT) {
            textView.setTextAppearance(activity, R.style.AppTheme_TextAppearance_Snackbar);
        } else {
            textView.setTextAppearance(R.style.AppTheme_TextAppearance_Snackbar);
        }

        snackbar.show();
    }

    /**
     * Creates the catalog once with the activity and returns that instance on every later call.
     */
    public CardSetCatalog getDataHelper() {
        if (null == dataHelper) {
            dataHelper = new CardSetCatalog(activity);
        }
        return dataHelper;
    }

    /**
     * Clears the direction bit on a local copy to get the sort key. Date keys 0, 1 and 7 read
     * oldest or newest first, text keys 2, 3 and 6 read A to Z, and numeric keys 4 and 5 read low
     * or high first. For example, 0x24 gives key 4 and the high-to-low text.
     */
    public String getSortDirectionText() {
        int flags = sortFlags;
        if (isSortAscending()) {
            switch (flags ^= 0x10) {
                case 0:
                case 1:
                case 7: {
                    return getString(R.string.oldest_first);
                }
                case 2:
                case 3:
                case 6: {
                    return getString(R.string.a_to_z);
                }
                case 4:
                case 5: {
                    return getString(R.string.low_to_high);
                }
                default: {
                    return getString(R.string.ascending);
                }
            }
        } else {
            switch (flags ^= 0x20) {
                case 0:
                case 1:
                case 7: {
                    return getString(R.string.newest_first);
                }
                case 2:
                case 3:
                case 6: {
                    return getString(R.string.z_to_a);
                }
                case 4:
                case 5: {
                    return getString(R.string.high_to_low);
                }
                default: {
                    return getString(R.string.descending);
                }
            }
        }
    }

    /**
     * Clears the current direction bit and sets the other, leaving the key bits alone, so 0x22
     * becomes 0x12 and back.
     */
    public void toggleSortDirection() {
        if (isSortAscending()) {
            sortFlags ^= 0x10;
            sortFlags |= 0x20;
        } else {
            sortFlags ^= 0x20;
            sortFlags |= 0x10;
        }
    }

    /**
     * Expects the "checked" key to be present, since a missing value throws on unboxing. A row
     * that was checked is cleared at once, and its icon changes 250 ms later. The icon is hidden
     * if other rows remain checked; otherwise the empty icon, the tooltip and emptyView return.
     * The title update and the end of the mode run right away, not after the delay.
     */
    public void setItemUnchecked(ImageView iconView, Map<String, Object> item) {
        CrashlyticsLogger.logLabeled(TAG, "uncheckedItem: start");

        if (((Boolean) item.get("checked"))) {
            CrashlyticsLogger.logLabeled(TAG, "uncheckedItem: true -> false");
            item.put("checked", false);

            new Handler().postDelayed(() -> {
                if (0 < getCheckedCount()) {
                    iconView.setVisibility(View.INVISIBLE);
                } else {
                    iconView.setImageResource(getEmptyIconResId());
                    if (null != activity) {
                        // The delayed branch tints with getIconTintColorRes, while the immediate
                        // branch resolves the iconTintColor theme attribute.
                        iconView.setColorFilter(ContextCompat.getColor(activity, getIconTintColorRes()), PorterDuff.Mode.SRC_IN);
                    }
                    iconView.setVisibility(View.VISIBLE);
                    TooltipCompat.setTooltipText(iconView, getString(getEmptyTextResId()));
                    if (null != emptyView) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }, 250L);
        } else {
            CrashlyticsLogger.logLabeled(TAG, "uncheckedItem: false -> false");

            // The row was already unchecked, so the icon state is applied at once with no delay.
            if (0 < getCheckedCount()) {
                iconView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setImageResource(getEmptyIconResId());

                if (null != activity) {
                    TypedValue typedValue = new TypedValue();
                    getTheme().resolveAttribute(R.attr.iconTintColor, typedValue, true);

                    iconView.setColorFilter(ContextCompat.getColor(activity, typedValue.resourceId), PorterDuff.Mode.SRC_IN);
                }
                iconView.setVisibility(View.VISIBLE);
                TooltipCompat.setTooltipText(iconView, getString(getEmptyTextResId()));

                if (null != emptyView) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
        updateActionModeTitle();
        endActionModeIfNone();

        CrashlyticsLogger.logLabeled(TAG, "uncheckedItem: end");
    }

    /**
     * Marks the row, shows the tick icon and clears its tooltip. Only the first check, while
     * actionMode is null, builds the callbacks and starts the mode; later checks just update the
     * title.
     */
    public void setItemChecked(ImageView iconView, Map<String, Object> item) {
        item.put("checked", true);

        iconView.setImageResource(R.drawable.baseline_done_24);
        iconView.setColorFilter(ContextCompat.getColor(activity, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        iconView.setVisibility(View.VISIBLE);
        TooltipCompat.setTooltipText(iconView, "");

        if (null == actionMode) {
            ActionMode.Callback callbacks = new ActionMode.Callback() {
                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    new Handler().postDelayed(() -> {
                        CrashlyticsLogger.logLabeled(TAG, "onDestroyActionMode: run: start");

                        if (clearCheckedItems(FlashcardsListActivity2.this)) {
                            CrashlyticsLogger.logLabeled(TAG, "onDestroyActionMode: run: mBossRecyclerViewAdapter: " + adapter);
                            if (null != adapter) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        CrashlyticsLogger.logLabeled(TAG, "onDestroyActionMode: run: end");
                    }, 250L);
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    // Sends each menu item to its bulk action helper and returns true for handled
                    // items. Unknown ids return false so other handlers may take them.
                    int itemId = item.getItemId();
                    if (itemId == R.id.action_move) {
                        onActionMove(FlashcardsListActivity2.this, mode);
                        return true;
                    } else if (itemId == R.id.action_copy) {
                        onActionCopy(FlashcardsListActivity2.this, mode);
                        return true;
                    } else if (itemId == R.id.action_move_to_archive) {
                        onActionMoveToArchive(FlashcardsListActivity2.this, mode);
                        return true;
                    } else if (itemId == R.id.action_unarchive) {
                        onActionUnarchive(FlashcardsListActivity2.this, mode);
                        return true;
                    } else if (itemId == R.id.action_delete) {
                        onActionDelete(FlashcardsListActivity2.this, mode);
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Inflates the subclass menu and tints every icon with the accent color.
                    mode.getMenuInflater().inflate(getActionMenuResId(), menu);

                    if (null != activity) {
                        for (int i = 0; i < menu.size(); ++i) {
                            menu.getItem(i).getIcon().setColorFilter(ContextCompat.getColor(activity, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                        }
                    }

                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false tells AppCompat the menu needs no update on prepare.
                    return false;
                }
            };

            // Starts the mode through the AppCompat delegate, so its callbacks above run as
            // AppCompat delivers events.
            actionMode = getDelegate().startSupportActionMode(callbacks);

            // Waits 250 ms before expanding the app bar, which in turn waits another 250 ms before
            // pinning the toolbar.
            new Handler().postDelayed(this::expandAppBar, 250L);

            if (null != emptyView) {
                emptyView.setVisibility(View.GONE);
            }
            // Redraws every row so the list reflects selection mode.
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
        updateActionModeTitle();
    }

    /**
     * Counts rows whose flag is true, treating a missing flag as false, with one full pass over
     * items per call.
     */
    public int getCheckedCount() {
        int count = 0;

        for (Map<String, Object> item : items) {
            Boolean checked = (Boolean) item.get("checked");
            if (null != checked && checked) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Ends the mode only when one is open and nothing is checked. runOnUiThread runs at once on
     * the UI thread and posts otherwise, so worker threads may call this.
     */
    public void endActionModeIfNone() {
        if (null == actionMode) {
            return;
        }

        if (0 < getCheckedCount()) {
            return;
        }

        runOnUiThread(this::onActionModeEnded);
    }

    /**
     * series 0 and 3 replace the requested dimension, while any other series, including the
     * default -1, keeps the one passed in.
     */
    public float getTextSizeForFont(@DimenRes int resId) {
        if (0 == series) {
            resId = R.dimen.text_world_flag;
        } else if (3 == series) {
            resId = R.dimen.text_hard_to_read_kanji;
        }
        // getDimensionPixelSize rounds to whole pixels, and the result is widened to float.
        return getResources().getDimensionPixelSize(resId);
    }
}
