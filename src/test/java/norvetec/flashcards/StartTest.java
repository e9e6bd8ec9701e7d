/*
 * Starts the deck list on a fresh install and checks its launch effects: the ads SDK is
 * initialised, an AppOpenManager exists, the list has an adapter, the floating button shows, the
 * last row carries the empty-list message and the launch history holds one entry.
 */
package norvetec.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;

import java.util.List;

import app.logging.ReviewUtils;
import norvetec.flashcards.ui.FlashcardsListActivity;
import norvetec.utils.ads.AppOpenManager;

public class StartTest extends AppTestBase {

    @Test
    public void launchShowsEmptyDeckList() {
        FlashcardsListActivity activity = start(FlashcardsListActivity.class, new Intent());
        assertTrue(MobileAds.initialized);
        assertNotNull(AppOpenManager.lastCreated);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertNotNull(list.getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        List<View> rows = rows(activity);
        assertTrue(text(rows.get(rows.size() - 1)).contains(activity.getString(R.string.flashcards_empty)));
        // One entry after one launch: starting the activity records the launch itself.
        assertEquals(1, ReviewUtils.getHistory(activity).length());
    }
}
