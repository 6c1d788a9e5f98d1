/*
 * Robolectric tests that run ShopActivity against StandInStore, bound as the billing service. Each
 * builds the activity and waits for the inventory, which arrives from a background thread, by
 * idling the main looper. It then checks the per-SKU purchased flags in shared preferences, log
 * lines under BillingActivity.TAG, the purchase flow or the Facebook invite flow.
 */
package com.store.billing.ui;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Looper;

import com.android.vending.billing.StandInStore;
import com.store.billing.example.ShopActivity;
import com.store.billing.util.IabResult;
import com.store.billing.util.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    final StandInStore store = new StandInStore(app);
    /**
     * Expected to hold one boolean per SKU saying whether it was bought.
     */
    final SharedPreferences flags = app.getSharedPreferences(app.getPackageName() + ".userdetails", Context.MODE_PRIVATE);

    @Before
    public void doTheDevicesPart() throws Exception {
        ShadowLog.stream = System.out;
        store.put("gems", "Gems", "A bag of gems", "$0.99");
        // Binding then hands over the store object itself, which Stub.asInterface can cast to the
        // service interface.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), store);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature("0123abcd")};
    }

    /**
     * Up to 400 rounds of idling the main looper and sleeping 5 ms, so at least 2 seconds when
     * done never turns true; it returns quietly, leaving the next assertion to fail.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    static ShopActivity startWithInventory() throws InterruptedException {
        // setup() creates, starts and resumes the activity, which starts billing setup.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        idleUntil(() -> shop.lastInventory != null);
        return shop;
    }

    static long logged(String start) {
        return ShadowLog.getLogsForTag(BillingActivity.TAG).stream().filter(log -> log.msg.startsWith(start)).count();
    }

    @Test
    public void setupReceivesTheInventoryAndStoresUnpurchasedFlags() throws Exception {
        store.put("no_ads", "No ads", "Removes the ads", "$1.99");
        ShopActivity shop = startWithInventory();
        assertTrue(shop.lastInventory.hasDetails("gems") && shop.lastInventory.hasDetails("no_ads"));
        // getBoolean defaults to true here, so this passes only if false was written for both
        // SKUs.
        assertFalse(flags.getBoolean("gems", true) || flags.getBoolean("no_ads", true));
        assertFalse(shop.isItemPurchased("gems", true));
    }

    @Test
    public void buyingNeedsAVerifiedPurchase() throws Exception {
        ShopActivity shop = startWithInventory();
        // The store answers 4 for an unknown SKU, so no buy screen starts.
        shop.buyItem(shop, "coins", null);
        assertNull(shadowOf(shop).getLastIntentSenderRequest());
        shop.buyItem(shop, "gems", null);
        assertEquals(1001, shadowOf(shop).getLastIntentSenderRequest().requestCode);
        // A cancel is reported as -1005 and clears the pending purchase, so the next buyItem can
        // start.
        shadowOf(shop).callOnActivityResult(1001, RESULT_CANCELED, null);
        shop.buyItem(shop, "gems", null);
        // Right code and RESULT_OK, but the signature does not verify against the activity's key,
        // so the purchase is refused.
        shadowOf(shop).callOnActivityResult(1001, RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{}").putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        // One each: the unknown SKU, the cancel and the failed signature.
        assertEquals(3, logged("Error purchasing"));

        // Behind the purchase check: a success reaches the shop and refreshes the inventory.
        shop.lastInventory = null;
        ((BillingActivity) shop).purchaseListener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase("{\"productId\":\"gems\"}"));
        assertNotNull(shop.lastPurchase);
        // A successful purchase is expected to start a new inventory query, whose result arrives
        // asynchronously.
        idleUntil(() -> shop.lastInventory != null);
        assertNotNull(shop.lastInventory);
    }

    @Test
    public void thePurchasedCheckKeepsFlagsWithoutDetailsAndWithoutBilling() throws Exception {
        // commit writes synchronously, so the flag is stored before the activity reads it.
        flags.edit().putBoolean("no_ads", true).commit();
        startWithInventory();
        // The store owns nothing and does not list no_ads, yet the stored true survives.
        assertTrue(flags.getBoolean("no_ads", false));
        // bindService now returns false, so IabHelper reports code 3 at once.
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        assertEquals(1, logged("Problem setting up in-app billing"));
        // With billing down, no_ads keeps its stored true and coins, never stored, gets the given
        // default.
        assertTrue(shop.isItemPurchased("no_ads", false) && shop.isItemPurchased("coins", true));
    }

    @Test
    public void inviteLogsInThenSendsTheGameRequest() throws Exception {
        ShopActivity shop = startWithInventory();
        shop.facebookInviteFriends(null);
        Intent login = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals("[email, public_profile, user_friends]", login.getStringArrayListExtra("permissions").toString());
        // A successful login is expected to open the game request screen next.
        shadowOf(shop).receiveResult(login, RESULT_OK, new Intent());
        Intent request = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals("Come play this amazing game!", request.getStringExtra("message"));
        shadowOf(shop).receiveResult(request, RESULT_OK, new Intent().putExtra("request", "42"));
        assertEquals(1, logged("FacebookCallback.onSuccess: 42"));

        ((BillingActivity) shop).iabHelper = null;
        // With no billing helper, the login result must still reach the callbacks; a cancel is
        // expected to log onCancel.
        shop.facebookInviteFriends(null);
        shadowOf(shop).receiveResult(shadowOf(shop).getNextStartedActivityForResult().intent, RESULT_CANCELED, null);
        assertEquals(1, logged("FacebookCallback.LoginResult.onCancel"));
    }

    @Test
    public void aShopDestroyedBeforeSetupEndsGetsNoInventory() throws Exception {
        // create() only: onServiceConnected has not run yet, so setup has not finished.
        var controller = Robolectric.buildActivity(ShopActivity.class).create();
        assertEquals(0, logged("Setup finished."));
        controller.destroy();
        // Destroying the activity is expected to unbind the billing service.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // The inventory never arrives, so this waits out all 400 rounds.
        idleUntil(() -> controller.get().lastInventory != null);
        // The setup callback still runs once after destroy, but no inventory may reach the
        // destroyed shop.
        assertEquals(1, logged("Setup finished."));
        assertNull(controller.get().lastInventory);
    }
}
