/*
 * Connects an activity to in-app billing and hands results to subclass hooks. initBilling creates
 * the helper and starts setup; BillingSetupListener then queries the inventory for the skus from
 * getSkus, and InventoryListener caches it, calls onInventoryReceived and stores a purchased flag
 * per sku in private preferences. buyItem starts a purchase whose PurchaseListener calls
 * onPurchaseCompleted and queries the inventory again. isItemPurchased reads the stored flags, and
 * onActivityResult offers results to the helper first. onDestroy disposes and nulls the helper;
 * the setup and inventory listeners check for that null and stop.
 */
package com.store.billing.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.facebook.k;
import com.facebook.l;
import com.facebook.login.r;
import com.facebook.w;
import com.store.billing.util.IabHelper;
import com.store.billing.util.IabResult;
import com.store.billing.util.Inventory;
import com.store.billing.util.OnIabPurchaseFinishedListener;
import com.store.billing.util.OnQueryInventoryFinishedListener;
import com.store.billing.util.Purchase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public abstract class BillingActivity extends Activity {
	
	/**
	 * Every listener class in this package logs under this tag.
	 */
	public static String TAG = "ITSGActivity";
	
    /**
     * Passed to launchPurchaseFlow and compared again in onActivityResult to tell purchase results
     * from other results.
     */
    private static int purchaseRequestCode = 1001;
    /**
     * Null before initBilling and after onDestroy; buyItem, onActivityResult and the listeners all
     * test for that.
     */
    IabHelper iabHelper;
    /**
     * Set only by InventoryListener after a successful query; while null, isItemPurchased returns
     * stored flags without refreshing them.
     */
    Inventory inventory = null;
    /**
     * Created once per activity and reused for every inventory query, both after setup and after
     * each purchase.
     */
    OnQueryInventoryFinishedListener queryInventoryListener = new InventoryListener(this);
    OnIabPurchaseFinishedListener purchaseListener = new PurchaseListener(this);
	
	public abstract void onInventoryReceived(IabResult result, Inventory inventory);
	public abstract void onPurchaseCompleted(IabResult result, Purchase purchase);
	/**
	 * InventoryListener calls this again on every loop step, so it should return the same skus
	 * each time.
	 */
	public abstract String[] getSkus();
	
    /**
     * Returns boolean data that is stored, using that data we can check if a particular item has been purchased.
     */
    private Boolean getStoredBoolean(String key, boolean def) {
    	// Uses the same preferences file as storeBoolean, named from the package, e.g. package
    	// "app.pkg" gives "app.pkg.userdetails"; keys are sku strings.
    	return getSharedPreferences(getPackageName() + ".userdetails", Context.MODE_PRIVATE).getBoolean(key, def);
    }
    
	/**
	 * With a cached inventory, first overwrites the stored flag with hasDetails && hasPurchase, so
	 * an unknown sku is stored as false; without one, returns the last stored flag, or def if the
	 * sku was never stored (def true before any query gives true).
	 */
	public Boolean isItemPurchased(String sku, Boolean def){

		if(inventory != null){
			storeBoolean(sku, inventory.hasDetails(sku) && inventory.hasPurchase(sku));

		}
		Log.d(TAG, "isIAPConfigReadyAndIsItemPurchased: " + sku + "=" + getStoredBoolean(sku, def));
		return getStoredBoolean(sku, def);
	}
	
    /**
     * Used to store boolean data. Stored data is used to check if a particular item has been purchased.
     */
    final void storeBoolean(String key, Boolean value) {
    	SharedPreferences.Editor prefeditor = getSharedPreferences(getPackageName() + ".userdetails", Context.MODE_PRIVATE).edit();
    	prefeditor.putBoolean(key, value);
    	// commit writes synchronously, so the next getStoredBoolean already sees the new value.
    	prefeditor.commit();
    }

	/**
	 * Setup runs asynchronously; the inventory query starts only from BillingSetupListener once
	 * setup reports success.
	 */
	public void initBilling(Activity activity, String base64EncodedPublicKey){
		iabHelper = new IabHelper(activity, base64EncodedPublicKey);
        iabHelper.enableDebugLogging(false);
        iabHelper.startSetup(new BillingSetupListener(this));
	}
	
	public void buyItem(Activity activity, String purchaseThis, String extraString){

		Log.d(TAG, "buyItem");
		// Before initBilling or after onDestroy the purchase request is silently dropped;
		// otherwise the outcome arrives in PurchaseListener.
		if(iabHelper != null){
			iabHelper.launchPurchaseFlow(activity, purchaseThis, purchaseRequestCode, purchaseListener, extraString);
		}
	}
	
	//////////////// // Facebook /////////////////
	
	protected k callbackManager;
	protected com.facebook.share.a.a shareDialog;
	public void facebookInviteFriends(View v){
		
		w.a(getApplicationContext());
		// Add code to print out the key hash
		try {
		    PackageInfo info = getPackageManager().getPackageInfo(
		            getPackageName(), 
		            PackageManager.GET_SIGNATURES);
		    // A fresh digest per signature keeps each logged hash independent; lookup and
		    // algorithm errors are caught so the callback setup below still runs.
		    for (Signature signature : info.signatures) {
		        MessageDigest md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
		    }
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
		
		callbackManager = l.a();
		// The dialog is created before the callbacks are registered because LoginCallback uses
		// activity.shareDialog on success.
		shareDialog = new com.facebook.share.a.a(this);
		shareDialog.a(callbackManager, new ShareCallback(this));

		r.a().a(callbackManager, new LoginCallback(this));
		r.a().a(this, Arrays.asList("email", "public_profile", "user_friends"));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult : requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
	        // The billing helper gets the first chance; only results it does not consume, or all
	        // results when there is no helper, reach callbackManager and the superclass.
	        if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
	            // not handled, so handle it ourselves (here's where you'd
	            // perform any handling of activity results not related to in-app
	            // billing...
	        	if (callbackManager != null) {
	    	        callbackManager.a(requestCode, resultCode, data);
	    	    }
	            super.onActivityResult(requestCode, resultCode, data);
	        }
	        // Logging only; it runs whether or not the result was handled above.
	        if (requestCode == purchaseRequestCode){
	        	Log.d(TAG, ".......onActivityResult : buying...");
	        	if(resultCode == Activity.RESULT_OK){
	        		Log.d(TAG, ".......onActivityResult : buying... OK");
	        	}else{
	        		Log.d(TAG, ".......onActivityResult : buying... NOT OK");
	        	}
	        }else{
	        	Log.d(TAG, ".......onActivityResult : NOT buying...");
	        }
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
	    if (iabHelper != null) iabHelper.dispose();
	    // Nulling after dispose makes pending setup and inventory callbacks return early and turns
	    // buyItem into a no-op.
	    iabHelper = null;
		super.onDestroy();
	}
}
