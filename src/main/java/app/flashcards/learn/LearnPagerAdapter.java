package app.flashcards.learn;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import norvetec.flashcards.ui.learn.FlashcardsLearnActivity;

public class LearnPagerAdapter extends FragmentStateAdapter {

    public final FlashcardsLearnActivity activity;

    public LearnPagerAdapter(FlashcardsLearnActivity activity, e.m.d.d_2 fa) {
        super(fa);
        this.activity = activity;
    }

    @Override
    public int c() {
        // The page count follows the activity's item list, so pages track that list's current
        // size.
        return activity.items.size();
    }
}
