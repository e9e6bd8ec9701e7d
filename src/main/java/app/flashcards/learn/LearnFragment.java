/*
 * Shows one card of a swipeable learning deck and flips it between its two sides on tap. The
 * pager's adapter sets currentItem before the fragment is shown. onViewCreated then asks the host
 * FlashcardsLearnActivity for the card at that index, falls back to the card kept in saved state,
 * binds the rate and level views through the activity, and picks which side to show. The card map
 * and index are written to the instance state bundle so a recreated fragment can find its card
 * again. The host must be a FlashcardsLearnActivity, since getActivity is cast to that type
 * without a check.
 */
package app.flashcards.learn;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import norvetec.flashcards.R;
import norvetec.flashcards.ui.learn.FlashcardsLearnActivity;

import app.logging.CrashlyticsLogger;

import java.io.Serializable;
import java.util.Map;

public class LearnFragment extends Fragment {

    /**
     * Index of this card in the activity's list, set by LearnPagerAdapter.createFragment and
     * restored from the current_item bundle key. The value -1 means no index was set, and
     * onViewCreated then leaves the view unbound.
     */
    public int currentItem = -1;

    /**
     * Card fields are read by key: front, back, front_note, back_note and flip, where flip is a
     * Boolean this fragment adds when it is missing. The map is kept so the card can still be
     * drawn when the activity no longer returns it.
     */
    public Map<String, Object> flashcard;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v;
        // Only a recreated fragment gets a bundle here. The cast is unchecked, so the stored value
        // must be the Map written by onSaveInstanceState.
        if (savedInstanceState != null) {
            this.flashcard = (Map<String, Object>) savedInstanceState.getSerializable("flashcard");
            this.currentItem = savedInstanceState.getInt("current_item", -1);
        }
        v = inflater.inflate(R.layout.fragment_flashcards_learn,
                container, false);
        return v;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map is cast to Serializable, so the card map must be of a serializable type such as
        // HashMap; a null map is stored as null.
        outState.putSerializable("flashcard", (Serializable) this.flashcard);
        outState.putInt("current_item", this.currentItem);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity returns null once the fragment is detached, and in that case nothing is
        // bound.
        final FlashcardsLearnActivity activity = (FlashcardsLearnActivity) getActivity();
        if (activity == null) return;
        // Without an index there is no card to look up, and the inflated layout keeps its default
        // contents.
        if (currentItem < 0) return;
        final Map<String, Object> flashcard = activity.flashcardAt(currentItem);
        // A null from the activity falls back to the card restored from saved state. Binding stops
        // only when both are null, and each miss is logged first.
        if (flashcard == null) {
            CrashlyticsLogger.logNamed("FlashcardsLearnFragment", "initialize: flashcard is null...");
            if (this.flashcard == null) {
                CrashlyticsLogger.logNamed("FlashcardsLearnFragment", "initialize: mFlashcard is null...");
                return;
            }
        } else {
            this.flashcard = flashcard;
        }
        // The activity fills the correct-rate and learning-level views from whichever card was
        // chosen above, so these calls must come after the fallback.
        activity.bindCorrectRate(view, this.flashcard);
        activity.bindLearningLevel(view, this.flashcard, false);

