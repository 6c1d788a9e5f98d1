package com.store.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned product, read from the purchase JSON that the billing service signs.
 */
public class Purchase {
    final JSONObject json;

    public Purchase(String json) throws JSONException {
        // Throws JSONException unless the text is a JSON object. Absent fields read as an empty
        // string or 0.
        this.json = new JSONObject(json);
    }

    public String getSku() { return json.optString("productId"); }
    public int getPurchaseState() { return json.optInt("purchaseState"); }

    @Override
    public String toString() {
        return "Purchase: " + json;
    }
}
