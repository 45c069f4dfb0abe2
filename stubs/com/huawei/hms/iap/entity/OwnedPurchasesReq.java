// Stand-in for HMS Core's in-app purchases: a request for the owned purchases of a price type.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    /** The stand-in sells consumables (price type 0) alone. */
    public void setPriceType(int priceType) {
    }
}
