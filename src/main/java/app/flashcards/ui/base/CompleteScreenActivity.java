/*
 * Activity base that manages a full-screen completion overlay, found by id complete_view in
 * setContentView. setContentView wires the overlay's button to back navigation.
 * showMessageWithCallback fills in the message, shows progress during a delay, then reveals the
 * overlay with an optional fade, and animateHide slides it away. The overlay also holds a
 * medium-rectangle banner that showAds builds lazily and that is paused, resumed and destroyed
 * with the activity, while removeAds only hides the ad area. setContentView must find
 * complete_view first; otherwise most methods return early.
 */
package app.flashcards.ui.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnSuccessListener;

import norvetec.flashcards.BaseApplication;
import norvetec.flashcards.R;

@SuppressLint("Registered")
public class CompleteScreenActivity extends BaseActivity {

    /**
     * Null when the layout has no complete_view, which makes most methods here return early.
     */
    public View completeView;

    public AdView completeAdView;

    @Override
    public void showAds() {
        if (completeView == null) {
            return;
        }

        View adView = completeView.findViewById(R.id.complete_ads);
        if (adView != null) {

            // The ad area is hidden when shouldShowAds returns false, even though showAds was
            // called.
            if (!BaseApplication.shouldShowAds(activity)) {
                adView.setVisibility(View.GONE);
            } else {
                adView.setVisibility(View.VISIBLE);

                if (activity != null) {
                    // The suggested-for-you label takes its colour from getMediumEmphasisColorRes.
                    int mediumEmphasisColor = ContextCompat.getColor(activity, getMediumEmphasisColorRes());
                    TextView suggestedForYouLabel = adView.findViewById(R.id.ads_label_suggested_for_you);
                    suggestedForYouLabel.setTextColor(mediumEmphasisColor);
                }

                // The banner is built once and kept in completeAdView. Later calls only toggle
                // visibility, so repeated showAds calls never add a second banner to
                // ads_container.
                if (completeAdView == null) {
                    completeAdView = BaseApplication.buildAdMediumRectangleBanner(activity, R.string.ad_mob_ad_unit_id_complete);
                    // If no banner is built, completeAdView stays null and the next showAds call
                    // tries again.
                    if (completeAdView != null) {
                        ViewGroup adsContainer = adView.findViewById(R.id.ads_container);
                        adsContainer.addView(completeAdView);
                    }
                }
            }
        }
    }

    public void animateHide() {
        if (completeView == null) {
            return;
        }

        // Slides the overlay down by one parent height over 250 ms.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        animation.setDuration(250);
        animation.setRepeatCount(0);
        completeView.startAnimation(animation);

        final Handler handler = new Handler();
        // The view is set GONE after the same 250 ms; without this the overlay would jump back
        // when the animation ends, because the animation does not keep its end position.
        handler.postDelayed(() -> completeView.setVisibility(View.GONE), 250);
    }

    public boolean isCompleteVisible() {
        // Unlike the other methods, this one does not check completeView for null, so
        // setContentView must already have found the overlay.
        return completeView.getVisibility() == View.VISIBLE;
    }

    public void showMessage(@NonNull final String message) {
        // Defaults are a 500 ms delay, a fade-in and no callback.
        showMessageWithCallback(message, 500L, true, null);
    }

    public void showMessageWithCallback(@NonNull final String message,
                                        final long delay,
                                        final boolean animate,
                                        final OnSuccessListener<Void> listener) {
        if (completeView == null) {
            return;
        }

        // The progress overlay covers the screen during the delay and is hidden just before the
        // completion view appears.
        showProgress();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (completeView != null) {
                    final TextView completeMessage = completeView.findViewById(R.id.complete_message);
                    completeMessage.setText(message);
                }

                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                // Created inside the UI-thread runnable, so the handler posts to the main looper.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();

                        completeView.setVisibility(View.VISIBLE);

                        if (animate) {
                            // 100% alpha
                            final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                            animation.setDuration(100);
                            completeView.startAnimation(animation);
                        }

                        // Called with null after the overlay is made visible, whether or not it
                        // animates.
                        if (listener != null) {
                            listener.onSuccess(null);
                        }
                    }
                }, delay);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy runs.
        if (completeAdView != null) {
            completeAdView.destroy();
            completeAdView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (completeAdView != null) {
            completeAdView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (completeAdView != null) {
            completeAdView.resume();
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        completeView = findViewById(R.id.complete_view);
        if (completeView != null) {

            // The empty click listener consumes taps, so they don't reach views under the overlay.
            completeView.setOnClickListener( view -> { });

            View completeButton = completeView.findViewById(R.id.complete_button);
            // complete_button must exist inside complete_view; pressing it acts as back.
            completeButton.setOnClickListener( view -> onBackPressed() );
        }
    }

    @Override
    public void removeAds() {
        // Hides the ad area but keeps completeAdView, so a later showAds shows the same banner
        // again.
        if (completeView == null) {
            return;
        }

        View adView = completeView.findViewById(R.id.complete_ads);
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }
}
