/*
 * Shows a too-long error on the front note field of the flashcard editor. After every edit it
 * rereads the note through the activity and sets or clears the error on its layout.
 */
package app.flashcards.ui.base;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;

import norvetec.flashcards.R;
import norvetec.flashcards.ui.FlashcardEditActivity;

public class FrontNoteLengthWatcher implements TextWatcher {

    public final FlashcardEditActivity target;

    public FrontNoteLengthWatcher(@NonNull FlashcardEditActivity target) {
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
        // The front note shares the front's limit resource, and the Editable passed in is not
        // read.
        int maxLength = target.getResources().getInteger(R.integer.flashcard_front_max_length);
        if (maxLength < target.getFrontNoteText().length()) {
            target.frontNoteLayout.setError(target.getString(R.string.too_long));
        } else {
            target.frontNoteLayout.setError(null);
        }
    }

}
