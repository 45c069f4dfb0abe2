/*
 * Drives the payment plug-in and checks the codes the game receives. A purchase that starts gives
 * 4, a delivered order gives 6 with its order info, a cancel gives 2, a failure gives 1, and a
 * consumed shipment gives 0. Checkout is started for request code 6666 and answered with the
 * result Intent that IapClient.playCheckout builds for it. failNext arms one failure of the named
 * client call with the given status code.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.games.BuoyClient;
import com.huawei.hms.support.account.service.AccountAuthService;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class IAPHuaweiTest extends GameTestCase {
    /**
     * Pairs up alternating key and value arguments: info("ID", "gem") gives {ID=gem}. An odd count
     * throws ArrayIndexOutOfBoundsException at the last key.
     */
    private static Hashtable<String, String> info(String... keysAndValues) {
        Hashtable<String, String> info = new Hashtable<>();
        for (int i = 0; i < keysAndValues.length; i += 2) info.put(keysAndValues[i], keysAndValues[i + 1]);
        return info;
    }

    /** Pays for the product and gives back the checkout screen the plug-in started. */
    private Intent checkout(String productId) {
        game.iap.payForProduct(info("ID", productId));
        idle();
        // Checkout always carries request code 6666; the agreement screen uses 9999.
        return startedScreen(6666);
    }

    /** A paid purchase of productId, delivered to the game; gives back its order info. */
    private String paidPurchase(String productId) {
        Intent checkout = checkout(productId);
        IapClient.payNextCheckout();
        answer(checkout, IapClient.playCheckout(checkout));
        // The delivery is the last result. substring(2) drops the one-digit code and its space, so
        // "6 X" yields X; this holds only while codes stay one digit.
        String delivered = results.get(results.size() - 1);
        results.clear();
        return delivered.substring(2);
    }

    @Test
    public void configureInitialisesHms() {
        game.iap.configDeveloperInfo(info("HW_cpName", "test game", "HW_RSA_PRIVATE", "test-key", "adID", "reward-slot"));
        idle();
        assertTrue(SDKWrapper.SDKInited());
        assertTrue(BuoyClient.isShown());
    }

    @Test
    public void paidCheckoutDeliversTheOrderAndItsShipmentToken() {
        signIn("Alice");
        Intent checkout = checkout("gem");
        IapClient.payNextCheckout();
        answer(checkout, IapClient.playCheckout(checkout));
        assertEquals(2, results.size());
        assertEquals("4 PAYRESULT_START", results.get(0));
        // The order info is separated by '|'. Field 0 is the product id and field 2 is "0"; field
        // 1 is what shipmentConsumesThePurchase passes as the shipment token.
        String[] order = results.get(1).substring(2).split("\\|");
        assertEquals("6", results.get(1).substring(0, 1));
        assertEquals(List.of("gem", "0"), List.of(order[0], order[2]));
        // The plug-in keeps the whole delivered order info as its shipment token.
        assertEquals(results.get(1).substring(2), game.iap.getShipmentToken());
    }

    @Test
    public void checkoutResultCodes() {
        signIn("Alice");
        // paidPurchase clears the results, so the expected list begins with the coin checkout.
        String owned = paidPurchase("gem");
        Intent checkout = checkout("coin");
        // Without payNextCheckout, the checkout answer counts as a cancel: code 2 after the start
        // code 4.
        answer(checkout, IapClient.playCheckout(checkout));
        // The same checkout Intent is answered four more times. Statuses 60051 and -1 both make
        // the plug-in deliver the already owned gem purchase again, while 60003 and a null result
        // Intent both report 1 pay failed.
        IapClient.failNext("checkout", 60051);
        answer(checkout, IapClient.playCheckout(checkout));
        IapClient.failNext("checkout", -1);
        answer(checkout, IapClient.playCheckout(checkout));
        IapClient.failNext("checkout", 60003);
        answer(checkout, IapClient.playCheckout(checkout));
        answer(checkout, null);
        assertEquals(List.of("4 PAYRESULT_START", "2 PAYRESULT_CANCEL", "6 " + owned, "6 " + owned, "1 pay failed",
                "1 pay failed"), results);
    }

    @Test
    public void createPurchaseFailureCodes() {
        signIn("Alice");
        String owned = paidPurchase("gem");
        // Paying for a product already owned sends 4 and then delivers the existing purchase as 6,
        // with no checkout screen.
        game.iap.payForProduct(info("ID", "gem"));
        idle();
        // A 60055 failure opens the agreement screen; answering it with no Intent ends the payment
        // with 1 pay failed.
        IapClient.failNext("createPurchaseIntent", 60055);
        game.iap.payForProduct(info("ID", "coin"));
        idle();
        Intent agreement = startedScreen(9999);
        assertEquals(IapClient.AGREEMENT_SCREEN, agreement.getAction());
        answer(agreement, null);
        // Failures 60050 and 60003 from createPurchaseIntent each follow the start code with 1 is
        // running.
        IapClient.failNext("createPurchaseIntent", 60050);
        game.iap.payForProduct(info("ID", "coin"));
        idle();
        IapClient.failNext("createPurchaseIntent", 60003);
        game.iap.payForProduct(info("ID", "coin"));
        idle();
        assertEquals(List.of("4 PAYRESULT_START", "6 " + owned, "4 PAYRESULT_START", "1 pay failed",
                "4 PAYRESULT_START", "1 is running", "4 PAYRESULT_START", "1 is running"), results);
    }

    @Test
    public void payFailsWithoutASignedInPlayerAReadyEnvironmentOrAKnownProduct() {
        configure("reward-slot");
        game.iap.payForProduct(info("ID", "gem"));
        idle();
        // Paying before sign-in fails at once with 1.
        assertEquals(List.of("1 is running"), results);
        // signIn clears the list, so the final assertion counts only the failures after this
        // point.
        signIn("Alice");
        // An environment failure, an empty product id and a product-info failure each report 1 is
        // running and start no screen. None of them sends 4, which comes only after these checks
        // pass.
        IapClient.failNext("isEnvReady", 60003);
        game.iap.payForProduct(info("ID", "gem"));
        idle();
        game.iap.payForProduct(info("ID", ""));
        idle();
        IapClient.failNext("obtainProductInfo", 60003);
        game.iap.payForProduct(info("ID", "gem"));
        idle();
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        // Status 60050 from isEnvReady instead starts the sign-in screen under the checkout
        // request code and sends no result yet.
        IapClient.failNext("isEnvReady", 60050);
        game.iap.payForProduct(info("ID", "gem"));
        idle();
        assertEquals(AccountAuthService.SIGN_IN_SCREEN, startedScreen(6666).getAction());
        assertEquals(List.of("1 is running", "1 is running", "1 is running"), results);
    }

    @Test
    public void shipmentConsumesThePurchase() {
        signIn("Alice");
        String[] order = paidPurchase("gem").split("\\|");
        // suc 1 with the order's token consumes the purchase, so the check below finds nothing
        // left to deliver again.
        game.iap.shipmentCallBack(info("suc", "1", "token", order[1]));
        idle();
        game.iap.checkUnfinishedBill();
        idle();
        assertEquals(List.of("0 PAYRESULT_SUCCESS"), results);
    }

    @Test
    public void shipmentFailures() {
        signIn("Alice");
        // A token that matches no purchase fails with 1.
        game.iap.shipmentCallBack(info("suc", "1", "token", "unknown"));
        idle();
        // suc 0 reports synchronously, so no idle is needed before the assertion.
        game.iap.shipmentCallBack(info("suc", "0"));
        assertEquals(List.of("1 is running", "1 is running"), results);
    }

    @Test
    public void unfinishedPurchasesAreDeliveredAgain() throws Exception {
        signIn("Alice");
        String owned = paidPurchase("gem");
        // An unconsumed purchase is delivered again as 6 by checkUnfinishedBill.
        game.iap.checkUnfinishedBill();
        idle();
        // Setting the game info delivers the unfinished purchase too; this is the second 6 in the
        // list.
        game.iap.setGameInfo(new JSONObject(Map.of("userId", "r1", "userName", "Hero", "userLevel", "3",
                "serverId", "s1", "serverName", "One")));
        idle();
        // A failure while listing owned purchases reports 1 pay failed.
        IapClient.failNext("obtainOwnedPurchases", 60003);
        game.iap.checkUnfinishedBill();
        idle();
        assertEquals(List.of("6 " + owned, "6 " + owned, "1 pay failed"), results);
    }

    @Test
    public void debugModeAndVersions() {
        game.iap.getShipmentToken();
        // Logging under the tag starts only after setDebugMode(true).
        assertTrue(ShadowLog.getLogsForTag("IAPHuawei").isEmpty());
        game.iap.setDebugMode(true);
        game.iap.getShipmentToken();
        assertFalse(ShadowLog.getLogsForTag("IAPHuawei").isEmpty());
        assertEquals(List.of("0.0.0", "0.0.0", ""),
                List.of(game.iap.getSDKVersion(), game.iap.getPluginVersion(), game.iap.getDesc()));
    }
}
