/*
 * Turns CSV text into a list of flashcard maps keyed by front, back, their notes and learning
 * statistics. importCsv rejects empty input, shows progress and parses on a new thread. Header
 * titles that match localized column names are renamed to fixed keys, one map is built per data
 * row, and rows without front or back or repeating a front/back pair are dropped. The list is then
 * delivered to the callback and progress hidden on the UI thread. The four text methods read those
 * maps back, cut to the resource length limits.
 */
package app.flashcards.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.gms.tasks.OnSuccessListener;

import app.logging.CrashlyticsLogger;
import app.util.CsvUtils;

import norvetec.flashcards.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("Registered")
public class CsvImporter extends FlashcardsListActivity2 {

    /**
     * Returns an empty string for a missing back and cuts longer text to the back limit; with a
     * limit of 5, abcdefg becomes abcde. The stored value must be a String or the cast throws. The
     * other three text methods follow the same rule with their own key and limit.
     */
    public String backText(Map<String, Object> item) {
        Object value = item.get("back");
        if (value == null) {
            return "";
        }
        int maxLength = getResources().getInteger(R.integer.flashcard_back_max_length);
        String back = (String) value;
        if (maxLength >= back.length()) {
            return back;
        } else {
            return back.substring(0, maxLength);
        }
    }

    public String backNoteText(Map<String, Object> item) {
        Object value = item.get("back_note");
        if (value == null) {
            return "";
        }
        // Notes reuse the limit of their side: back_note uses the back limit, and front_note below
        // uses the front limit.
        int maxLength = getResources().getInteger(R.integer.flashcard_back_max_length);
        String backNote = (String) value;
        if (maxLength >= backNote.length()) {
            return backNote;
        } else {
            return backNote.substring(0, maxLength);
        }
    }

    public String frontText(Map<String, Object> item) {
        Object value = item.get("front");
        if (value == null) {
            return "";
        }
        int maxLength = getResources().getInteger(R.integer.flashcard_front_max_length);
        String front = (String) value;
        if (maxLength >= front.length()) {
            return front;
        } else {
            return front.substring(0, maxLength);
        }
    }

    public String frontNoteText(Map<String, Object> item) {
        Object value = item.get("front_note");
        if (value == null) {
            return "";
        }
        int maxLength = getResources().getInteger(R.integer.flashcard_front_max_length);
        String frontNote = (String) value;
        if (maxLength >= frontNote.length()) {
            return frontNote;
        } else {
            return frontNote.substring(0, maxLength);
        }
    }

    @NonNull
    public final String getStringForLocale(@StringRes int stringRes, @NonNull final Locale locale) {
        // Copies the current configuration so the activity's own resources keep their settings,
        // then builds a context that differs only in locale to read the string in that language.
        Configuration conf = new Configuration(getResources().getConfiguration());
        conf.setLocale(locale);
        Context localizedContext = createConfigurationContext(conf);
        // Each call creates a new configuration context, so one localized check below can build up
        // to eight of them.
        return (String) localizedContext.getText(stringRes);
    }

