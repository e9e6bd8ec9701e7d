/*
 * Supplies one LearnFragment per entry in the activity's items list. The count is read from the
 * list on every call, so the pager follows the list's current size.
 */
package app.flashcards.learn;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import norvetec.flashcards.ui.learn.FlashcardsLearnActivity;

public class LearnPagerAdapter extends FragmentStateAdapter {

    public final FlashcardsLearnActivity activity;

    public LearnPagerAdapter(FlashcardsLearnActivity activity, FragmentActivity fa) {
        super(fa);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return activity.items.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        LearnFragment fragment = new LearnFragment();
        // The fragment saves this index in its instance state, so a fragment restored by the state
        // adapter still knows which card it shows.
        fragment.currentItem = position;
        return fragment;
    }
}
