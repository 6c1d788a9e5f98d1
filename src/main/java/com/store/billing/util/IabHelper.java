/*
 * Binds to the store's billing service, checks that it supports version 3 in-app billing, and then
 * serves inventory queries and purchases for the app's package. startSetup must report success,
 * which sets setupDone, before queryInventory or launchPurchaseFlow will use the service, and a
 * disconnect clears the flag again. Inventory queries run on their own thread and hand results
 * back to the main looper through mainHandler. launchPurchaseFlow stores a request code and
 * listener, and handleActivityResult consumes them once the activity passes the buy screen's
 * result on. Owned and new purchases alike go through verify, so an unverified one is dropped from
 * the inventory or reported as an error.
 */
package com.store.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Speaks to the store's billing service, version 3; a purchase counts only when it verifies.
 */
public class IabHelper {
    static final String TAG = "IabHelper";
    /**
     * The helper's own codes are negative, so they never collide with the service's response
     * codes, where 0 means success.
     */
    static final int IABHELPER_ERROR = -1001;
    static final int IABHELPER_USER_CANCELLED = -1005;

    final String packageName;
    final String base64EncodedPublicKey;
    final Context context;
    /**
     * Bound to the main looper, so listener calls posted from the query thread run on the UI
     * thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean debugLogging = true;
    /**
     * True only after isBillingSupported answered 0; both queryInventory and launchPurchaseFlow
     * check it before touching service.
     */
    boolean setupDone;
    IInAppBillingService service;
    ServiceConnection connection;
    /**
     * Set together with purchaseListener once the buy screen has launched; a null listener means
     * no purchase is pending.
     */
    int purchaseRequestCode;
    OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64EncodedPublicKey) {
        // The application context outlives any one activity, so the service binding is not tied to
        // the caller's.
        this.context = context.getApplicationContext();
        this.packageName = context.getPackageName();
        this.base64EncodedPublicKey = base64EncodedPublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Runs on the main thread after a successful bind; from here the listener gets
                // either 0 or the failing code.
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    response = service.isBillingSupported(3, packageName, "inapp");
                } catch (RemoteException e) {
                    // A dead connection counts as the generic -1001 and leaves setup undone.
                    response = IABHELPER_ERROR;
                }
                // Example: a service answering 3 gives setupDone false and IabResult(3, "Billing
                // v3 is not supported.").
                setupDone = response == 0;
                listener.onSetupFinished(new IabResult(response, setupDone ? "Setup successful." : "Billing v3 is not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later queries and purchase launches fail with "Not set up." until
                // onServiceConnected runs again.
                setupDone = false;
            }
        };
        // Since Android 5.0, bindService rejects implicit service intents, so the action is pinned
        // to the store's package.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // Binding refused: the listener hears 3 at once, on this thread, and
            // onServiceConnected never runs.
            listener.onSetupFinished(new IabResult(3, "Billing service unavailable."));
        }
    }

    public void dispose() {
        // unbindService throws IllegalArgumentException for a connection that is not bound, so
        // this belongs after a successful bind.
        context.unbindService(connection);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, OnQueryInventoryFinishedListener listener) {
        // The binder calls block, so the query runs off the main thread; each outcome is posted
        // back rather than delivered here.
        new Thread(() -> {
            try {
                Inventory inventory = queryInventory(querySkuDetails, skus);
                mainHandler.post(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refreshed."), inventory));
            } catch (IabException e) {
                // Every failure reaches the listener as -1001 with a null inventory and the
                // exception's message.
                mainHandler.post(() -> listener.onQueryInventoryFinished(new IabResult(IABHELPER_ERROR, e.getMessage()), null));
            }
        }).start();
    }

    Inventory queryInventory(boolean querySkuDetails, List<String> skus) throws IabException {
        if (!setupDone) throw new IabException("Not set up.");
        try {
            Inventory inventory = new Inventory();
            // Owned purchases come first; a nonzero RESPONSE_CODE aborts the whole query before
            // any SKU details are asked for.
            Bundle owned = checked(service.getPurchases(3, packageName, "inapp", null));
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists are parallel: signature i belongs to purchase data i.
            for (int i = 0; i < data.size(); i++) {
                // A purchase that fails verification is left out, so hasPurchase reports false for
                // it; two entries with one SKU keep the later one.
                if (verify(data.get(i), signatures.get(i))) {
                    Purchase purchase = new Purchase(data.get(i));
                    inventory.purchaseMap.put(purchase.getSku(), purchase);
                }
            }
            if (querySkuDetails) {
                Bundle query = new Bundle();
                // skus is copied because putStringArrayList accepts only an ArrayList.
                query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
                // Only SKUs the service knows come back: asking for gems and no_ads when it lists
                // only gems leaves hasDetails("no_ads") false.
                for (String json : checked(service.getSkuDetails(3, packageName, "inapp", query)).getStringArrayList("DETAILS_LIST")) {
                    SkuDetails details = new SkuDetails(json);
                    inventory.skuMap.put(details.getSku(), details);
                }
            }
            return inventory;
        } catch (RemoteException | JSONException e) {
            throw new IabException("Error refreshing inventory: " + e);
        }
    }

    static Bundle checked(Bundle bundle) throws IabException {
        // getInt returns 0 for a missing key, so a bundle without RESPONSE_CODE passes as success.
        int response = bundle.getInt("RESPONSE_CODE");
        if (response != 0) throw new IabException("Error refreshing inventory: response " + response);
        return bundle;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        if (!setupDone) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Not set up."), null);
            return;
        }
        try {
            // extraData goes to the service as the developer payload.
            Bundle buy = service.getBuyIntent(3, packageName, sku, "inapp", extraData);
            int response = buy.getInt("RESPONSE_CODE");
            // Example: an unknown SKU answered with 4 gives the listener IabResult(4, "Unable to
            // buy item coins") and no buy screen.
            if (response != 0) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
                return;
            }
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            // The result returns through the activity's onActivityResult, which must call
            // handleActivityResult; the pending state is stored only after the launch succeeds, so
            // a failed launch leaves nothing pending.
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
        } catch (RemoteException | IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Purchase flow failed: " + e), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // false tells the caller the result is not this helper's: no purchase is pending or the
        // request code differs.
        if (purchaseListener == null || requestCode != purchaseRequestCode) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so one launch yields one callback even if a result for
        // that code arrives twice.
        purchaseListener = null;
        // A missing RESPONSE_CODE extra reads as 0; with no data at all the code is -1001.
        int response = data == null ? IABHELPER_ERROR : data.getIntExtra("RESPONSE_CODE", 0);
        if (resultCode != Activity.RESULT_OK || response != 0) {
            // Example: RESULT_CANCELED reports -1005 whatever the data holds; RESULT_OK with
            // RESPONSE_CODE 7 reports 7.
            listener.onIabPurchaseFinished(new IabResult(resultCode == Activity.RESULT_OK ? response : IABHELPER_USER_CANCELLED, "Purchase not completed."), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        try {
            // A null data string or signature makes verify return false, as does "{}" with a
            // signature made by any key but base64EncodedPublicKey.
            if (!verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Signature verification failed."), null);
            } else {
                // The Purchase is parsed only after verification; malformed JSON lands in the
                // catch below.
                listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(purchaseData));
            }
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Bad purchase data: " + e), null);
        }
        return true;
    }

    /**
     * Decodes the X.509 public key on each call and checks an RSA signature over a SHA-1 digest of
     * the data bytes; any GeneralSecurityException, or a RuntimeException such as bad Base64 or a
     * null argument, gives false, logged only when debugLogging is on.
     */
    boolean verify(String data, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64EncodedPublicKey, Base64.DEFAULT))));
            verifier.update(data.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | RuntimeException e) {
            if (debugLogging) Log.d(TAG, "Signature verification failed: " + e);
            return false;
        }
    }
}
