package com.store.billing.util;

/**
 * Called once in-app billing setup has finished.
 */
public interface OnIabSetupFinishedListener {
    /**
     * Runs before startSetup returns when the service cannot be bound.
     */
    void onSetupFinished(IabResult result);
}
