// Stand-in for HMS Core's Huawei ID sign-in service: the device has no account until the sign-in screen signs one in.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AccountAuthService {
    public static final String SIGN_IN_SCREEN = "com.huawei.hms.account.SIGN_IN";
    public static final int NOT_SIGNED_IN = 2001;
    public static final int SIGN_IN_CANCELLED = 2012;

    private static AuthAccount account;

    /** The account signed in on this device, or null. */
    public static AuthAccount signedInAccount() {
        return account;
    }

    public Task<AuthAccount> silentSignIn() {
        if (account == null) return Task.failed(new ApiException(new Status(NOT_SIGNED_IN)));
        return Task.succeeded(account);
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_SCREEN);
    }

    public Task<Void> signOut() {
        account = null;
        return Task.succeeded(null);
    }

    /** A test's call: the user signs in on the sign-in screen as displayName, or backs out when it is null. */
    public static Intent playSignInScreen(String displayName) {
        JSONObject result;
        if (displayName == null) {
            result = new JSONObject(Map.of("status", SIGN_IN_CANCELLED));
        } else {
            account = new AuthAccount(displayName, UUID.randomUUID().toString());
            result = new JSONObject(Map.of("status", 0, "displayName", displayName,
                    "authorizationCode", account.getAuthorizationCode()));
        }
        return new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", result.toString());
    }
}
