// Stand-in for the Google Mobile Ads SDK (not served by Maven Central): plain views, no network.
package com.google.android.gms.ads.reward;

import android.content.Context;

public interface RewardedVideoAd {
    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