        // Both sizes are pixel values for TypedValue.COMPLEX_UNIT_PX. The font-adjusted large size
        // always goes with the front text, and the plain dimension always goes with the back text.
        float largeSize = activity.getTextSizeForFont(R.dimen.text_large_xx);
        float defaultSize = getResources().getDimensionPixelSize(R.dimen.text_large_xx);
        // The front is shown exactly when the card's flip value equals displayFlip. For example,
        // with displayFlip true and no flip stored, flip becomes false and the back is shown; one
        // tap sets flip to true and shows the front.
        boolean frontSide = activity.displayFlip;
        final String front = (String) this.flashcard.get("front");
        final String front_note = (String) this.flashcard.get("front_note");
        final String back = (String) this.flashcard.get("back");
        final String back_note = (String) this.flashcard.get("back_note");
        Boolean f = (Boolean) this.flashcard.get("flip");
        // A card without a flip entry is treated as unflipped. The value is stored so the click
        // listener can unbox it later.
        if (f == null) {
            f = false;
            this.flashcard.put("flip", false);
        }
        final Boolean flipped = f;
        // The same two text views serve both sides; only their text, size and note visibility
        // change between the four branches below.
        final TextView flashcards_front_to_back_text_view = view.findViewById(R.id.flashcards_learn_front_and_back);
        final TextView flashcards_front_to_back_note_text_view = view.findViewById(R.id.flashcards_learn_front_and_back_note);
        if (flipped) {
            if (frontSide) {
                if (activity.hasQueryText()) {
                    // Text size changes only when the activity has a product id. The front uses the
                    // font-adjusted large size; the back uses the plain dimension size.
                    flashcards_front_to_back_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeSize);
                }
                flashcards_front_to_back_text_view.setText(front);
                // Only an empty string hides the note. Any other value, null included, leaves the
                // note visible and set to that value.
                if ("".equals(front_note)) {
                    flashcards_front_to_back_note_text_view.setVisibility(View.GONE);
                } else {
                    flashcards_front_to_back_note_text_view.setVisibility(View.VISIBLE);
                    flashcards_front_to_back_note_text_view.setText(front_note);
                }
            } else {
                if (activity.hasQueryText()) {
                    flashcards_front_to_back_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                }
                flashcards_front_to_back_text_view.setText(back);
                if ("".equals(back_note)) {
                    flashcards_front_to_back_note_text_view.setVisibility(View.GONE);
                } else {
                    flashcards_front_to_back_note_text_view.setVisibility(View.VISIBLE);
                    flashcards_front_to_back_note_text_view.setText(back_note);
                }
            }
        } else {
            if (frontSide) {
                if (activity.hasQueryText()) {
                    flashcards_front_to_back_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                }
                flashcards_front_to_back_text_view.setText(back);
                if ("".equals(back_note)) {
                    flashcards_front_to_back_note_text_view.setVisibility(View.GONE);
                } else {
                    flashcards_front_to_back_note_text_view.setVisibility(View.VISIBLE);
                    flashcards_front_to_back_note_text_view.setText(back_note);
                }
            } else {
                if (activity.hasQueryText()) {
                    flashcards_front_to_back_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeSize);
                }
                flashcards_front_to_back_text_view.setText(front);
                if ("".equals(front_note)) {
                    flashcards_front_to_back_note_text_view.setVisibility(View.GONE);
                } else {
                    flashcards_front_to_back_note_text_view.setVisibility(View.VISIBLE);
                    flashcards_front_to_back_note_text_view.setText(front_note);
                }
            }
        }
        final View flashcards_learn_card_view = view.findViewById(R.id.flashcards_learn_card_view);
        // Each tap toggles flip in the card map and redraws the opposite side by the same rule
        // used above, so the saved map records which side is showing.
        flashcards_learn_card_view.setOnClickListener(v -> {
            final Boolean flip = (Boolean) this.flashcard.get("flip");
            // Unboxing relies on onViewCreated having stored a value for flip before the listener
            // was attached.
            if (flip) {
                this.flashcard.put("flip", false);
                // frontSide and the texts were captured when the view was created, so a later
                // change to activity.displayFlip is seen only after the view is rebuilt.
                if (frontSide) {
                    if (activity.hasQueryText()) {
                        flashcards_front_to_back_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                    }
                    flashcards_front_to_back_text_view.setText(back);
                    if ("".equals(back_note)) {
                        flashcards_front_to_back_note_text_view.setVisibility(View.GONE);
                    } else {
                        flashcards_front_to_back_note_text_view.setVisibility(View.VISIBLE);
                        flashcards_front_to_back_note_text_view.setText(back_note);
                    }
                } else {
                    if (activity.hasQueryText()) {
                        flashcards_front_to_back_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeSize);
                    }
                    flashcards_front_to_back_text_view.setText(front);
                    if ("".equals(front_note)) {
                        flashcards_front_to_back_note_text_view.setVisibility(View.GONE);
                    } else {
                        flashcards_front_to_back_note_text_view.setVisibility(View.VISIBLE);
                        flashcards_front_to_back_note_text_view.setText(front_note);
                    }
                }
            } else {
                this.flashcard.put("flip", true);
                if (frontSide) {
                    if (activity.hasQueryText()) {
                        flashcards_front_to_back_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeSize);
                    }
                    flashcards_front_to_back_text_view.setText(front);
                    if ("".equals(front_note)) {
                        flashcards_front_to_back_note_text_view.setVisibility(View.GONE);
                    } else {
                        flashcards_front_to_back_note_text_view.setVisibility(View.VISIBLE);
                        flashcards_front_to_back_note_text_view.setText(front_note);
                    }
                } else {
                    if (activity.hasQueryText()) {
                        flashcards_front_to_back_text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                    }
                    flashcards_front_to_back_text_view.setText(back);
                    if ("".equals(back_note)) {
                        flashcards_front_to_back_note_text_view.setVisibility(View.GONE);
                    } else {
                        flashcards_front_to_back_note_text_view.setVisibility(View.VISIBLE);
                        flashcards_front_to_back_note_text_view.setText(back_note);
                    }
                }
            }
        });
    }
}
