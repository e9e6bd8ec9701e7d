/*
 * Opens the deck list through a launcher intent and prints the application class, toolbar title,
 * sort bar text, floating button visibility and each row; it asserts nothing, so it fails only if
 * a view is missing.
 */
package norvetec.flashcards;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

import norvetec.flashcards.ui.FlashcardsListActivity;

/**
 * Starts the app as its host does (BaseApplication, then the launcher activity) and prints what
 * the screen shows. Run with ./build.sh test -Dtest=RunApp; not part of the test suite.
 */
public class RunApp extends AppTestBase {

    @Test
    public void printLauncherScreen() {
        // ACTION_MAIN with CATEGORY_LAUNCHER matches what a home screen sends, unlike the bare
        // intents the other tests use.
        FlashcardsListActivity activity = start(FlashcardsListActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Title: " + toolbar.getTitle());
        System.out.println("Sort bar: " + text(activity.findViewById(R.id.sort_layout)));
        System.out.println("FAB: " + (activity.findViewById(R.id.fab).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        for (View row : rows(activity)) {
            System.out.println("Row: " + text(row));
        }
    }
}
