package app.logging;

import android.content.Context;

import e.t.d.o;

/**
 * A subclass of the library class o whose i() always returns -1.
 */
public final class UnsetPositionProvider extends o {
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
    public int i() {
        // Nothing passed to the constructor changes this result, and every call returns -1.
        return -1;
    }
}
