// Stand-in for HMS Core's builder of Huawei ID sign-in parameters.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    public AccountAuthParamsHelper() {
    }

    public AccountAuthParamsHelper(AccountAuthParams params) {
    }

    public AccountAuthParamsHelper setId() {
        return this;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        return this;
    }

    /**
     * Ignores the requested scopes, which HMS Core puts into the params.
     */
    public AccountAuthParams createParams() {
        return new AccountAuthParams();
    }
}
