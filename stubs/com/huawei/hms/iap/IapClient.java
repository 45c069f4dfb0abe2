// Stand-in for HMS Core's in-app purchases (billing) client. It answers unpaid: a checkout is paid only after a
// test's own call set it so; a paid purchase stays owned until it is consumed with its token.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class IapClient {
    public static final String CHECKOUT_SCREEN = "com.huawei.hms.iap.CHECKOUT";
    public static final String AGREEMENT_SCREEN = "com.huawei.hms.iap.AGREEMENT";
    public static final int NOT_SIGNED_IN = 60050;
    public static final int ALREADY_OWNED = 60051;
    public static final int NOT_OWNED = 60053;
    public static final int NO_AGREEMENT = 60055;

    private static final List<JSONObject> owned = new ArrayList<>();
    private static final Map<String, Integer> failures = new HashMap<>();
    private static boolean payNextCheckout;

    public Task<IsEnvReadyResult> isEnvReady() {
        return answer("isEnvReady", AccountAuthService.signedInAccount() == null ? NOT_SIGNED_IN : 0, new IsEnvReadyResult());
    }

    /**
     * Returns a product for every non-empty id, with only its id set, while HMS Core returns only
     * the products configured in AppGallery Connect, with their prices.
     */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        for (String id : req.getProductIds()) {
            if (id != null && !id.isEmpty()) products.add(new ProductInfo(id));
        }
        return answer("obtainProductInfo", 0, new ProductInfoResult(products));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        boolean isOwned = owned.stream().anyMatch(p -> p.optString("productId").equals(req.getProductId()));
        Intent checkout = new Intent(CHECKOUT_SCREEN).putExtra("productId", req.getProductId());
        return answer("createPurchaseIntent", isOwned ? ALREADY_OWNED : 0, new PurchaseIntentResult(new Status(0, checkout)));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        boolean consumed = owned.removeIf(p -> p.optString("purchaseToken").equals(req.getPurchaseToken()));
        return answer("consumeOwnedPurchase", consumed ? 0 : NOT_OWNED, new ConsumeOwnedPurchaseResult());
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (JSONObject purchase : owned) {
            data.add(purchase.toString());
            signatures.add(sign(purchase.toString()));
        }
        return answer("obtainOwnedPurchases", 0, new OwnedPurchasesResult(data, signatures));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        // Gives no signature here, while HMS Core's result also carries the signature of the
        // purchase data.
        return new PurchaseResultInfo(IapClientHelper.parseRespCodeFromIntent(data), data.getStringExtra("inAppPurchaseData"));
    }

    /** A test's call: the next checkout screen is paid instead of cancelled. */
    public static void payNextCheckout() {
        payNextCheckout = true;
    }

    /** A test's call: the next request of this name ("isEnvReady", "createPurchaseIntent", "checkout", ...) fails with code. */
    public static void failNext(String request, int code) {
        failures.put(request, code);
    }

    /** A test's call: plays the checkout screen that createPurchaseIntent gave, and gives back its result. */
    public static Intent playCheckout(Intent checkout) {
        Integer failure = failures.remove("checkout");
        int code = failure != null ? failure : payNextCheckout ? 0 : 60000;
        Intent result = new Intent().putExtra(IapClientHelper.RETURN_CODE, code);
        if (code == 0) {
            payNextCheckout = false;
            JSONObject purchase = new JSONObject(Map.of("productId", checkout.getStringExtra("productId"),
                    "purchaseToken", UUID.randomUUID().toString(), "purchaseState", 0, "accountFlag", 0));
            owned.add(purchase);
            result.putExtra("inAppPurchaseData", purchase.toString());
        }
        return result;
    }

    private static <T> Task<T> answer(String request, int code, T result) {
        Integer failure = failures.remove(request);
        if (failure != null) code = failure;
        if (code == 0) return Task.succeeded(result);
        Intent resolution = code == NOT_SIGNED_IN ? new Intent(AccountAuthService.SIGN_IN_SCREEN)
                : code == NO_AGREEMENT ? new Intent(AGREEMENT_SCREEN) : null;
        return Task.failed(new IapApiException(new Status(code, resolution)));
    }

    /**
     * Gives a bare SHA-256 digest in Base64, while HMS Core returns an RSA signature that the app
     * checks with its IAP public key.
     */
    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
