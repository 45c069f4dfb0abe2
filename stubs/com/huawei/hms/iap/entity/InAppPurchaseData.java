// Stand-in for HMS Core's in-app purchases: a purchase, read from its JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON once; absent fields read as optString/optInt defaults, purchaseState as -1.
 */
public class InAppPurchaseData {
    private final JSONObject data;

    public InAppPurchaseData(String json) throws JSONException {
        data = new JSONObject(json);
    }

    public String getProductId() {
        return data.optString("productId");
    }

    public String getPurchaseToken() {
        return data.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return data.optInt("purchaseState", -1);
    }

    public int getAccountFlag() {
        return data.optInt("accountFlag");
    }
}
