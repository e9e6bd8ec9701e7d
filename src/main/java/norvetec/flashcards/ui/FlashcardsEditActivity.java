/*
 * Edits one flashcards row. onCreate wires the learning-mode checkboxes and option switches. In
 * edit mode it then loads the row's title, learning_mode, option and option_studyplus into those
 * widgets and keeps the loaded values in titleText, defaultFlags, savedOption and
 * savedOptionStudyPlus. Listeners on the checkboxes keep the chosen learning modes consistent
 * while the user taps. On save, onOptionsItemSelected packs the widgets back into bit fields,
 * compares them with the loaded values, and then updates the row in a transaction, adds a new set,
 * or just closes. finish hands the changed flag back to the caller.
 */
package norvetec.flashcards.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;

import norvetec.flashcards.R;

import app.catalog.CatalogBase;
import app.catalog.DatabaseHelper;
import app.flashcards.ui.base.FixedLengthWatcher;
import app.flashcards.ui.base.FlashcardsListActivity2;
import app.logging.ReviewUtils;

import java.util.Map;

/**
 * Screen for creating a flashcards set, or editing one when the intent carries
 * norvetec.intent.extra.ID. Title, learning mode bits, option bits and the StudyPlus flag are
 * edited here.
 */
public class FlashcardsEditActivity extends FlashcardsListActivity2
{
    public TextInputLayout titleLayout;
    public EditText titleInput;
    /**
     * Option bits loaded from the row in edit mode, compared on save against getOptionFlags. It
     * stays 0 for a new set and is not read on that path.
     */
    public int savedOption = 0;
    public CheckBox forgettingCurveCheck;
    public CheckBox allWordsCheck;
    public CheckBox notYetCheck;
    public CheckBox incorrectlyCheck;
    public CheckBox correctlyCheck;
    public CheckBox under40Check;
    public CheckBox under50Check;
    public CheckBox under70Check;
    public SwitchCompat shuffleSwitch;
    public SwitchCompat displayOtherSwitch;
    public SwitchCompat studyPlusSwitch;
    /**
     * Stored StudyPlus value: 2 means on and 1 means off, matching what save writes. The default
     * of 2 is only replaced in edit mode.
     */
    public int savedOptionStudyPlus = 2;

