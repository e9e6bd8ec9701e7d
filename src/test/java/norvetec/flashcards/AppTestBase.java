/*
 * Base for Robolectric UI tests. It starts activities, performs clicks and menu taps, and waits
 * until the main looper and the app's own background threads are idle. Every action helper ends
 * with settle, so a test can check the database or the views right after a call. The row helpers
 * lay out the RecyclerView and flatten its visible TextView texts into |-separated strings for
 * tests to match. Static state of the billing, review and Studyplus classes is reset before each
 * test.
 */
package norvetec.flashcards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.logging.ReviewUtils;
import jp.studyplus.android.sdk.Studyplus;

/** Drives the app's screens as a user would: start, click, wait for background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetSharedState() {
        // These fields are static and would otherwise carry purchases, records and review state
        // from one test into the next.
        ReviewUtils.reviewJson = null;
        BillingClient.purchases.clear();
        BillingClient.skuDetails.clear();
        Studyplus.records.clear();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so the screen is fully shown before settle drains
        // the work it posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs posted work, including what the app's background threads hand back, until all is quiet. */
    public static void settle() {
        // There are three rounds. Each idles the main looper until no app thread is busy, trying
        // at most 1000 times 5 ms apart, and then advances the clock by 1 s, so delayed posts and
        // work handed back later from threads also run.
        for (int round = 0; round < 3; round++) {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!appThreadRunning()) {
                    break;
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
    }

    private static boolean appThreadRunning() {
        // A thread counts as app work when any frame of its stack belongs to the app's packages;
        // the calling test thread is skipped, or it would always match.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread == Thread.currentThread() || !thread.isAlive()) {
                continue;
            }
            for (StackTraceElement frame : thread.getStackTrace()) {
                String name = frame.getClassName();
                if (name.startsWith("norvetec.") || name.startsWith("app.") || name.startsWith("g.a.b.")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void waitUntil(BooleanSupplier condition) {
        // This makes up to 200 settle calls, then one last check that throws if the condition
        // still fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    public static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        settle();
    }

    /** Taps an item of the action mode the list started with a long press. */
    public static void actionItem(app.flashcards.ui.base.FlashcardsListActivity2 list, int id) {
        // performItemAction on the action mode's MenuBuilder runs the same callback as tapping the
        // item.
        android.view.Menu menu = list.actionMode.getMenu();
        ((androidx.appcompat.view.menu.MenuBuilder) menu).performItemAction(menu.findItem(id), 0);
        settle();
    }

    /** The view of the latest dialog (bottom sheet) with this id. */
    public static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }

    /** Lays out the list and returns its rows as they are bound. */
    public static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Exact measures of 1080 by 20000 px let the RecyclerView bind many rows at once; only
        // rows bound within that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** All text shown under a view. */
    public static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Hidden or gone subtrees add nothing, and each text gets a trailing |, so apple| matches
        // a front of apple but not a back of apple back.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The row whose text contains the given string. */
    public static View row(Activity activity, String contains) {
        for (View row : rows(activity)) {
            if (text(row).contains(contains)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + contains + " in " + rowsText(activity));
    }

    public static String rowsText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        for (View row : rows(activity)) {
            sb.append(text(row)).append('\n');
        }
        return sb.toString();
    }

    /** Follows the activity the given one started, starting it with the same intent. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // The started intent is taken off the queue, so each started activity can be followed only
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
        }
        return start(type, next);
    }

    /** Hands the result the child finished with back to its parent. */
    public static void returnTo(Activity parent, Activity child) {
        Intent data = shadowOf(child).getResultIntent();
        // The request intent names the child's class, so the parent's pending request for that
        // activity can be matched before the result is delivered.
        shadowOf(parent).receiveResult(new Intent(child, child.getClass()), shadowOf(child).getResultCode(), data);
        settle();
    }
}
