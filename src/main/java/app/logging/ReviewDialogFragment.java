/*
 * Builds a review prompt from the fragment arguments key_url and key_theme_res_id. Both buttons
 * finish the hosting activity, so showing the dialog is the last step before that screen closes.
 * Only the positive button records the review and opens the URL.
 */
package app.logging;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;

import norvetec.flashcards.R;

/**
 * Asks for a store review when the list screen is left. Reviewing stores the "review" flag, so
 * the question is not asked again, and opens the store page; either button then leaves the screen.
 */
public class ReviewDialogFragment extends DialogFragment {

    public static final String TAG = "ReviewDialogFragment";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String url = args.getString("key_url");
        int themeResId = args.getInt("key_theme_res_id");
        return new AlertDialog.Builder(requireContext(), themeResId)
                .setTitle(R.string.review_title)
                .setMessage(R.string.review_message)
                .setPositiveButton(R.string.review, (dialog, which) -> {
                    FragmentActivity activity = requireActivity();
                    try {
                        // A JSONException skips only the save; the URL still opens and the
                        // activity still finishes.
                        ReviewUtils.getReviewState(activity).put("review", true);
                        ReviewUtils.saveReviewState(activity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ReviewUtils.openUrl(activity, url);
                    // finish comes after openUrl, so the store page is started before this screen
                    // goes.
                    activity.finish();
                })
                .setNegativeButton(R.string.later, (dialog, which) -> requireActivity().finish())
                .create();
    }
}
