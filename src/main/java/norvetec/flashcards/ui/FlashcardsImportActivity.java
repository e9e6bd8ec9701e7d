/*
 * Lets the user preview a CSV deck received through a view or share intent and save it as a new
 * flashcard set. onCreate picks the source: a URI goes through importFromUri, which checks the
 * MIME type, derives a title from the file name and reads the bytes on a worker thread, while
 * shared text goes straight to importCsv. Parsed rows land in the inherited items list shown by
 * the adapter. The button runs saveCards, which creates the set and inserts one card per row, with
 * each field normalized by the get* helpers. finish reports through the changed flag whether a set
 * was written.
 */
package norvetec.flashcards.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.flashcards.ui.base.CsvImporter;
import app.flashcards.ui.base.ImportListAdapter;
import app.logging.CrashlyticsLogger;
import app.logging.ReviewUtils;

import norvetec.flashcards.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class FlashcardsImportActivity extends CsvImporter {
    /**
     * Label attached to every log line this class writes through CrashlyticsLogger.
     */
    private static final String TAG = "FIA";

    /**
     * Delegates to getCorrect on the given activity, so a caller holding only an instance and a
     * row gets the same clamped count.
     */
    public static int correctFor(final FlashcardsImportActivity target, final Map<String, Object> row) {
        return target.getCorrect(row);
    }

    @Override
    public void finish() {
        final Intent intent = new Intent();
        // In the shown code, changed is set true only in saveCards, after addFlashcards returns a
        // positive id. The result code is RESULT_OK either way.
        intent.putExtra("norvetec.intent.extra.CHANGE", changed);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    public final void addCard(
            final long flashcardSetId,
            final @Nullable String frontName,
            final @Nullable String frontNote,
            final @Nullable String backName,
            final @Nullable String backNote,
            final int times,
            final int correct,
            final int level,
            final long learnedAt,
            final long updatedAt,
            final long createdAt
    ) {
        // The extra count is derived as times minus correct; getTimes raises times to at least
        // correct, so for values coming from saveCards it is never negative. insertCard receives
        // createdAt before updatedAt, the opposite of this method's parameter order, and its last
        // argument is always 0L.
        getAdHelper().insertCard(
                flashcardSetId,
                frontName,
                frontNote,
                backName,
                backNote,
                times,
                correct,
                times - correct,
                level,
                learnedAt,
                createdAt,
                updatedAt,
                0L
        );
    }

    /**
     * Missing, empty or unparsable values give 0, and negatives clamp to 0. A non-string value
     * must be an Integer for the cast. Example: "-3" parses to -3 and returns 0, while "abc" logs
     * the exception and returns 0.
     */
    public final int getCorrect(final Map<String, Object> row) {
        final Object o = row.get("correct");
        if (o == null) {
            return 0;
        }

        int correct;
        if (o instanceof String) {
            final String s = (String) o;
            if ("".equals(s)) {
                return 0;
            }

            try {
                correct = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            correct = (int) o;
        }
        return Math.max(0, correct);
    }

    /**
     * Missing, empty, unparsable or negative values return 0 before the cap below, so such rows
     * never reach getLearnedAt here.
     */
    public final long getCreatedAt(final Map<String, Object> row) {
        final Object o = row.get("created_at");
        if (o == null) {
            return 0;
        }

        Long time;
        if (o instanceof String) {
            final String s = (String) o;
            if ("".equals(s)) {
                return 0;
            }

            // The device locale is tried first, then the fixed fallback list in
            // parseDateAnyLocale.
            Locale locale = Locale.getDefault();
            time = parseDateInLocale(s, locale);
            if (time == null) {
                time = parseDateAnyLocale(s);
                if (time == null) {
                    return 0;
                }
            }
        } else {
            // A non-string value must be a Long for this cast.
            time = (long) o;
        }

        if (0 > time) {
            return 0;
        }

        long learnedAt = getLearnedAt(row);
        // Caps the created time at the learned time. When learned_at is absent and times is 0,
        // getLearnedAt returns Long.MAX_VALUE, so the parsed time wins; when times is positive it
        // returns the current time, which only replaces a later created time.
        return learnedAt < time ? learnedAt : time;
    }

    public final long getLearnedAt(final Map<String, Object> row) {
        Object o = row.get("learned_at");
        // Long.MAX_VALUE marks "no usable learned date". Missing, empty, unparsable and negative
        // values all end up here, and only this marker can be replaced by the check below.
        long mills = Long.MAX_VALUE;
        if (o != null) {
            if (o instanceof String) {
                String s = (String) o;
                if (!"".equals(s)) {
                    Locale locale = Locale.getDefault();
                    Long time = parseDateInLocale(s, locale);
                    if (time == null) {
                        time = parseDateAnyLocale(s);
                    }
                    if (time != null) {
                        mills = time;
                    }
                }
            } else {
                mills = (long) o;
            }
        }
        if (0 > mills) {
            mills = Long.MAX_VALUE;
        }

        // A card that was answered but has no learned date counts as learned now
        if (Long.MAX_VALUE == mills && 0 < getTimes(row)) {
            return System.currentTimeMillis();
        }

        return mills;
    }

    /**
     * String levels are shifted up by one, while non-string values are taken as they are. Anything
     * outside 0 to 7 then resets to 0. Example: "6" becomes 7 and is kept, but "7" becomes 8 and
     * falls back to 0.
     */
    public final int getLevel(final Map<String, Object> row) {
        Object o = row.get("level");
        int level = 0;
        if (o != null) {
            if (o instanceof String) {
                String s = (String) o;
                if (!"".equals(s)) {
                    try {
                        level = Integer.parseInt(s);
                        ++level;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                level = (int) o;
            }
        }
        if (0 > level || 7 < level) {
            level = 0;
        }

        // Ties the level to the answer counts: an answered card is at least level 1, and a card
        // with no answers drops back to 0. Example: level "3" with times "0" and correct "0" gives
        // 4, then 0.
        int times = getTimes(row);
        if (0 == level) {
            if (0 < times) {
                level = 1;
            }
        } else if (0 == times && 0 == getCorrect(row)) {
            level = 0;
        }

        return level;
    }

    /**
     * Missing, empty, unparsable or negative values give 0.
     */
    public final int getTimes(final Map<String, Object> row) {
        Object o = row.get("times");
        int times = 0;
        if (o != null) {
            if (o instanceof String) {
                String s = (String) o;
                if (!"".equals(s)) {
                    try {
                        times = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                times = (int) o;
            }
        }
        if (0 > times) {
            times = 0;
        }

        // Raises times to the correct count so that correct never exceeds times. Example: times
        // "2" with correct "5" returns 5.
        int correct = getCorrect(row);
        if (correct > times) {
            times = correct;
        }

        return times;
    }

    /**
     * Missing, empty or unparsable values give 0, and negatives clamp to 0. Unlike getCreatedAt,
     * there is no cap against the learned date.
     */
    public final long getUpdatedAt(final Map<String, Object> row) {
        final Object o = row.get("updated_at");
        if (o == null) {
            return 0;
        }

        Long time;
        if (o instanceof String) {
            final String s = (String) o;
            if ("".equals(s)) {
                return 0;
            }

            final Locale locale = Locale.getDefault();
            time = parseDateInLocale(s, locale);
            if (time == null) {
                time = parseDateAnyLocale(s);
                if (time == null) {
                    return 0;
                }
            }
        } else {
            time = (long) o;
        }

        return Math.max(0, time);
    }

    public final void importText(String text) {
        // A null result closes the activity. Otherwise the rows replace items and the list
        // redraws, using a placeholder title when no file name was found.
        importCsv(text, result -> {
            if (result == null) {
                finish();
            } else {
                if (titleText == null || titleText.isEmpty()) {
                    titleText = getString(R.string.unknown);
                }

                setTitle(titleText);
                items = result;
                adapter.notifyDataSetChanged();
            }
        });
    }

    public final void importFromUri(Uri uri) {
        CrashlyticsLogger.logLabeled(TAG, "importFromUri: start");
        CrashlyticsLogger.logLabeled(TAG, "importFromUri: uri: " + uri);

        // The display name comes from the content resolver for content URIs and from the path for
        // file URIs. Any other scheme, a null URI or a null activity leaves it empty.
        String fileName = "";
        if (null != activity && null != uri) {
            String scheme = uri.getScheme();
            if (scheme != null) {
                switch (scheme) {
                    case ContentResolver.SCHEME_CONTENT: {
                        String[] projection = {MediaStore.Files.FileColumns.DISPLAY_NAME};
                        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
                        if (cursor != null) {
                            // Only the first row is read, and an empty cursor yields an empty
                            // name.
                            fileName = cursor.moveToFirst()
                                    ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)) : "";
                            cursor.close();
                        }
                        break;
                    }
                    case ContentResolver.SCHEME_FILE: {
                        String path = uri.getPath();
                        if (path == null) {
                            break;
                        }
                        File file = new File(path);
                        fileName = file.getName();
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        // Cursor.getString returns null for a null column, so the name is normalized before
        // lastIndexOf below.
        if (fileName == null) {
            fileName = "";
        }
        CrashlyticsLogger.logLabeled(TAG, "importFromUri: fileName: " + fileName);
        if (ReviewUtils.isNullOrEmpty(fileName)) {
            CrashlyticsLogger.logPair(TAG, "importFromUri: fileName is empty...");
        }

        String mimeType = getContentResolver().getType(uri);
        CrashlyticsLogger.logLabeled(TAG, "importFromUri: mimeType: " + mimeType);

        // A null type passes, so a source with an unknown type is still read; only an explicit
        // type other than CSV or plain text is rejected.
        if (mimeType != null && !"text/comma-separated-values".equals(mimeType) && !"text/csv".equals(mimeType) && !"text/plain".equals(mimeType)) {
            showLongToast(R.string.file_format_or_file_extension_is_not_correct);
            finish();
            return;
        }

        // Drops only the last extension: "deck.v2.csv" becomes "deck.v2", and a name without a dot
        // is kept whole.
        int i = fileName.lastIndexOf(".");
        titleText = -1 < i ? fileName.substring(0, i) : fileName;
        CrashlyticsLogger.logLabeled(TAG, "importFromUri: mTitle: " + titleText);
        if (ReviewUtils.isNullOrEmpty(titleText)) {
            CrashlyticsLogger.logPair(TAG, "importFromUri: mTitle is empty...");
        }

        // Reading runs off the UI thread. The text is handed back through runOnUiThread because
        // importText updates views.
        showProgress();
        new Thread(() -> {
            CrashlyticsLogger.logLabeled(TAG, "importFromUri: run: start");

            try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                CrashlyticsLogger.logLabeled(TAG, "importFromUri: run: inputStream: " + inputStream);

                if (null == inputStream) {
                    CrashlyticsLogger.logNamed(TAG, "importFromUri: run: inputStream is null...");
                    showLongToast(R.string.failed_to_read_file);
                    finish();
                    return;
                }

                // available() may be 0, which gives a zero-length buffer whose read returns 0
                // rather than -1, so an empty stream still reaches the loop below. A -1 here means
                // the stream was already at its end.
                byte[] buffer = new byte[inputStream.available()];
                int length = inputStream.read(buffer);
                if (0 > length) {
                    showLongToast(R.string.failed_to_read_file);
                    finish();
                    return;
                }

                // available() may report only part of the file, so the rest is read to its end.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bytes.write(buffer, 0, length);
                byte[] rest = new byte[8192];
                for (length = inputStream.read(rest); 0 <= length; length = inputStream.read(rest)) {
                    bytes.write(rest, 0, length);
                }
                // Decodes the bytes with the platform default charset.
                final String text = bytes.toString();
                runOnUiThread(() -> importText(text));
            } catch (IOException e) {
                e.printStackTrace();
                showLongToast(R.string.failed_to_read_file);
                finish();
                return;
            }
        }).start();
    }

    public void saveCards(View view) {
        showProgress();
        new Thread(() -> {
            // Trims the title to the configured maximum before the set is created.
            int nameMaxLength = getResources().getInteger(R.integer.flashcards_name_max_length);
            if (nameMaxLength < titleText.length()) {
                titleText = titleText.substring(0, nameMaxLength);
            }
            long flashcardSetId = getFlashcardsData().addFlashcards(titleText, 128, 0, 2);
            // An id below 1 counts as failure, and no card is inserted.
            if (1 > flashcardSetId) {
                showLongToast(R.string.saving_failed);
                finish();
                return;
            }
            // Set once the set exists, before any card is inserted.
            changed = true;

            Map<String, Object> row;
            for (Map<String, Object> entry : items) {
                row = entry;
                // Each field goes through its normalizer. getCreatedAt and getLevel call
                // getLearnedAt, getTimes and getCorrect again, so one row is parsed several times.
                addCard(
                        flashcardSetId,
                        frontText(row),
                        frontNoteText(row),
                        backText(row),
                        backNoteText(row),
                        getTimes(row),
                        getCorrect(row),
                        getLevel(row),
                        getLearnedAt(row),
                        getUpdatedAt(row),
                        getCreatedAt(row)

                );
            }
            // The total is recounted from the stored cards rather than taken from items, so it
            // matches what was inserted.
            int count = getAdHelper().countCards(flashcardSetId);
            getFlashcardsData().updateTotal(flashcardSetId, count);
            // Removes periods from the saved string and appends the exclamation string before
            // showing it.
            runOnUiThread(() -> showMessage(getString(R.string.saved).replace(".", "") + getString(R.string.exclamation_point)));
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashcards_import);
        // Tapping the toolbar scrolls the preview list back to the top.
        initToolbar().setOnClickListener(v -> {
            ReviewUtils.smoothScrollToTop(activity, recyclerView);
        });
        setHomeIcon(R.drawable.outline_arrow_left_bold_white_24, R.color.white);
        setSubtitleRes(R.string.action_import);
        recyclerView  = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // adapter is assigned before any import path runs, because the import callbacks call
        // notifyDataSetChanged on it.
        recyclerView.setAdapter(adapter = new ImportListAdapter(this, activity));

        findViewById(R.id.fab).setOnClickListener(this::saveCards);

        Intent intent = getIntent();
        String action = intent.getAction();
        // VIEW carries the file as its data URI and SEND carries it in EXTRA_STREAM; both go
        // through importFromUri. SEND with only EXTRA_TEXT parses the text directly, and any other
        // intent closes the activity.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            importFromUri(uri);
        } else if (Intent.ACTION_SEND.equals(action)) {
            if (intent.hasExtra(Intent.EXTRA_STREAM)) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                importFromUri(uri);
            } else if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                // Same handling as importText. titleText is not set on this path, so the
                // placeholder title is used unless it already holds a name.
                importCsv(intent.getStringExtra(Intent.EXTRA_TEXT), result -> {
                    if (result == null) {
                        finish();
                    } else {
                        if (titleText == null || titleText.isEmpty()) {
                            titleText = getString(R.string.unknown);
                        }

                        setTitle(titleText);
                        items = result;
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Nullable
    public final Long parseDateAnyLocale(String s) {
        // Tries three patterns in a fixed order: year-first with slashes for both Japanese
        // locales, year-first with dots for both Korean locales, then month-first with slashes for
        // the four English locales. The first successful parse wins, and null means none matched.
        Long time;
        time = parseDateInLocale(s, Locale.JAPAN);
        if (time != null) {
            return time;
        }
        time = parseDateInLocale(s, Locale.JAPANESE);
        if (time != null) {
            return time;
        }
        time = parseDateInLocale(s, Locale.KOREA);
        if (time != null) {
            return time;
        }
        time = parseDateInLocale(s, Locale.KOREAN);
        if (time != null) {
            return time;
        }
        time = parseDateInLocale(s, Locale.ENGLISH);
        if (time != null) {
            return time;
        }
        time = parseDateInLocale(s, Locale.US);
        if (time != null) {
            return time;
        }
        time = parseDateInLocale(s, Locale.UK);
        if (time != null) {
            return time;
        }
        time = parseDateInLocale(s, Locale.CANADA);
        if (time != null) {
            return time;
        }
        return null;
    }

    @Nullable
    public final Long parseDateInLocale(String s, Locale locale) {
        // The pattern depends only on the locale. The slash guards reject strings whose first
        // slash-separated part has the wrong width. Example: a string that starts with a
        // four-digit year and a slash fails the month-first guard (4 > 2) but passes the
        // year-first one.
        String pattern;
        if (Locale.JAPAN.equals(locale) || Locale.JAPANESE.equals(locale)) {
            if (4 > s.split("/")[0].length()) {
                return null;
            }
            pattern = "yyyy/MM/dd HH:mm";
        } else if (Locale.KOREA.equals(locale) || Locale.KOREAN.equals(locale)) {
            // The dotted pattern has no width guard.
            pattern = "yyyy.MM.dd HH:mm";
        } else {
            if (2 < s.split("/")[0].length()) {
                return null;
            }
            pattern = "MM/dd/yyyy HH:mm";
        }
        // A new formatter is created per call, with the default lenient setting and the default
        // time zone. parse reads from the start of the string and may ignore trailing text.
        final SimpleDateFormat fmt = new SimpleDateFormat(pattern, locale);
        try {
            final Date date = fmt.parse(s);
            if (date == null) {
                return null;
            }
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException.
        return null;
    }
}
