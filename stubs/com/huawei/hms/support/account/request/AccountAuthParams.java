// Stand-in for HMS Core's Huawei ID sign-in parameters; the stand-in service signs in the same way for all.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams();
}
