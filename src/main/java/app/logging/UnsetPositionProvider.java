package app.logging;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * A smooth scroller that always snaps the target to the start (-1, SNAP_TO_START).
 */
public final class UnsetPositionProvider extends LinearSmoothScroller {
    /**
     * Constructs a new object.
     * @param context The context to reference.
     */
    public UnsetPositionProvider(Context context) {
        super(context);
    }

    /**
     * Always returns -1.
     * @return -1.
     */
    @Override
    public int getVerticalSnapPreference() {
        // Nothing passed to the constructor changes this result, and every call returns -1.
        return -1;
    }
}
