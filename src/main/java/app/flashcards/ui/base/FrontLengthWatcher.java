/*
 * Shows a too-long error on the front field of the flashcard editor. After each edit it rereads
 * the front text through the activity and checks it against the front maximum length resource.
 */
package app.flashcards.ui.base;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;

import norvetec.flashcards.R;
import norvetec.flashcards.ui.FlashcardEditActivity;

public class FrontLengthWatcher implements TextWatcher {

    public final FlashcardEditActivity target;

    public FrontLengthWatcher(@NonNull FlashcardEditActivity target) {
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
        int maxLength = target.getResources().getInteger(R.integer.flashcard_front_max_length);
        // Text at exactly the limit passes. One more character sets the error, and deleting back
        // down to the limit clears it.
        if (maxLength < target.getFrontText().length()) {
            target.frontLayout.setError(target.getString(R.string.too_long));
        } else {
            target.frontLayout.setError(null);
        }
    }

}
