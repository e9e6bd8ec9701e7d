/*
 * Lists the active cards of one deck and adds this screen's own actions on top of the archive list
 * it extends. Cards come from getAdHelper().getFlashcards with the current sort flags and 0, and
 * archiving an item sets its archived value to 1. The floating button opens FlashcardEditActivity
 * for a new card. The menu opens the deck settings, the archive or a shop detail page, or exports
 * the loaded items as a CSV file shared through a FileProvider. Which menu items show and how the
 * footer looks both depend on hasQueryText() and total.
 */
package norvetec.flashcards.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.FileProvider;

import norvetec.flashcards.R;
import norvetec.flashcards.ui.shop.ShopDetailActivity;

import app.catalog.CardSetCatalog;
import app.logging.ReviewUtils;
import ext.text.sql.util.SqlText;
import lib.android.view.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlashcardListActivity extends FlashcardArchiveActivity {

  @Override
  public List<Map<String, Object>> queryFlashcards() {
    return getAdHelper().getFlashcards(flashcardsId, sortFlags, 0);
  }

  @Override
  public void initViews() {
    super.initViews();
    updateTitle();

    // The floating action button is stored in emptyView and made visible, and its tooltip names
    // the new-card action.
    emptyView = findViewById(R.id.fab);
    emptyView.setVisibility(View.VISIBLE);
    TooltipCompat.setTooltipText(emptyView, getString(R.string.new_flashcard));

    emptyView.setOnClickListener(v -> {
      final Intent intent = new Intent(activity, FlashcardEditActivity.class);
      intent.putExtra("norvetec.intent.extra.PARENT_ID", flashcardsId);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The new-card screen is started with request code 12290, the same code the settings item
      // uses.
      startActivityForResult(intent, 12290);
    });

    // After 250 ms the button is long-clicked, but only while total is 0. The check runs at
    // fire time, so a count set within the delay suppresses it.
    new Handler().postDelayed(() -> {
      if (0 < total) {
        return;
      }
      emptyView.performLongClick();
    }, 250L);
  }

  @Override
  public void bindFooter(View view) {
    // A total of 0 shows the text footer, any other total shows the logo. The series title is
    // set only when a product id is present.
    if (0 == total) {
      view.findViewById(R.id.flashcard_list_footer_text).setVisibility(View.VISIBLE);
      view.findViewById(R.id.flashcard_list_footer_logo).setVisibility(View.GONE);
    } else {
      view.findViewById(R.id.flashcard_list_footer_text).setVisibility(View.GONE);
      view.findViewById(R.id.flashcard_list_footer_logo).setVisibility(View.VISIBLE);

      if (hasQueryText()) {
        final TextView logoTextView = view.findViewById(R.id.flashcard_list_footer_logo_text);
        logoTextView.setText(CardSetCatalog.getSeriesTitle(activity, series));
      }
    }

  }

  @Override
  public void updateTitle() {
    // The subtitle is cleared each time so that only titleText shows; the null check covers a
    // toolbar that is not set.
    setTitle(titleText);
    if (null != toolbar) {
      toolbar.setSubtitle("");
    }
  }

  @Override
  public boolean archiveItem(final long id) {
    // Marks the card archived (value 1) and returns what the catalog reports.
    return getAdHelper().updateArchived(id, 1);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.menu_flashcard_list, menu);
    // With a product id present, export is hidden. Detail is shown only when both the set's
    // language tag and the device are Japanese.
    final boolean isDownloaded = hasQueryText();
    if (isDownloaded) {
      menu.findItem(R.id.action_export).setVisible(false);
      menu.findItem(R.id.action_detail).setVisible("ja".equals(languageTag) && ReviewUtils.isJapanese());
    } else {
      menu.findItem(R.id.action_export).setVisible(true);
      menu.findItem(R.id.action_detail).setVisible(false);
    }

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    final int itemId = item.getItemId();

    if (itemId == R.id.action_settings) {
      // Settings opens the deck editor with this deck's id.
      final Intent intent = new Intent(activity, FlashcardsEditActivity.class);
      intent.putExtra("norvetec.intent.extra.ID", flashcardsId);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivityForResult(intent, 12290);
      return true;
    } else if (itemId == R.id.action_archive) {
      final Intent intent = new Intent(activity, FlashcardArchiveActivity.class);
      intent.putExtra("norvetec.intent.extra.ID", flashcardsId);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivityForResult(intent, 12289);
      return true;
    } else if (itemId == R.id.action_export) {
      showProgress();
      // The export runs off the UI thread, and each return path inside it calls hideProgress().
      final Thread thread = new Thread(() -> {
        final List<List<Object>> csv = new ArrayList<>();
        // The loop runs items.size()+1 times: index 0 writes the header and index i writes item
        // i-1, so three cards give four rows.
        for (int i = 0; i <= items.size(); i++) {
          final List<Object> line = new ArrayList<>();
          if (0 == i) {
            // Header row
            line.add(getString(R.string.front_side) + " (" + getString(R.string.text) + ")");
            line.add(getString(R.string.front_side) + " (" + getString(R.string.note) + ")");
            line.add(getString(R.string.flip_side) + " (" + getString(R.string.text) + ")");
            line.add(getString(R.string.flip_side) + " (" + getString(R.string.note) + ")");
            line.add(getString(R.string.learning));
            line.add(getString(R.string.correct));
            line.add(getString(R.string.correct_answer_rate));
            line.add(getString(R.string.learning_level));
            line.add(getString(R.string.learned_date));
            line.add(getString(R.string.updated_date));
            line.add(getString(R.string.created_date));
            csv.add(line);
          } else {
            final Map<String, Object> flashcard = items.get(i - 1);
            line.add((String)flashcard.get("front"));
            line.add((String)flashcard.get("front_note"));
            line.add((String)flashcard.get("back"));
            line.add((String)flashcard.get("back_note"));
            line.add((int)flashcard.get("times"));
            line.add((int)flashcard.get("correct"));
            line.add((int)flashcard.get("correct_rate"));

            // The exported level is one below the stored level, floored at 0, so a stored 3 gives
            // 2 and a stored 0 gives 0.
            int level = (int)flashcard.get("level");
            level--;
            if (0 > level) {
              level = 0;
            }
            line.add(level);

            final long learnedAt = (Long)flashcard.get("learned_at");
            // A learned_at of 0 or Long.MAX_VALUE prints the not-yet-learned text instead of a
            // date.
            if (0L != learnedAt &&
                Long.MAX_VALUE != learnedAt) {
              line.add(ReviewUtils.formatDate(learnedAt));
            } else {
              line.add(getString(R.string.not_yet_learned));
            }
            line.add(ReviewUtils.formatDate(((Long)flashcard.get("updated_at")).longValue()));
            line.add(ReviewUtils.formatDate(((Long)flashcard.get("created_at")).longValue()));
            csv.add(line);
          }
        }

        final String data = AppUtils.toCsv(csv);

        // If the title sanitizes to an empty string, the unknown string is used as the file name
        // instead.
        String filenameStr = ReviewUtils.sanitizeFileName(titleText);
        if ("".equals(filenameStr)) {
          filenameStr = getString(R.string.unknown);
        }
        final String fileName = SqlText.concat(filenameStr, ".csv");

        // An existing cache file with the same name is removed first; if that fails, the export
        // stops without sharing.
        if (ReviewUtils.cacheFileExists(activity, fileName)) {
          if (!ReviewUtils.deleteCacheFile(activity, fileName)) {
            hideProgress();
            return;
          }
        }

        if (ReviewUtils.writeCacheFile(activity, fileName, data.getBytes())) {
          // The content URI uses the FileProvider authority from resources and points at the file
          // name under getCacheDir().
          final Uri uri = FileProvider.getUriForFile(activity, getString(R.string.authorities), new File(getCacheDir(), fileName));

          final String intentText =
              getString(R.string.csv_file_attached) + "\n\n" +
              getString(R.string.text_format_separated_by_commas) + "\n" +
              "---\n" +
              getString(R.string.csv_file);

          if (ReviewUtils.shareContent(activity, fileName, intentText, uri, getString(R.string.action_export))) {
            // The confirmation shows only when shareContent reports success, with the ideographic
            // full stop removed from the text.
            showMessage(getString(R.string.text_format_separated_by_commas).replace("。", ""));
          }
        }

        hideProgress();
      });
      thread.start();
      return true;
    } else if (itemId == R.id.action_detail) {
      final Intent intent = new Intent(activity, ShopDetailActivity.class);
      // The detail screen receives queryText as its id, along with this screen's name as the
      // referrer.
      intent.putExtra("norvetec.intent.extra.ID", queryText);
      intent.putExtra("norvetec.intent.extra.REFERRER_NAME", "FlashcardListActivity");
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivityForResult(intent, 12289);
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public int getActionMenuResId() {
    return R.menu.menu_flashcard_action_mode;
  }

}
