package app.flashcards.ui.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Hands each billing result to the activity's onSkuDetailsResponse with the tag given here, so one
 * activity can tell its purchase requests apart.
 */
public final class ForwardingCallback implements SkuDetailsResponseListener {

    public @NonNull final BillingActivity activity;
    public @NonNull final String tag;

    public ForwardingCallback(@NonNull BillingActivity activity,
                              @NonNull String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public final void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
        activity.onSkuDetailsResponse(tag, billingResult, list);
    }

}
