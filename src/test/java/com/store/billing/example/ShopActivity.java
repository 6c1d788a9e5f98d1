/*
 * Sample shop screen built on BillingActivity: onCreate starts billing with its public key,
 * getSkus names the two products offered, and the two callbacks keep the newest inventory and
 * purchase in public fields that ShopActivityTest polls.
 */
package com.store.billing.example;

import android.os.Bundle;
import android.util.Log;

import com.store.billing.ui.BillingActivity;
import com.store.billing.util.IabResult;
import com.store.billing.util.Inventory;
import com.store.billing.util.Purchase;

/**
 * A caller's store screen, selling gems and no_ads.
 */
public class ShopActivity extends BillingActivity {
    public Inventory lastInventory;
    public Purchase lastPurchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBilling(this, "YOUR_BASE64_PUBLIC_KEY_FROM_THE_STORE_CONSOLE");
    }

    @Override
    public String[] getSkus() {
        return new String[] {"gems", "no_ads"};
    }

    @Override
    public void onInventoryReceived(IabResult result, Inventory inventory) {
        Log.d(TAG, "Shop: " + result);
        // A failed query passes a null inventory, which leaves this field looking as if none
        // arrived.
        lastInventory = inventory;
    }

    @Override
    public void onPurchaseCompleted(IabResult result, Purchase purchase) {
        Log.d(TAG, "Shop sold " + purchase);
        lastPurchase = purchase;
    }
}
