/*
 * Handles the end of a purchase started by buyItem: a failure is only logged, while a success is
 * logged, passed to onPurchaseCompleted and followed by a fresh inventory query so the stored
 * flags update.
 */
package com.store.billing.ui;

import android.util.Log;

import com.store.billing.util.IabResult;
import com.store.billing.util.OnIabPurchaseFinishedListener;
import com.store.billing.util.Purchase;

import java.util.Arrays;

class PurchaseListener implements OnIabPurchaseFinishedListener{
	
	final BillingActivity activity;
	
	PurchaseListener(BillingActivity activity){
		this.activity = activity;
	}
	
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.d(BillingActivity.TAG, "OnIabPurchaseFinishedListener.onIabPurchaseFinished: result: " + result + ", purchase: " + purchase);

        // Returning here means the subclass hook never hears about failed purchases, and purchase
        // is read only on success.
        if (result.isFailure()) {
            Log.d(BillingActivity.TAG, "Error purchasing: " + result);
            return;
        }else{
            Log.d(BillingActivity.TAG, "-------------------------------------");
            Log.d(BillingActivity.TAG, "Purchased: " + purchase.getSku());
            Log.d(BillingActivity.TAG, "-------------------------------------");
        }

    	// The hook runs before the new query finishes, so activity.inventory and the stored flags
    	// still hold the pre-purchase state.
    	activity.onPurchaseCompleted(result, purchase);
        activity.iabHelper.queryInventoryAsync(true, Arrays.asList(activity.getSkus()), activity.queryInventoryListener);
    }
}
