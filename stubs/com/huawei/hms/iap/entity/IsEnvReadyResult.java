// Stand-in for HMS Core's in-app purchases: the result of an environment check.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