    public void importCsv(@Nullable String csv,
                          @Nullable OnSuccessListener<List<Map<String, Object>>> callback) {
        CrashlyticsLogger.logLabeled("FIBA", "importFromCsv: csv: " + csv);
        // Null or empty input is rejected on the calling thread before any progress is shown, and
        // the callback receives null.
        if (null == csv || csv.isEmpty()) {
            showLongToast(R.string.file_format_is_not_correct);
            if (null != callback) {
                callback.onSuccess(null);
            }
            return;
        }
        showProgress();
        // Everything in this runnable executes on a new thread; only the successful delivery and
        // hideProgress are posted back to the UI thread.
        Runnable backgroundRunnable = () -> {
            List<List<String>> values = CsvUtils.parseCsv(csv);
            if (values.isEmpty()) {
                showLongToast(R.string.file_format_is_not_correct);
                if (null != callback) {
                    callback.onSuccess(null);
                }
                return;
            }

            // map localized header titles to the item keys
            for (int i = 0; i < values.get(0).size(); i++) {
                String col = values.get(0).get(i);
                // Front and flip titles test the text word first and the note word second. A title
                // containing both words, or neither, maps to the plain side. Statistic titles must
                // match exactly, and a title that matches nothing keeps its own text as its key.
                if (containsLocalized(col, R.string.front)) {
                    if (containsLocalized(col, R.string.text)) {
                        values.get(0).set(i, "front");
                    } else if (containsLocalized(col, R.string.note)) {
                        values.get(0).set(i, "front_note");
                    } else {
                        values.get(0).set(i, "front");
                    }
                } else if (containsLocalized(col, R.string.flip)) {
                    if (containsLocalized(col, R.string.text)) {
                        values.get(0).set(i, "back");
                    } else if (containsLocalized(col, R.string.note)) {
                        values.get(0).set(i, "back_note");
                    } else {
                        values.get(0).set(i, "back");
                    }
                } else if (equalsLocalized(col, R.string.learning)) {
                    values.get(0).set(i, "times");
                } else if (equalsLocalized(col, R.string.correct)) {
                    values.get(0).set(i, "correct");
                } else if (equalsLocalized(col, R.string.correct_answer_rate)) {
                    values.get(0).set(i, "correct_rate");
                } else if (equalsLocalized(col, R.string.learning_level)) {
                    values.get(0).set(i, "level");
                } else if (equalsLocalized(col, R.string.learned_date)) {
                    values.get(0).set(i, "learned_at");
                } else if (equalsLocalized(col, R.string.updated_date)) {
                    values.get(0).set(i, "updated_at");
                } else if (equalsLocalized(col, R.string.created_date)) {
                    values.get(0).set(i, "created_at");
                }
            }

            List<String> header = values.get(0);

            // Without both front and back keys the first line is treated as data. A default front,
            // back header is inserted at index 0, so the original first line becomes the first
            // record and its first two columns fill front and back.
            if (!header.contains("front")
                    || !header.contains("back")) {
                showLongToast(R.string.header_line_is_not_correct);
                header = new ArrayList<>();
                header.add("front");
                header.add("back");
                values.add(0, header);
            }

            List<Map<String, Object>> result = new ArrayList<>();
            for (int i = 1; i < values.size(); i++) {
                List<String> record = values.get(i);
                Map<String, Object> flashcard = new HashMap<>();
                String front;
                String back;
                // Cells pair with header keys by position. Cells beyond the header are dropped,
                // and missing cells leave their keys absent.
                for (int j = 0; j < record.size(); j++) {
                    if (j == header.size()) {
                        break;
                    }
                    flashcard.put(header.get(j), record.get(j));
                }
                front = (String) flashcard.get("front");
                // A row whose front or back is missing or empty is skipped, with one toast per
                // skipped row.
                if (null == front || front.isEmpty()) {
                    showLongToast(R.string.invalid_data_was_skipped);
                    continue;
                }
                back = (String) flashcard.get("back");
                if (null == back || back.isEmpty()) {
                    showLongToast(R.string.invalid_data_was_skipped);
                    continue;
                }
                // Duplicates are found by exact front and back match against every kept row, so
                // the first copy wins. For n rows this costs up to n squared comparisons.
                boolean flashcardAlreadyExists = false;
                for (int j = 0; j < result.size(); j++) {
                    if (front.equals(result.get(j).get("front"))
                            && back.equals(result.get(j).get("back"))) {
                        flashcardAlreadyExists = true;
                        break;
                    }
                }
                if (flashcardAlreadyExists) {
                    continue;
                }
                result.add(flashcard);
            }
            if (result.isEmpty()) {
                showLongToast(R.string.file_format_is_not_correct);
                if (null != callback) {
                    callback.onSuccess(null);
                }
                return;
            }
            // The list is handed to the callback only after the worker has finished filling it.
            runOnUiThread(() -> {
                if (null != callback) {
                    callback.onSuccess(result);
                }
                hideProgress();
            });
        };
        new Thread(backgroundRunnable).start();
    }

    /**
     * True when the trimmed, lowercased input contains the string resource as read in any of eight
     * locales. The locales are tried from Japanese through Canadian English, and the check stops
     * at the first hit.
     */
    public final boolean containsLocalized(@NonNull String str,
                                           @StringRes int stringRes) {
        String minimized = str.trim().toLowerCase();
        if (minimized.contains(getStringForLocale(stringRes, Locale.JAPAN).toLowerCase())) {
            return true;
        }
        if (minimized.contains(getStringForLocale(stringRes, Locale.JAPANESE).toLowerCase())) {
            return true;
        }
        if (minimized.contains(getStringForLocale(stringRes, Locale.KOREA).toLowerCase())) {
            return true;
        }
        if (minimized.contains(getStringForLocale(stringRes, Locale.KOREAN).toLowerCase())) {
            return true;
        }
        if (minimized.contains(getStringForLocale(stringRes, Locale.ENGLISH).toLowerCase())) {
            return true;
        }
        if (minimized.contains(getStringForLocale(stringRes, Locale.US).toLowerCase())) {
            return true;
        }
        if (minimized.contains(getStringForLocale(stringRes, Locale.UK).toLowerCase())) {
            return true;
        }
        return minimized.contains(getStringForLocale(stringRes, Locale.CANADA).toLowerCase());
    }

    /**
     * Same locale sweep as containsLocalized, but the whole trimmed, lowercased title must equal a
     * localized string. The resource text is lowercased but not trimmed.
     */
    public final boolean equalsLocalized(@NonNull String str,
                                         @StringRes int stringRes) {
        String minimized = str.trim().toLowerCase();
        if (minimized.equals(getStringForLocale(stringRes, Locale.JAPAN).toLowerCase())) {
            return true;
        }
        if (minimized.equals(getStringForLocale(stringRes, Locale.JAPANESE).toLowerCase())) {
            return true;
        }
        if (minimized.equals(getStringForLocale(stringRes, Locale.KOREA).toLowerCase())) {
            return true;
        }
        if (minimized.equals(getStringForLocale(stringRes, Locale.KOREAN).toLowerCase())) {
            return true;
        }
        if (minimized.equals(getStringForLocale(stringRes, Locale.ENGLISH).toLowerCase())) {
            return true;
        }
        if (minimized.equals(getStringForLocale(stringRes, Locale.US).toLowerCase())) {
            return true;
        }
        if (minimized.equals(getStringForLocale(stringRes, Locale.UK).toLowerCase())) {
            return true;
        }
        return minimized.equals(getStringForLocale(stringRes, Locale.CANADA).toLowerCase());
    }

}
