/*
 * Shows a too-long error on the back note field of the flashcard editor. After each edit it
 * rereads the note through the activity and sets or clears the error on the note's layout.
 */
package app.flashcards.ui.base;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;

import norvetec.flashcards.R;
import norvetec.flashcards.ui.FlashcardEditActivity;

public class BackNoteLengthWatcher implements TextWatcher {

    public final FlashcardEditActivity target;

    public BackNoteLengthWatcher(@NonNull FlashcardEditActivity target) {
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
        // The note is held to the same limit resource as the back text. The Editable argument is
        // ignored; the check uses the activity's current value instead.
        int maxLength = target.getResources().getInteger(R.integer.flashcard_back_max_length);
        if (maxLength < target.getBackNoteText().length()) {
            target.backNoteLayout.setError(target.getString(R.string.too_long));
        } else {
            target.backNoteLayout.setError(null);
        }
    }

}
