package com.store.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's listing, read from the JSON that the billing service returns for it.
 */
public class SkuDetails {
    final JSONObject json;

    public SkuDetails(String json) throws JSONException {
        // Throws JSONException unless the text is a JSON object, and that fails the whole
        // inventory query.
        this.json = new JSONObject(json);
    }

    /**
     * A missing field reads as an empty string, never null.
     */
    public String getSku() { return json.optString("productId"); }
    public String getType() { return json.optString("type"); }
    public String getPrice() { return json.optString("price"); }
    public String getTitle() { return json.optString("title"); }
    public String getDescription() { return json.optString("description"); }
}
