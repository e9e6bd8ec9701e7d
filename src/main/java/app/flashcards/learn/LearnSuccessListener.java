/*
 * Forwards a completed task's result to the learning activity's learned message. The result is
 * cast to Boolean, so a result of any other type throws ClassCastException.
 */
package app.flashcards.learn;

import com.google.android.gms.tasks.OnSuccessListener;

import norvetec.flashcards.ui.learn.FlashcardsLearnActivity;

public final class LearnSuccessListener implements OnSuccessListener {

    public final FlashcardsLearnActivity activity;

    public LearnSuccessListener(FlashcardsLearnActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        activity.showLearnedMessage((Boolean) result);
    }
}
