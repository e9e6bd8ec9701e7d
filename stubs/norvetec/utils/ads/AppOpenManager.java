// Stand-in for the app-open ad manager of the ads SDK: no ad is fetched or shown here; it only keeps
// the application and ad unit it was made with.
package norvetec.utils.ads;

import android.app.Application;

public class AppOpenManager {
    public static AppOpenManager lastCreated;

    public final Application application;
    public final String adUnitId;

    public AppOpenManager(Application application, String adUnitId) {
        this.application = application;
        this.adUnitId = adUnitId;
        lastCreated = this;
    }
}
