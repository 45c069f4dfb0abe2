// Stand-in for HMS Core's sign-in screen result, read from the JSON the stand-in sign-in screen gives back.
package com.huawei.hms.support.account.result;

import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAuthResult {
    private Status status;
    private AuthAccount account;

    public AccountAuthResult fromJson(String json) throws JSONException {
        JSONObject result = new JSONObject(json);
        status = new Status(result.getInt("status"));
        if (result.has("authorizationCode")) {
            account = new AuthAccount(result.getString("displayName"), result.getString("authorizationCode"));
        }
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public AuthAccount getAccount() {
        return account;
    }
}
