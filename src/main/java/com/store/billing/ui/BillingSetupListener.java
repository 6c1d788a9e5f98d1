/*
 * Reacts to the end of billing setup started by initBilling: on success it starts an asynchronous
 * inventory query for the skus from getSkus, reported to the activity's shared InventoryListener;
 * on failure it only logs.
 */
package com.store.billing.ui;

import android.util.Log;

import com.store.billing.util.IabResult;
import com.store.billing.util.OnIabSetupFinishedListener;

import java.util.Arrays;

class BillingSetupListener implements OnIabSetupFinishedListener{
	
	final BillingActivity activity;
	
	BillingSetupListener(BillingActivity activity){
		this.activity = activity;
	}
	
    @Override
	public void onSetupFinished(IabResult result) {
        Log.d(BillingActivity.TAG, "Setup finished.");

        if (!result.isSuccess()) {
            Log.d(BillingActivity.TAG, "Problem setting up in-app billing: " + result);
            return;
        }

        // The activity may have been destroyed while setup ran; then the helper is null and no
        // query starts.
        if(activity.iabHelper == null) return;

        Log.d(BillingActivity.TAG, "Setup successful. Querying inventory.");
        activity.iabHelper.queryInventoryAsync(true, Arrays.asList(activity.getSkus()), activity.queryInventoryListener);
    }
}
