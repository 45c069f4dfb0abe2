/*
 * Checks how the SDK wrapper reacts to the game's lifecycle and to SDK events. The buoy follows
 * pause and resume only once initialised. The back key asks before quitting. An anti-addiction
 * exit signs out and then quits. An offered update holds login back. Orientation and init state
 * are reported correctly.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.res.Configuration;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.BuoyClient;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SDKWrapperTest extends GameTestCase {
    @Test
    public void buoyFollowsTheGameOnceInitialised() {
        // Before configure the SDK isn't initialised, so resume doesn't show the buoy.
        controller.pause().resume();
        assertFalse(BuoyClient.isShown());
        configure("reward-slot");
        assertTrue(BuoyClient.isShown());
        controller.pause();
        assertFalse(BuoyClient.isShown());
        controller.resume();
        assertTrue(BuoyClient.isShown());
    }

    @Test
    public void quitAsksAndEndsTheGame() {
        // HasQuitGame is already true before configure, so back opens the wrapper's dialog.
        assertTrue(game.sdk.HasQuitGame());
        game.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "是否退出游戏？"));
        // This button closes the dialog and leaves the Activity running.
        click(dialog, "取消");
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        game.sdk.QuitGame();
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        // The confirming button exits with status 0. The exit throws here, so dismissing the
        // dialog and finishing the Activity, both asserted below, must happen before the exit
        // call.
        assertQuits(() -> click(again, "确认"));
        assertFalse(again.isShowing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void antiAddictionExitSignsOutOrQuits() {
        signIn("Alice");
        // The first exit event, with a player signed in, signs out with code 2; the second, with
        // nobody signed in, quits the game.
        JosAppsClient.exitForAntiAddiction();
        idle();
        assertEquals(List.of("2 ACTION_RET_LOGOUT_SUCCEED"), results);
        assertFalse(game.user.isLogined());
        assertQuits(JosAppsClient::exitForAntiAddiction);
        assertTrue(game.isFinishing());
    }

    @Test
    public void offeredUpdateShowsTheForcedDialogAndHoldsLoginBack() {
        // Offered before configure, so configuring shows the update; login then starts no screen
        // and sends no result.
        AppUpdateClient.offerUpdate("2.0");
        configure("reward-slot");
        assertNotNull(AppUpdateClient.shownUpdate());
        game.user.login();
        idle();
        assertNull(org.robolectric.Shadows.shadowOf(game).getNextStartedActivityForResult());
        assertEquals(List.of(), results);
    }

    @Test
    public void orientationAndInitState() {
        assertFalse(SDKWrapper.SDKInited());
        RuntimeEnvironment.setQualifiers("land");
        assertTrue(SDKWrapper.isLandscape(game));
        RuntimeEnvironment.setQualifiers("port");
        assertFalse(SDKWrapper.isLandscape(game));
        // ORIENTATION_UNDEFINED counts as not landscape.
        game.getResources().getConfiguration().orientation = Configuration.ORIENTATION_UNDEFINED;
        assertFalse(SDKWrapper.isLandscape(game));
        configure("reward-slot");
        assertTrue(SDKWrapper.SDKInited());
    }
}
