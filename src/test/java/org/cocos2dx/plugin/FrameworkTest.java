/*
 * Checks the plumbing between the plug-ins and the game. Results must carry the plug-in that sent
 * them. PluginUtil must hold a result back while the game is paused and deliver it exactly once on
 * resume. runOnMainThread must defer its work to the main looper.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.huawei.hms.support.account.service.AccountAuthService;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class FrameworkTest extends GameTestCase {
    @Test
    public void resultsReachTheGameWithTheirPlugin() {
        List<Object> received = new ArrayList<>();
        IAPWrapper.setPayResultListener((plugin, code, msg) -> received.addAll(List.of(plugin, code, msg)));
        UserWrapper.setActionResultListener((plugin, code, msg) -> received.addAll(List.of(plugin, code, msg)));
        // A shipment answer with suc 0 is reported at once with code 1, before any configuration,
        // which is why it comes first in the expected list.
        game.iap.shipmentCallBack(new Hashtable<>(Map.of("suc", "0")));
        configure("reward-slot");
        game.user.login();
        idle();
        // A sign-in result with a null name makes login fail with code 1; that result is the
        // second triple expected.
        answer(startedScreen(1000), AccountAuthService.playSignInScreen(null));
        assertEquals(List.of(game.iap, 1, "is running", game.user, 1, "PluginUtil is Running"), received);
    }

    @Test
    public void resultsWaitForTheGameToResumeAndComeOnce() {
        configure("reward-slot");
        game.user.login();
        idle();
        controller.pause();
        assertFalse(PluginUtil.isRunning());
        // The sign-in result arrives while the game is paused, so nothing reaches the game yet.
        answer(startedScreen(1000), AccountAuthService.playSignInScreen("Alice"));
        assertEquals(List.of(), results);
        controller.resume();
        idle();
        assertTrue(PluginUtil.isRunning());
        // The message reads "not Running" because it was produced while paused; it is delivered
        // only after resume.
        assertEquals(List.of("0 PluginUtil not Running"), results);
        // A second pause and resume must not deliver it again, because the waiting listener
        // unwatches itself on its first resume.
        controller.pause().resume();
        idle();
        assertEquals(1, results.size());
    }

    @Test
    public void runOnMainThreadRunsOnTheMainThread() throws Exception {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        Thread worker = new Thread(() -> PluginWrapper.runOnMainThread(() -> ranOn.set(Thread.currentThread())));
        worker.start();
        worker.join();
        // The worker has finished, but the Runnable is only queued; it runs when idle drains the
        // main looper.
        assertNull(ranOn.get());
        idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());
    }
}
