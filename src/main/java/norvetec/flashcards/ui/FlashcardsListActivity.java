/*
 * Shows the list of flashcard decks that are not archived: it queries the data layer with archive
 * value 0 and archives a deck by writing 1, while the parent activity handles the list itself.
 * setupViews wires the floating button to a bottom sheet, whose rows call the static helpers below
 * to start the editor, a file picker or the shop for a result. onActivityResult then sends a
 * picked file on to the import screen, and it rebuilds the views after a language change in
 * settings. onCreate records recent launch times, and onBackPressed reads them to decide whether a
 * review dialog replaces leaving the screen.
 */
package norvetec.flashcards.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.catalog.FlashcardsData;
import app.logging.CrashlyticsLogger;
import app.logging.ReviewDialogFragment;
import app.logging.ReviewUtils;

import norvetec.flashcards.R;
import norvetec.flashcards.ui.preference.SettingsActivity;
import norvetec.flashcards.ui.shop.ShopActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 単語帳一覧画面
 */
public class FlashcardsListActivity extends FlashcardsArchiveActivity {

    @Override
    public List<Map<String, Object>> queryFlashcards() {
        // Archive value 0 here pairs with archiveItem, which writes 1, so an archived deck drops
        // out of this query.
        return getFlashcardsData().listByArchive(sortFlags, 0);
    }

    @Override
    public void setupViews() {
        super.setupViews();

        // The list screen replaces the inherited home icon with the app logo and clears any
        // subtitle the parent set.
        setHomeIcon(R.drawable.baseline_logo_white_24, 0);
        if (toolbar != null) {
            toolbar.setSubtitle("");
        }

        // The floating button is stored in emptyView, so the delayed check below and the tooltip
        // act on that same button.
        emptyView = findViewById(R.id.fab);
        emptyView.setVisibility(View.VISIBLE);
        // TooltipCompat shows this text when the button is long-pressed, which is what
        // performLongClick below relies on.
        TooltipCompat.setTooltipText(emptyView, getString(R.string.new_flashcards));
        emptyView.setOnClickListener(v -> {
            new NewFlashcardsBottomSheet().
                    show(getSupportFragmentManager(), "FlashcardsNewBottomSheetDialogFragment");
        });

        // 単語帳が無い場合は、ボタン長押しのイベントを発生させる
        new Handler().postDelayed(() -> {
            if (0 < total) {
                return;
            }

            emptyView.performLongClick();
        }, 250);
    }

