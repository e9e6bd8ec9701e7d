package app.flashcards.ui.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import f.a.a.a.g_2;
import f.a.a.a.l_2;

import java.util.List;

/**
 * Hands each billing result to the activity's onSkuPurchaseResult with the tag given here, so one
 * activity can tell its purchase requests apart.
 */
public final class ForwardingCallback implements l_2 {

    public @NonNull final BillingActivity activity;
    public @NonNull final String tag;

    public ForwardingCallback(@NonNull BillingActivity activity,
                              @NonNull String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public final void a(@NonNull g_2 billingResult, @Nullable List list) {
        activity.onSkuPurchaseResult(tag, billingResult, list);
    }

}
