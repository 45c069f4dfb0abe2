// Stand-in for HMS Core's in-app purchases: a request to buy a product.
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    private String productId;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /** The stand-in sells consumables (price type 0) alone. */
    public void setPriceType(int priceType) {
    }

    /** Nothing reads the payload back from the stand-in. */
    public void setDeveloperPayload(String developerPayload) {
    }

    public String getProductId() {
        return productId;
    }
}
