/*
 * Drives the account plug-in. It covers SDK initialisation and its agreement dialog, login through
 * the sign-in screen (request 1000) and then silently, logout, session data, storing the role, the
 * account centre, the forum link, reward ads, and debug logging. Codes the game receives: 0 for a
 * login, 1 for a failed login, 2 for a logout, 5 for a granted reward and 6 for an ad closed
 * early.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerRoleInfo;
import com.huawei.hms.support.account.service.AccountAuthService;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class UserHuaweiTest extends GameTestCase {
    @Test
    public void configureInitialisesOnce() {
        configure("reward-slot");
        assertTrue(SDKWrapper.SDKInited());
        // A second configure, through the other plug-in and with an init failure armed, shows no
        // dialog, because initialisation has already happened.
        JosAppsClient.failNextInit(7401);
        game.iap.configDeveloperInfo(new Hashtable<>(Map.of("adID", "reward-slot")));
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void initFailuresAskAgreementOrRetry() {
        // Init failure 7401 shows the agreement dialog instead of initialising; accepting it
        // initialises the SDK.
        JosAppsClient.failNextInit(7401);
        configure("reward-slot");
        assertFalse(SDKWrapper.SDKInited());
        Dialog agreement = ShadowDialog.getLatestDialog();
        click(agreement, "同意");
        assertFalse(agreement.isShowing());
        assertTrue(SDKWrapper.SDKInited());

        JosAppsClient.failNextInit(7401);
        // SDKInit can be called again directly; refusing the agreement exits with status 0.
        SDKWrapper.SDKInit();
        idle();
        assertQuits(() -> click(ShadowDialog.getLatestDialog(), "拒绝并退出游戏"));

        // With failure 907135003, unlike 7401, the SDK still ends initialised.
        JosAppsClient.failNextInit(907135003);
        SDKWrapper.SDKInit();
        idle();
        assertTrue(SDKWrapper.SDKInited());
    }

    @Test
    public void loginSignsInOnTheScreenThenSilently() {
        configure("reward-slot");
        game.user.login();
        idle();
        answer(startedScreen(1000), AccountAuthService.playSignInScreen("Alice"));
        // The second login, already signed in, starts no screen and reports 0 again.
        game.user.login();
        idle();
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(List.of("0 PluginUtil is Running", "0 PluginUtil is Running"), results);
    }

    @Test
    public void loginFailures() {
        // Login before configure shows a toast and still initialises the SDK.
        game.user.login();
        idle();
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        assertTrue(SDKWrapper.SDKInited());
        // A result with a null name, an empty Intent and a null Intent each end the login with
        // code 1.
        for (Intent result : new Intent[] {AccountAuthService.playSignInScreen(null), new Intent(), null}) {
            game.user.login();
            idle();
            answer(startedScreen(1000), result);
        }
        assertEquals(List.of("1 PluginUtil is Running", "1 PluginUtil is Running", "1 PluginUtil is Running"), results);
        assertFalse(game.user.isLogined());
    }

    @Test
    public void logoutSignsOutOnce() {
        signIn("Alice");
        game.user.logout();
        idle();
        // The second logout, with nobody signed in, reports nothing.
        game.user.logout();
        idle();
        assertEquals(List.of("2 ACTION_RET_LOGOUT_SUCCEED"), results);
        assertFalse(game.user.isLogined());
    }

    @Test
    public void sessionOfTheSignedInPlayer() {
        signIn("Alice");
        Player player = new Player(AccountAuthService.signedInAccount());
        assertTrue(game.user.isLogined());
        // The session id is the account's authorization code, currentUserName is the player's
        // openId, and getUserName is the signed-in name.
        assertEquals(AccountAuthService.signedInAccount().getAuthorizationCode(), game.user.getSessionID());
        assertEquals(player.getOpenId(), game.user.currentUserName());
        assertEquals("Alice", game.user.getUserName());
    }

    @Test
    public void roleIsStoredAndSavedWithTheUnionId() throws Exception {
        signIn("Alice");
        // A level alone saves no role. The next call, with id, name and server, saves one and
        // keeps the level 2 from this call.
        game.user.setGameInfo(new JSONObject(Map.of("userLevel", "2")));
        idle();
        assertNull(PlayersClient.savedRole());
        game.user.setGameInfo(new JSONObject(Map.of("userId", "r1", "userName", "Hero", "serverId", "s1",
                "serverName", "One", "guildName", "G")));
        idle();
        PlayerRoleInfo role = PlayersClient.savedRole();
        assertEquals("Hero", role.getRoleName());
        assertEquals(new Player(AccountAuthService.signedInAccount()).getUnionId(), role.getUnionId());
        // registerGameInfo updates the static fields synchronously. The id r2 replaces r1, the
        // empty name leaves Hero, and the other fields keep their earlier values.
        game.user.registerGameInfo(new JSONObject(Map.of("userId", "r2", "userName", "")));
        assertEquals(List.of("r2", "Hero", "2", "s1", "One", "G"), List.of(SDKWrapper.mRoleId, SDKWrapper.mRoleName,
                SDKWrapper.mRoleLevel, SDKWrapper.mServerId, SDKWrapper.mServerName, SDKWrapper.mRoleGuild));
        // The level is stored as text, and a new role object is saved.
        SDKWrapper.userLevelUp(9);
        idle();
        assertEquals("9", SDKWrapper.mRoleLevel);
        assertTrue(role != PlayersClient.savedRole());
    }

    @Test
    public void accountCentreReturnsOrSignsOut() {
        signIn("Alice");
        game.user.showCenter();
        idle();
        Dialog centre = ShadowDialog.getLatestDialog();
        assertNotNull(find(centre.getWindow().getDecorView(), "是否退出当前账号？"));
        // This button closes the centre and keeps the player signed in; the other signs out with
        // code 2.
        click(centre, "返回游戏");
        assertFalse(centre.isShowing());
        assertTrue(game.user.isLogined());
        game.user.showCenter();
        idle();
        click(ShadowDialog.getLatestDialog(), "退出登录");
        assertEquals(List.of("2 ACTION_RET_LOGOUT_SUCCEED"), results);
    }

    @Test
    public void forumOpensTheUrlOrTellsItIsClosed() {
        // A non-empty link opens an ACTION_VIEW Intent at once; an empty one shows a notice
        // instead.
        game.user.showFourm("https://forum.example/game");
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://forum.example/game", opened.getDataString());
        game.user.showFourm("");
        idle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("论坛暂未开放！", shadowOf(notice).getMessage().toString());
        // The notice's negative button closes it.
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(notice.isShowing());
    }

    @Test
    public void rewardAdGrantsTheReward() throws Exception {
        configure("reward-slot");
        // A granted reward comes back as code 5 with the id passed in.
        game.user.showAdvertisement(new JSONObject(Map.of("id", "gold")));
        idle();
        assertEquals(List.of("5 gold"), results);
    }

    @Test
    public void rewardAdClosedPlayingOrWithoutId() throws Exception {
        configure("reward-slot");
        // The first ad closes before its reward, reported as 6 with its id. The second call comes
        // while an ad is loading, so it only shows a toast. A JSON object without an id sends
        // nothing.
        RewardAd.closeNextBeforeReward();
        game.user.showAdvertisement(new JSONObject(Map.of("id", "gold")));
        game.user.showAdvertisement(new JSONObject(Map.of("id", "gems")));
        idle();
        assertTrue(ShadowToast.showedToast("激励广告加载中"));
        game.user.showAdvertisement(new JSONObject());
        idle();
        assertEquals(List.of("6 gold"), results);
    }

    @Test
    public void rewardAdWithoutSlotFailsToLoad() throws Exception {
        // With an empty slot the ad fails to load: a toast is shown and no result is sent.
        configure("");
        game.user.showAdvertisement(new JSONObject(Map.of("id", "gold")));
        idle();
        assertEquals("激励广告加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), results);
    }

    @Test
    public void debugModeLogs() {
        game.user.setDebugMode(true);
        game.user.login();
        idle();
        // After setDebugMode(true), login logs under the SDKWrapper tag.
        assertFalse(ShadowLog.getLogsForTag("SDKWrapper").isEmpty());
        assertEquals("0.0.0", game.user.getSDKVersion());
        assertEquals("0.0.0", game.user.getPluginVersion());
    }
}
