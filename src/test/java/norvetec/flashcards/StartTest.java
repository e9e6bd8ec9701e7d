package norvetec.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import app.logging.ReviewUtils;
import norvetec.flashcards.ui.FlashcardsListActivity;
import norvetec.utils.ads.AppOpenManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchShowsEmptyDeckList() {
        ReviewUtils.reviewJson = null;
        FlashcardsListActivity activity = Robolectric.buildActivity(FlashcardsListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MobileAds.initialized);
        assertNotNull(AppOpenManager.lastCreated);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertNotNull(list.getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(1, ReviewUtils.getHistory(activity).length());
    }
}
