/*
 * Shows a too-long error on the back field of the flashcard editor. After every edit it rereads
 * the back text through the activity, checks it against the back maximum length resource, and sets
 * or clears the error on the back layout.
 */
package app.flashcards.ui.base;

import android.text.Editable;
import android.text.TextWatcher;

import norvetec.flashcards.R;
import norvetec.flashcards.ui.FlashcardEditActivity;

public class BackLengthWatcher implements TextWatcher {

    public final FlashcardEditActivity target;

    public BackLengthWatcher(FlashcardEditActivity target) {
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
        int maxLength = target.getResources().getInteger(R.integer.flashcard_back_max_length);
        // Only text longer than the limit fails. With a limit of 100, 100 characters clear the
        // error and 101 set it.
        if (maxLength < target.getBackText().length()) {
            target.backLayout.setError(target.getString(R.string.too_long));
        } else {
            target.backLayout.setError(null);
        }
    }

}
