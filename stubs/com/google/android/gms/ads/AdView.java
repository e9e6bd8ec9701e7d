// Stand-in for the Google Mobile Ads SDK (not served by Maven Central): plain views, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Shows a grey box labelled "Ad", as tall as the banner. */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private final TextView label;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        int height = adSize.getHeight() > 0 ? (int) (adSize.getHeight() * density) : (int) (50 * density);
        label.setMinHeight(height);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Empty here, like resume and destroy, whereas the SDK's AdView pauses its ad refresh.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
