/*
 * Keeps the learning screen's toolbar subtitle showing the current page as a one-based position
 * out of the deck size, and updates it each time a page is selected. Scroll events are ignored.
 */
package app.flashcards.learn;

import androidx.viewpager2.widget.ViewPager2;

import norvetec.flashcards.ui.learn.FlashcardsLearnActivity;

public class LearnPageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final FlashcardsLearnActivity activity;

    public LearnPageChangeListener(FlashcardsLearnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(
            int position) {
        // Position is zero-based, so the third of ten pages reads 3/10.
        FlashcardsLearnActivity.setToolbarSubtitle(activity, (position + 1) + "/" + activity.items.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position,
                  float positionOffset,
                  int positionOffsetPixels) {
    }
}
