/*
 * Shows a too-long error on the title field of the flashcards editor, rereading the title through
 * FlashcardsEditActivity.getTitleTextOf after every edit.
 */
package app.flashcards.ui.base;

import android.text.Editable;
import android.text.TextWatcher;

import norvetec.flashcards.R;
import norvetec.flashcards.ui.FlashcardsEditActivity;

public class FixedLengthWatcher implements TextWatcher {

    public final FlashcardsEditActivity target;

    public FixedLengthWatcher(FlashcardsEditActivity target) {
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        //no op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        //no op
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The title limit is a fixed 32 characters rather than a resource value: 32 clears the
        // error and 33 sets it.
        if (32 < FlashcardsEditActivity.getTitleTextOf(target).length()) {
            target.titleLayout.setError(target.getString(R.string.too_long));
        } else {
            target.titleLayout.setError(null);
        }
    }

}
