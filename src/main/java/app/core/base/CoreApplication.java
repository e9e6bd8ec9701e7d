package app.core.base;

import android.app.Application;

/**
 * Base of the app's Application class.
 */
public class CoreApplication extends Application {
}
