// Stand-in for HMS Core's in-app purchases: the result of consuming a purchase.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
