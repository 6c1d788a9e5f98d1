package com.store.billing.util;

/**
 * Called once a purchase flow has finished; the purchase is null on failure.
 */
public interface OnIabPurchaseFinishedListener {
    /**
     * May run before launchPurchaseFlow returns, when the flow cannot start.
     */
    void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