    @Override
    public void bindFooter(View view) {
        // An empty list shows the footer text and hides the logo. Any other count shows the logo
        // instead.
        if (0 == total) {
            view.findViewById(R.id.flashcards_list_footer_text).setVisibility(View.VISIBLE);
            view.findViewById(R.id.flashcards_list_footer_logo).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.flashcards_list_footer_text).setVisibility(View.GONE);
            view.findViewById(R.id.flashcards_list_footer_logo).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getActionMenuResId() {
        return R.menu.menu_flashcards_action_mode;
    }

    @Override
    public boolean archiveItem(long id) {
        // Passing 1 moves the deck out of this screen's query, which only selects archive value 0.
        return getFlashcardsData().archive(id, 1);
    }

    public final void setStudyplusVisible(Menu menu) {
        CrashlyticsLogger.logLabeled("FlashcardsListActivity", "setStudyplusVisible: start");
        CrashlyticsLogger.logLabeled("FlashcardsListActivity", "setStudyplusVisible: menu: " + menu);
        // A null menu, a missing menu item or missing preferences each end the method early. Only
        // the preferences case also hides the item.
        if (null == menu) {
            CrashlyticsLogger.logLabeled("FlashcardsListActivity", "setStudyplusVisible: end");
            return;
        }

        MenuItem menuItem = menu.findItem(R.id.action_studyplus);
        CrashlyticsLogger.logLabeled("FlashcardsListActivity", "setStudyplusVisible: menuItem: " + menuItem);
        if (null == menuItem) {
            CrashlyticsLogger.logLabeled("FlashcardsListActivity", "setStudyplusVisible: end");
            return;
        }

        if (null == preferences) {
            CrashlyticsLogger.logNamed("FlashcardsListActivity", "setStudyplusVisible: mSharedPreferences is null...");
            menuItem.setVisible(false);
            CrashlyticsLogger.logNamed("FlashcardsListActivity", "setStudyplusVisible: end");
            return;
        }

        // When the setting has never been stored, visibility falls back to the boolean default
        // resource.
        menuItem.setVisible(preferences.getBoolean(getString(R.string.shared_preferences_key_settings_studyplus), getResources().getBoolean(R.bool.settings_studyplus_value_default)));
        CrashlyticsLogger.logLabeled("FlashcardsListActivity", "setStudyplusVisible: end");
    }

    @Override
    public void onResume() {
        super.onResume();

        CrashlyticsLogger.logLabeled("FlashcardsListActivity", "setStudyplusVisible: start");

        CrashlyticsLogger.logLabeled("FlashcardsListActivity", "setStudyplusVisible: mToolbar: " + toolbar);
        if (null == toolbar) {
            CrashlyticsLogger.logNamed("FlashcardsListActivity", "setStudyplusVisible: mToolbar is null...");
            CrashlyticsLogger.logNamed("FlashcardsListActivity", "setStudyplusVisible: end");
            return;
        }

        // Re-applying on every resume means a value changed in the settings screen shows up on
        // return without rebuilding the menu.
        setStudyplusVisible(toolbar.getMenu());
        CrashlyticsLogger.logLabeled("FlashcardsListActivity", "setStudyplusVisible: end");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled or failed result is ignored before the request code is even looked at.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            // 8193 is the code used when the settings screen is launched from the options menu.
            case 8193:
                if (null == data) {
                    break;
                }
                if (!data.hasExtra("norvetec.intent.extra.CHANGE_LOCALE") || !data.getBooleanExtra("norvetec.intent.extra.CHANGE_LOCALE", false)) {
                    break;
                }

                // 言語の変更
                setupViews();
                break;
            // These codes are shared by the archive, shop, editor and importer launches; the list
            // reloads in onResume after any of them.
            case 12289:
            case 12290:
                break;
            // 16385 is the file picker's code. Its result is never imported here directly.
            case 16385:
                if (null == data) {
                    return;
                }

                Uri uri = data.getData();

                // csvファイルをImportする
                Intent intent = new Intent(activity, FlashcardsImportActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 12290);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the complete overlay shows, back only hides it and refreshes the list; neither the
        // review check nor leaving the screen happens.
        if (isCompleteVisible()) {
            animateHide();
            refreshList();
            return;
        }

        // レビュー用
        boolean needReviewDialog = false;

        boolean reviewed;
        try {
            reviewed = ReviewUtils.getReviewState(activity).getBoolean("review");
        } catch (JSONException e) {
            e.printStackTrace();
            reviewed = false;
        }

        // レビュー済みの場合は対象外
        if (!reviewed) {
            // A review prompt needs at least five recorded launches, all within three days of now.
            // For example, with five launches and the oldest two days ago, elapsed is 172800000,
            // which is below 259200000, so the dialog shows.
            boolean recentLaunches = true;

            JSONArray history = ReviewUtils.getHistory(activity);
            if (5 <= history.length()) {
                for (int i = 0; i < history.length(); i++) {
                    // If a date cannot be read it stays 0, so elapsed is huge and the prompt is
                    // skipped.
                    long date = 0;
                    try {
                        date = history.getJSONObject(i).getLong("date");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // 3日経過してたらFalse
                    long elapsed = System.currentTimeMillis() - date;
                    // 1000 * 60 * 60 * 24 * 3
                    if (259200000 < elapsed) {
                        recentLaunches = false;

                        break;
                    }
                }
            } else {
                // Fewer than five recorded launches never triggers the prompt.
                recentLaunches = false;
            }

            needReviewDialog = recentLaunches;
        }

        if (needReviewDialog) {
            Bundle args = new Bundle();
            args.putString("key_url", getString(R.string.url_flashcards));
            args.putInt("key_theme_res_id", R.style.AppTheme_DialogFragmentOverlay);
            ReviewDialogFragment dialog = new ReviewDialogFragment();
            dialog.setArguments(args);
            // The dialog cannot be dismissed with back, and the early return keeps the activity
            // open underneath it.
            dialog.setCancelable(false);
            dialog.show(activity.getSupportFragmentManager(), ReviewDialogFragment.TAG);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Once a review is recorded, launches stop being tracked, which also keeps onBackPressed
        // from ever prompting again.
        boolean reviewed;
        try {
            reviewed = ReviewUtils.getReviewState(activity).getBoolean("review");
        } catch (JSONException e) {
            e.printStackTrace();
            reviewed = false;
        }

        if (reviewed) {
            return;
        }

        // 起動履歴を記録する（最新5件まで）
        try {
            JSONObject reviewClickEvent = new JSONObject();
            reviewClickEvent.put("date", System.currentTimeMillis());

            JSONArray history = ReviewUtils.getHistory(activity);
            // The new launch is appended and the first entry is dropped once the count passes
            // five. A sixth launch therefore leaves the five most recent, which is what
            // onBackPressed checks.
            history.put(reviewClickEvent);

            if (5 < history.length()) {
                history.remove(0);
            }

            // The history goes into the shared review JSON before saving, so the write includes
            // the new entry.
            ReviewUtils.reviewJson.put("history", history);
            ReviewUtils.saveReviewState(activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_flashcards_list, menu);

        // Visibility is also set here because onResume may run before the menu exists, and then
        // its toolbar menu has no item to find.
        setStudyplusVisible(menu);

        MenuItem menuItem = menu.findItem(R.id.action_night_mode);
        Context context = getFlashcardsData().context;
        String key = context.getString(R.string.shared_preferences_key_night_mode);
        // The check mark reads the same night-mode key that the toggle below writes, defaulting to
        // off.
        menuItem.setChecked(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_studyplus:
                // When the external app is not installed, no launch intent exists, so its store
                // page is opened instead.
                Intent intent = getPackageManager().getLaunchIntentForPackage("jp.studyplus.android.app");
                if (null == intent) {
                    ReviewUtils.openUrl(activity, "https://play.google.com/store/apps/details?id=jp.studyplus.android.app");
                } else {
                    startActivity(intent);
                }
                return true;

            case R.id.action_archive:
                Intent archiveIntent = new Intent(activity, FlashcardsArchiveActivity.class);
                archiveIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The archive screen and the shop both use 12289, which onActivityResult treats as
                // a no-op.
                startActivityForResult(archiveIntent, 12289);
                return true;

            case R.id.action_settings:
                Intent settingsIntent = new Intent(activity, SettingsActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(settingsIntent, 8193);
                return true;

            case R.id.action_night_mode:
                // isChecked is read after the toggle, so the stored value is the new state.
                item.setChecked(!item.isChecked());
                FlashcardsData database = getFlashcardsData();
                boolean checked = item.isChecked();
                Context context = database.context;
                String key = context.getString(R.string.shared_preferences_key_night_mode);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, checked).apply();
                // The data layer's last-modified time is bumped along with the preference change.
                database.setLastModified(System.currentTimeMillis());

                // A fresh instance of this screen is started and the current one finished, so the
                // new night-mode setting is read on creation rather than patched into live views.
                startActivity(new Intent(activity, FlashcardsListActivity.class));
                finish();
                return true;

            case R.id.action_feedback:
                // This is the same URL resource that the review dialog receives as key_url.
                Uri uriFeedback = Uri.parse(getString(R.string.url_flashcards));
                Intent intentFeedback = new Intent(Intent.ACTION_VIEW, uriFeedback);
                startActivity(intentFeedback);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the new-deck sheet with up to three rows that share one item layout, each given its
     * own icon, tint and label.
     */
    public static class NewFlashcardsBottomSheet extends BottomSheetDialogFragment {

        @Override
        public int getTheme() {
            return R.style.AppTheme_BottomSheetDialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
            final View view = View.inflate(getContext(), R.layout.bottom_sheet_flashcards_new, null);
            // Without a host activity, the sheet still shows its layout, but no row is filled in
            // or clickable.
            final FlashcardsListActivity activity = (FlashcardsListActivity) getActivity();

            if (null != activity) {
                final View addView = view.findViewById(R.id.bottom_sheet_flashcards_new_item_flashcards);

                ImageView addIv = addView.findViewById(R.id.bottom_sheet_flashcards_new_item_icon);
                addIv.setImageResource(R.drawable.baseline_flashcards_white_24);
                addIv.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.colorAccent)));

                TextView addTv = addView.findViewById(R.id.bottom_sheet_flashcards_new_item_label);
                addTv.setText(R.string.add);
                addView.setOnClickListener(v -> {
                    openNewFlashcardEditor(activity);

                    // Each row dismisses the sheet after starting its target, so the sheet is gone
                    // once the result returns.
                    dismiss();
                });

                final View importView = view.findViewById(R.id.bottom_sheet_flashcards_new_item_import);

                ImageView importIv = importView.findViewById(R.id.bottom_sheet_flashcards_new_item_icon);
                importIv.setImageResource(R.drawable.baseline_import_white_24);
                importIv.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.green_400)));

                TextView importTv = importView.findViewById(R.id.bottom_sheet_flashcards_new_item_label);
                importTv.setText(R.string.action_import);
                importView.setOnClickListener(v -> {
                    openImportPicker(activity);

                    dismiss();
                });

                final View storeView = view.findViewById(R.id.bottom_sheet_flashcards_new_item_store);
                // The shop row is only shown when ReviewUtils.isJapanese() is true. Otherwise it
                // is removed from the layout.
                if (ReviewUtils.isJapanese()) {
                    storeView.setVisibility(View.VISIBLE);

                    ImageView storeIv = storeView.findViewById(R.id.bottom_sheet_flashcards_new_item_icon);
                    storeIv.setImageResource(R.drawable.baseline_store_mall_directory_white_24);
                    storeIv.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.orange)));

                    TextView storeTv = storeView.findViewById(R.id.bottom_sheet_flashcards_new_item_label);
                    storeTv.setText(R.string.shop);
                    storeView.setOnClickListener(v -> {
                        openShop(activity);

                        dismiss();
                    });
                } else {
                    storeView.setVisibility(View.GONE);
                }
            }

            dialog.setContentView(view);

            return dialog;
        }
    }

    public static void openNewFlashcardEditor(FlashcardsListActivity activity) {
        // Nothing is launched when the base class's activity field is null. The editor's result
        // comes back as 12290, a no-op in onActivityResult.
        if (null != activity.activity) {
            // 追加画面を表示
            Intent intent = new Intent(activity.activity, FlashcardsEditActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 12290);
        }
    }

    public static void openImportPicker(FlashcardsListActivity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The wildcard type lets pickers show any file, while EXTRA_MIME_TYPES narrows the choice
        // to CSV and plain text where the picker supports it.
        intent.setType("*/*");

        String[] mimeTypes = {"text/comma-separated-values", "text/csv", "text/plain"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        // pass the constant to compare it
        // with the returned requestCode
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 16385);
    }

    public static void openShop(FlashcardsListActivity activity) {
        if (null != activity.activity) {
            Intent intent = new Intent(activity.activity, ShopActivity.class);
            // The referrer extra tells the shop which screen opened it.
            intent.putExtra("norvetec.intent.extra.REFERRER_NAME", "FlashcardsListActivity");

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 12289);
        }
    }
}
