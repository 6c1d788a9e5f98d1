package com.store.billing.util;

/**
 * Called on the main thread once an inventory query has finished; the inventory is null on failure.
 */
public interface OnQueryInventoryFinishedListener {
    /**
     * Every failure IabHelper reports here carries IABHELPER_ERROR, whatever caused it.
     */
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
