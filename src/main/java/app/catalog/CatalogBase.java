/*
 * Gives each store a public context and a way to tell Android's backup service that data changed;
 * with a null context, setLastModified does nothing, so stores built without a context never
 * notify.
 */
package app.catalog;

import android.app.backup.BackupManager;
import android.content.Context;

/**
 * Base of every store. Holds the context the database and preferences are opened with; the
 * constructor does not touch it, so the static catalogs may pass null.
 */
public class CatalogBase {

    public Context context;

    public CatalogBase(Context context) {
        this.context = context;
    }

    /**
     * Records that stored data changed at the given time, so the backup service picks it up.
     */
    public void setLastModified(long millis) {
        if (null != context) {
            new BackupManager(context).dataChanged();
        }
    }
}
