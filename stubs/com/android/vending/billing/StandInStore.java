// Stand-in for the store's billing service: lists the products put into it, owns nothing and
// takes no payment.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StandInStore extends IInAppBillingService.Stub {
    final Context context;
    final Map<String, String> products = new HashMap<>();

    public StandInStore(Context context) {
        this.context = context;
    }

    public void put(String sku, String title, String description, String price) throws JSONException {
        products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
                .put("description", description).put("price", price).toString());
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
            if (products.containsKey(sku)) details.add(products.get(sku));
        // Puts no RESPONSE_CODE, which the real service includes; getInt reads the missing key as
        // 0 anyway.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Ignores continuationToken and sends no INAPP_PURCHASE_ITEM_LIST or continuation token,
        // both of which the real service returns.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        if (products.containsKey(sku)) bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        else bundle.putInt("RESPONSE_CODE", 4);
        return bundle;
    }
}
