/*
 * Handles each finished inventory query, from setup or after a purchase. Unless the activity has
 * been destroyed or the query failed, it caches the inventory on the activity, calls
 * onInventoryReceived, then logs details for each configured sku that has details and stores that
 * sku's purchased flag.
 */
package com.store.billing.ui;

import android.util.Log;

import com.store.billing.util.IabResult;
import com.store.billing.util.Inventory;
import com.store.billing.util.OnQueryInventoryFinishedListener;

class InventoryListener implements OnQueryInventoryFinishedListener{
	
	final BillingActivity activity;
	
	InventoryListener(BillingActivity activity){
		this.activity = activity;
	}
	
    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory yourInventory) {
        Log.d(BillingActivity.TAG, "Query inventory finished.");
        Log.d(BillingActivity.TAG, "OnIabPurchaseFinishedListener.onQueryInventoryFinished: result: " + result + ", inventory: " + yourInventory);
        // Have we been disposed of in the meantime? If so, quit.
        if(activity.iabHelper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            Log.d(BillingActivity.TAG, "Failed to query inventory: " + result);
            return;
        }

        Log.d(BillingActivity.TAG, "Query inventory was successful.");

        // Assigned before the null check, so a successful query that returns a null inventory
        // clears the cache and isItemPurchased falls back to stored flags.
        activity.inventory = yourInventory;
        
        if(yourInventory != null){
        	// activity.inventory is already set, so isItemPurchased called from this hook
        	// refreshes flags from the new data itself.
        	activity.onInventoryReceived(result, yourInventory);
            for (int i = 0; i < activity.getSkus().length; i++) {
            	// Skus without details are skipped, so their stored flags stay unchanged here,
            	// unlike in isItemPurchased, which would store false.
            	if(yourInventory.hasDetails(activity.getSkus()[i])){
            		Log.d(BillingActivity.TAG, "--------------------------------------------------------------");
            		Log.d(BillingActivity.TAG, "Sku: " + yourInventory.getSkuDetails(activity.getSkus()[i]).getSku().toUpperCase());
                    Log.d(BillingActivity.TAG, "Description: " + yourInventory.getSkuDetails(activity.getSkus()[i]).getDescription());
                    Log.d(BillingActivity.TAG, "Price: " + yourInventory.getSkuDetails(activity.getSkus()[i]).getPrice());
                    Log.d(BillingActivity.TAG, "Title: " + yourInventory.getSkuDetails(activity.getSkus()[i]).getTitle());
                    Log.d(BillingActivity.TAG, "Type: " + yourInventory.getSkuDetails(activity.getSkus()[i]).getType());
                    Log.d(BillingActivity.TAG, "Status: " + (yourInventory.hasPurchase(activity.getSkus()[i]) ? "PURCHASED" : "NOT PURCHASED"));
                    if (yourInventory.hasPurchase(activity.getSkus()[i])) {
                        Log.d(BillingActivity.TAG, "Status: " + yourInventory.getPurchase(activity.getSkus()[i]).getPurchaseState());
                    }
                    Log.d(BillingActivity.TAG, "--------------------------------------------------------------");
                    // hasDetails is already true here, so the flag equals hasPurchase: a sku
                    // listed but not bought stores false.
                    activity.storeBoolean(activity.getSkus()[i], yourInventory.hasDetails(activity.getSkus()[i]) && yourInventory.hasPurchase(activity.getSkus()[i]));
            	}
            }
        }
    }
}