    /**
     * Static accessor that returns the same trimmed, normalized title as getTitleText on the given
     * activity.
     */
    public static String getTitleTextOf(FlashcardsEditActivity activity)
    {
        return activity.getTitleText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashcards_edit);
        initToolbar();
        setHomeIcon(R.drawable.outline_arrow_left_bold_white_24, R.color.white);
        // Tapping anywhere on the content area dismisses the soft keyboard.
        findViewById(R.id.content).setOnClickListener(view -> ReviewUtils.hideKeyboard(activity, view));
        titleLayout = findViewById(R.id.flashcards_edit_title_layout);
        titleInput = findViewById(R.id.flashcards_edit_title);
        titleInput.addTextChangedListener(new FixedLengthWatcher(this));
        forgettingCurveCheck = findViewById(R.id.flashcards_edit_learning_mode_forgetting_curve);
        // Forgetting curve excludes every other learning mode, so checking it clears all seven
        // other boxes. Checked text gets the high-emphasis colour and unchecked text the medium
        // one; the other listeners do the same. Unchecking a box that is already clear does not
        // fire its listener, so the cascade stops after one level.
        forgettingCurveCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
        if (isChecked) {
            forgettingCurveCheck.setTextColor(ContextCompat.getColor(activity, getHighEmphasisColorRes()));
            allWordsCheck.setChecked(false);
            notYetCheck.setChecked(false);
            incorrectlyCheck.setChecked(false);
            correctlyCheck.setChecked(false);
            under40Check.setChecked(false);
            under50Check.setChecked(false);
            under70Check.setChecked(false);
        } else {
            forgettingCurveCheck.setTextColor(ContextCompat.getColor(activity, getMediumEmphasisColorRes()));
        }
        ReviewUtils.hideKeyboard(activity, compoundButton);
        });
        allWordsCheck = findViewById(R.id.flashcards_edit_learning_mode_all_words);
        // All words is exclusive in the same way as forgetting curve: checking it clears
        // forgetting curve and all six filter boxes.
        allWordsCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
        if (isChecked) {
            allWordsCheck.setTextColor(ContextCompat.getColor(activity, getHighEmphasisColorRes()));
            forgettingCurveCheck.setChecked(false);
            notYetCheck.setChecked(false);
            incorrectlyCheck.setChecked(false);
            correctlyCheck.setChecked(false);
            under40Check.setChecked(false);
            under50Check.setChecked(false);
            under70Check.setChecked(false);
        } else {
            allWordsCheck.setTextColor(ContextCompat.getColor(activity, getMediumEmphasisColorRes()));
        }
        ReviewUtils.hideKeyboard(activity, compoundButton);
        });
        notYetCheck = findViewById(R.id.flashcards_edit_learning_mode_not_yet);
        // Not yet, incorrect and correct can be combined with each other and with a mastery
        // filter. They only clear the two exclusive modes.
        notYetCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
        if (isChecked) {
            notYetCheck.setTextColor(ContextCompat.getColor(activity, getHighEmphasisColorRes()));
            forgettingCurveCheck.setChecked(false);
            allWordsCheck.setChecked(false);
        } else {
            notYetCheck.setTextColor(ContextCompat.getColor(activity, getMediumEmphasisColorRes()));
        }
        ReviewUtils.hideKeyboard(activity, compoundButton);
        });
        incorrectlyCheck = findViewById(R.id.flashcards_edit_learning_mode_incorrectly);
        incorrectlyCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
        if (isChecked) {
            incorrectlyCheck.setTextColor(ContextCompat.getColor(activity, getHighEmphasisColorRes()));
            forgettingCurveCheck.setChecked(false);
            allWordsCheck.setChecked(false);
        } else {
            incorrectlyCheck.setTextColor(ContextCompat.getColor(activity, getMediumEmphasisColorRes()));
        }
        ReviewUtils.hideKeyboard(activity, compoundButton);
        });
        correctlyCheck = findViewById(R.id.flashcards_edit_learning_mode_correctly);
        correctlyCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
        if (isChecked) {
            correctlyCheck.setTextColor(ContextCompat.getColor(activity, getHighEmphasisColorRes()));
            forgettingCurveCheck.setChecked(false);
            allWordsCheck.setChecked(false);
        } else {
            correctlyCheck.setTextColor(ContextCompat.getColor(activity, getMediumEmphasisColorRes()));
        }
        ReviewUtils.hideKeyboard(activity, compoundButton);
        });
        under40Check = findViewById(R.id.flashcards_edit_learning_mode_under_or_40);
        // The three mastery thresholds are mutually exclusive. Checking one clears the other two
        // thresholds and both exclusive modes, but leaves not yet, incorrect and correct as they
        // are.
        under40Check.setOnCheckedChangeListener((compoundButton, isChecked) -> {
        if (isChecked) {
            under40Check.setTextColor(ContextCompat.getColor(activity, getHighEmphasisColorRes()));
            forgettingCurveCheck.setChecked(false);
            allWordsCheck.setChecked(false);
            under50Check.setChecked(false);
            under70Check.setChecked(false);
        } else {
            under40Check.setTextColor(ContextCompat.getColor(activity, getMediumEmphasisColorRes()));
        }
        ReviewUtils.hideKeyboard(activity, compoundButton);
        });
        under50Check = findViewById(R.id.flashcards_edit_learning_mode_under_50);
        under50Check.setOnCheckedChangeListener((compoundButton, isChecked) -> {
        if (isChecked) {
            under50Check.setTextColor(ContextCompat.getColor(activity, getHighEmphasisColorRes()));
            forgettingCurveCheck.setChecked(false);
            allWordsCheck.setChecked(false);
            under40Check.setChecked(false);
            under70Check.setChecked(false);
        } else {
            under50Check.setTextColor(ContextCompat.getColor(activity, getMediumEmphasisColorRes()));
        }
        ReviewUtils.hideKeyboard(activity, compoundButton);
        });
        under70Check = findViewById(R.id.flashcards_edit_learning_mode_under_70);
        under70Check.setOnCheckedChangeListener((compoundButton, isChecked) -> {
        if (isChecked) {
            under70Check.setTextColor(ContextCompat.getColor(activity, getHighEmphasisColorRes()));
            forgettingCurveCheck.setChecked(false);
            allWordsCheck.setChecked(false);
            under40Check.setChecked(false);
            under50Check.setChecked(false);
        } else {
            under70Check.setTextColor(ContextCompat.getColor(activity, getMediumEmphasisColorRes()));
        }
        ReviewUtils.hideKeyboard(activity, compoundButton);
        });
        shuffleSwitch = findViewById(R.id.flashcards_edit_option_shuffle);
        // The option switches only restyle their text and hide the keyboard. Their state is read
        // at save time by getOptionFlags.
        shuffleSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
        int colorRes = (isChecked) ? getHighEmphasisColorRes() : getMediumEmphasisColorRes();
        shuffleSwitch.setTextColor(ContextCompat.getColor(activity, colorRes));
        ReviewUtils.hideKeyboard(activity, compoundButton);
        });
        displayOtherSwitch = findViewById(R.id.flashcards_edit_option_display_other);
        displayOtherSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
        int colorRes = (isChecked) ? getHighEmphasisColorRes() : getMediumEmphasisColorRes();
        displayOtherSwitch.setTextColor(ContextCompat.getColor(activity, colorRes));
        ReviewUtils.hideKeyboard(activity, compoundButton);
        });
        studyPlusSwitch = findViewById(R.id.flashcards_edit_option_studyplus);
        studyPlusSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
        int colorRes = (isChecked) ? getHighEmphasisColorRes() : getMediumEmphasisColorRes();
        studyPlusSwitch.setTextColor(ContextCompat.getColor(activity, colorRes));
        ReviewUtils.hideKeyboard(activity, compoundButton);
        });
        // Check setting for hiding StudyPlus switch
        boolean studyPlusEnabled =
            preferences.getBoolean(getString(R.string.shared_preferences_key_settings_studyplus),
                                   getResources().getBoolean(R.bool.settings_studyplus_value_default));
        // When the StudyPlus setting is off the switch is hidden with GONE, but it still keeps a
        // checked state. Save still reads that state into option_studyplus.
        if (studyPlusEnabled) {
            studyPlusSwitch.setVisibility(View.VISIBLE);
        } else {
            studyPlusSwitch.setVisibility(View.GONE);
        }
        // Set a text
        Intent intent = getIntent();
        // The ID extra selects edit mode. Without it parentId is left as it is and the screen
        // creates a new set.
        if (intent.hasExtra("norvetec.intent.extra.ID")) {
            parentId = intent.getLongExtra("norvetec.intent.extra.ID", 0L);
            // The map values are cast straight to String and int below. learning_mode, option and
            // option_studyplus must therefore be present as Integer values, or the unboxing
            // throws.
            Map<String, Object> intentFlashcards = getFlashcardsData().getFlashcards(parentId);
            queryText = (String) intentFlashcards.get("product_id");
            // When the row has a product_id, the title form is hidden and titleInput still holds
            // the loaded title. A save then compares that unchanged title.
            if (hasQueryText()) {
                // Hide title form
                findViewById(R.id.flashcards_edit_title_form).setVisibility(View.GONE);
            }
            titleText = (String) intentFlashcards.get("title");
            titleInput.setText(titleText);
            defaultFlags = (int) intentFlashcards.get("learning_mode");
            // A stored learning mode of 0 is treated as forgetting curve (0x80). defaultFlags also
            // keeps 0x80, so saving that default again does not count as a change.
            if (0 == defaultFlags) {
                defaultFlags = 0x80;
            }
            // The listeners are already attached, so each setChecked here runs them and a later
            // bit can clear an earlier one. For example, stored 0x81 first checks forgetting
            // curve, then all words, which unchecks forgetting curve. The widgets end up as 0x01,
            // which differs from defaultFlags, so the next save counts as a change.
            if (0x80 == (defaultFlags & 0x80)) {
                forgettingCurveCheck.setChecked(true);
            }
            if (0x01 == (defaultFlags & 0x01)) {
                allWordsCheck.setChecked(true);
            }
            if (0x02 == (defaultFlags & 0x02)) {
                notYetCheck.setChecked(true);
            }
            if (0x04 == (defaultFlags & 0x04)) {
                incorrectlyCheck.setChecked(true);
            }
            if (0x08 == (defaultFlags & 0x08)) {
                correctlyCheck.setChecked(true);
            }
            if (0x10 == (defaultFlags & 0x10)) {
                under40Check.setChecked(true);
            }
            if (0x20 == (defaultFlags & 0x20)) {
                under50Check.setChecked(true);
            }
            if (0x40 == (defaultFlags & 0x40)) {
                under70Check.setChecked(true);
            }
            savedOption = (int) intentFlashcards.get("option");
            if (1 == (savedOption & 1)) {
                shuffleSwitch.setChecked(true);
            }
            if (2 == (savedOption & 2)) {
                displayOtherSwitch.setChecked(true);
            }
            savedOptionStudyPlus = (int) intentFlashcards.get("option_studyplus");
            // Only the value 2 turns the switch on. Any other stored value, such as 1 or 0, leaves
            // it off.
            studyPlusSwitch.setChecked(2 == savedOptionStudyPlus);
            setTitle(R.string.settings);
        } else {
            setTitle(R.string.new_flashcards); }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_flashcards_edit, menu);
        // parentId 0 is treated as a new set, which has nothing to delete, so the delete action is
        // hidden.
        if (0L == parentId) {
            menu.findItem(R.id.action_delete).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The keyboard is hidden before any action, so the error or message that follows is not
        // covered.
        ReviewUtils.hideKeyboard(activity, getWindow().getDecorView());
        if (R.id.action_save == id) {
            // A positive parentId takes the update path. Any other value, including 0, goes to the
            // create path and adds a new row.
            if (0L < parentId) {
                String title = getTitleText();
                if ("".equals(title)) {
                    titleLayout.setError(getString(R.string.is_missing));
                } else if (32 < title.length()) {
                    // Noop.
                } else {
                    // getLearningModeFlags may itself check or uncheck boxes while it normalizes.
                    // If nothing is left selected, forgetting curve is checked and 0x80 is used,
                    // the same default applied on load.
                    int inputLearningMode = getLearningModeFlags();
                    if (0 == inputLearningMode) {
                        forgettingCurveCheck.setChecked(true);
                        inputLearningMode = 0x80;
                    }
                    int inputOption = getOptionFlags();
                    // The switch maps to 2 when on and 1 when off, the same encoding that onCreate
                    // reads back.
                    int inputOptionStudyPlus = (studyPlusSwitch.isChecked()) ? 2 : 1;
                    // changed is the result that finish() hands back. With nothing changed the
                    // screen closes without touching the database.
                    boolean requiresUpdate = (!titleText.equals(title)
                                              || defaultFlags != inputLearningMode
                                              || savedOption != inputOption
                                              || savedOptionStudyPlus != inputOptionStudyPlus);
                    changed = requiresUpdate;
                    if (!changed) {
                        finish();
                    } else {
                        CatalogBase catalog = getFlashcardsData();
                        long flashcardsId = parentId;
                        long now = System.currentTimeMillis();
                        // If the clock reads below 1 it is read a second time. The same value is
                        // written to both updated_at and saved_at.
                        long updatedAt = (1L > now) ? System.currentTimeMillis() : now;
                        int learningMode = (0 != inputLearningMode) ? inputLearningMode : 0x80;
                        SQLiteDatabase db = DatabaseHelper.getInstance(catalog.context).getWritableDatabase();
                        db.beginTransaction();
                        boolean updated = false;
                        try {
                            // The SELECT only checks that the row still exists. With no matching
                            // row the UPDATE is skipped, and the transaction still commits with
                            // nothing written.
                            Cursor cursor = db.rawQuery("SELECT * FROM flashcards WHERE _id = ?",
                                    new String[]{Long.toString(flashcardsId)});
                            if (cursor.getCount() > 0) {
                                // The id is bound into IN (?) as a single value, so exactly one
                                // _id is matched.
                                SQLiteStatement statement = db.compileStatement("UPDATE flashcards SET title = ?, learning_mode = ?, option = ?, option_studyplus = ?, updated_at = ?, saved_at = ? WHERE _id IN (?)");
                                statement.bindString(1, title);
                                statement.bindLong(2, learningMode);
                                statement.bindLong(3, inputOption);
                                statement.bindLong(4, inputOptionStudyPlus);
                                statement.bindLong(5, updatedAt);
                                statement.bindLong(6, updatedAt);
                                statement.bindLong(7, flashcardsId);
                                statement.executeUpdateDelete();
                                statement.close();
                                updated = true;
                            }
                            cursor.close();
                            // setTransactionSuccessful is reached only when no exception was
                            // thrown. Otherwise endTransaction in the finally block rolls the
                            // transaction back and the exception is only printed.
                            db.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            db.endTransaction();
                        }
                        // A missing row or a thrown exception both lead here with updated false.
                        // The screen then closes with changed false, as if nothing was saved.
                        if (updated) {
                            // Every "." is removed from the saved string before the exclamation
                            // string is appended. On success the screen is not finished here.
                            String message = getString(R.string.saved).replace(".", "") + getString(R.string.exclamation_point);
                            showMessage(message);
                        } else {
                            changed = false;
                            finish();
                        }
                    }
                }
            } else {
                String title = getTitleText();
                if ("".equals(title)) {
                    titleLayout.setError(getString(R.string.is_missing));
                } else if (getResources().getInteger(R.integer.flashcards_name_max_length) < title.length()) {
                    // Noop.
                } else {
                    int inputLearningMode = getLearningModeFlags();
                    if (0 == inputLearningMode) {
                        forgettingCurveCheck.setChecked(true);
                        inputLearningMode = 0x80;
                    }
                    int inputOption = getOptionFlags();
                    int inputOptionStudyPlus = (studyPlusSwitch.isChecked()) ? 2 : 1;
                    // A new set skips the change comparison entirely: a valid title always reaches
                    // addFlashcards.
                    long flashcardsId = getFlashcardsData().addFlashcards(title, inputLearningMode, inputOption, inputOptionStudyPlus);
                    // addFlashcards signals failure with -1. Any id of 0 or more counts as
                    // created.
                    if (-1L < flashcardsId) {
                        changed = true;
                        String message = getString(R.string.saved).replace(".", "") + getString(R.string.exclamation_point);
                        showMessage(message);
                    } else {
                        changed = false;
                        finish();
                    }
                }
            }
            return true;
        } else if (R.id.action_delete == id) {
            // Delete only appears when parentId is not 0, so this runs in edit mode. A failed
            // delete closes the screen and reports no change.
            boolean deleted = getFlashcardsData().delete(parentId);
            if (deleted) {
                changed = true;
                String message = getString(R.string.deleted).replace(".", "") + getString(R.string.exclamation_point);
                showMessage(message);
            } else {
                changed = false;
                finish();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item); }
    }

    @Override
    public void finish()
    {
        // Every exit, including back navigation, returns RESULT_OK. The CHANGE extra carries
        // changed, which tells the caller whether data was written.
        Intent intent = new Intent();
        // The changed flag is whatever save or delete last set; it is false unless one of them
        // succeeded.
        intent.putExtra("norvetec.intent.extra.CHANGE", changed);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    public final String getTitleText()
    {
        // Full-width (ideographic) spaces are turned into ASCII spaces before trim. A title made
        // only of such spaces therefore becomes empty and triggers the missing-title error.
        return titleInput.getText().toString().replace("　", " ").trim();
    }

    // Learning mode bits: 0x80 forgetting curve, 0x01 all words, 0x02 not yet, 0x04 incorrect,
    // 0x08 correct, 0x10 mastery 40% or under, 0x20 under 50%, 0x40 under 70%
    public final int getLearningModeFlags()
    {
        // Each checked box ORs in its bit. For example, not yet plus under 50 gives 0x02 | 0x20 =
        // 0x22.
        int learningModeFlags = 0;
        if (forgettingCurveCheck.isChecked()) { learningModeFlags |= 0x80; }
        if (allWordsCheck.isChecked()) { learningModeFlags |= 0x01; }
        if (notYetCheck.isChecked()) { learningModeFlags |= 0x02; }
        if (incorrectlyCheck.isChecked()) { learningModeFlags |= 0x04; }
        if (correctlyCheck.isChecked()) { learningModeFlags |= 0x08; }
        if (under40Check.isChecked()) { learningModeFlags |= 0x10; }
        if (under50Check.isChecked()) { learningModeFlags |= 0x20; }
        if (under70Check.isChecked()) { learningModeFlags |= 0x40; }
        // Not yet, incorrect and correct together cover all words
        if (0x0e == learningModeFlags) {
            allWordsCheck.setChecked(true);
            learningModeFlags = 0x01;
        }
        // Incorrect and correct together cannot be combined with a mastery filter
        if (0x0c == (learningModeFlags & 0x0c)
            && (0x10 == (learningModeFlags & 0x10)
                || 0x20 == (learningModeFlags & 0x20)
                || 0x40 == (learningModeFlags & 0x40))) {
            // Clearing the two boxes changes the UI state, and the recursive call recomputes from
            // it. For example, 0x1c (incorrect, correct, under 40) becomes 0x10. The second pass
            // cannot match again because 0x0c is now clear, so the recursion stops after one step.
            incorrectlyCheck.setChecked(false);
            correctlyCheck.setChecked(false);
            return getLearningModeFlags();
        }
        return learningModeFlags;
    }

    // Option bits: 1 shuffle, 2 display other
    public final int getOptionFlags()
    {
        int optionFlags = 0;
        // Bit 1 is shuffle and bit 2 is display other, so both on gives 3. This is the same layout
        // onCreate decodes from savedOption.
        if (shuffleSwitch.isChecked()) { optionFlags |= 1; }
        if (displayOtherSwitch.isChecked()) { optionFlags |= 2; }
        return optionFlags;
    }
}
