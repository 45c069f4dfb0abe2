/*
 * Gives every test a freshly created GameActivity and a list of the results the game received,
 * each written as code, a space, then the message. Before each test it makes System.exit throw
 * instead of ending the JVM. It also puts the static fields of the SDK and plug-in classes back to
 * their first-seen values, so tests don't leak state into each other. The helpers drive the game
 * as a player would: configure, answer a started screen, and click a dialog button by its text.
 * Each helper drains the main looper afterwards, since plug-in work is posted there.
 */
package org.cocos2dx.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.BuoyClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.service.AccountAuthService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.cocos2dx.plugin.example.GameActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Runs the example game with both plug-ins; results that reach the game are kept as "code message". */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    /** Classes whose statics outlive a test; each test starts from their first values. */
    private static final Class<?>[] STATEFUL = {SDKWrapper.class, IAPHuawei.class, UserHuawei.class, PluginUtil.class,
            AccountAuthService.class, JosAppsClient.class, AppUpdateClient.class, BuoyClient.class, PlayersClient.class,
            IapClient.class, RewardAd.class};
    /**
     * Filled the first time restoreStatics meets each field, so the values seen in the first test
     * become every later test's starting point. Collections and maps are saved as copies, so later
     * changes to the live object leave the saved one intact.
     */
    private static final Map<Field, Object> FIRST_VALUES = new HashMap<>();

    protected ActivityController<GameActivity> controller;
    protected GameActivity game;
    protected final List<String> results = new ArrayList<>();

    @Before
    @SuppressWarnings("removal")
    public void startGame() throws Exception {
        // SDKWrapper.quitGameComfired ends the process: in tests the exit throws instead
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so Robolectric and reflection keep working; only
            // exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the status, so assertQuits can check that it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        // Restored before the Activity is built, so onCreate runs against first values, for
        // example an uninitialised SDK.
        restoreStatics();
        // setup() takes the Activity through create, start, post-create, resume and visible, so
        // PluginUtil.onResume has already run.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // These replace the printing listeners that GameActivity.onCreate installed, so results
        // land in the list instead.
        IAPWrapper.setPayResultListener((plugin, code, msg) -> results.add(code + " " + msg));
        UserWrapper.setActionResultListener((plugin, code, msg) -> results.add(code + " " + msg));
    }

    @After
    @SuppressWarnings("removal")
    public void allowExit() {
        // The manager is removed after each test, so the JVM can exit normally when the run ends.
        System.setSecurityManager(null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void restoreStatics() throws Exception {
        for (Class<?> c : STATEFUL) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                // Private statics need setAccessible before they can be read or written.
                f.setAccessible(true);
                Object now = f.get(null);
                // For example, PluginUtil.listeners, a final LinkedHashSet, is saved as an
                // ArrayList of its elements when first seen and refilled from that list in every
                // later test.
                if (!FIRST_VALUES.containsKey(f)) {
                    FIRST_VALUES.put(f, now instanceof Collection ? new ArrayList<>((Collection) now)
                            : now instanceof Map ? new HashMap<>((Map) now) : now);
                }
                Object first = FIRST_VALUES.get(f);
                // Non-final fields are assigned the saved value. Final collections and maps can't
                // be reassigned, so their contents are replaced in place. Final fields of any
                // other type are left as they are.
                if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(null, first);
                } else if (now instanceof Collection) {
                    ((Collection) now).clear();
                    ((Collection) now).addAll((Collection) first);
                } else if (now instanceof Map) {
                    ((Map) now).clear();
                    ((Map) now).putAll((Map) first);
                }
            }
        }
    }

    protected static void idle() {
        // Runs the queued main-looper work and advances the clock 10 ms, so posts delayed by up to
        // that time run too.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /**
     * Only the user plug-in receives the info; the tests show this is enough for
     * SDKWrapper.SDKInited to become true. An empty adId configures no reward-ad slot.
     */
    protected void configure(String adId) {
        Hashtable<String, String> cpInfo = new Hashtable<>();
        cpInfo.put("HW_cpName", "test game");
        cpInfo.put("HW_RSA_PRIVATE", "test-key");
        cpInfo.put("adID", adId);
        game.user.configDeveloperInfo(cpInfo);
        idle();
    }

    /** The screen the plug-in started for result, checked against the request code it must carry. */
    protected Intent startedScreen(int requestCode) {
        // Consumes one entry from the Activity's queue of Intents started for a result. When none
        // was started, reading requestCode throws NullPointerException.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    protected void answer(Intent screen, Intent result) {
        // Delivers result as if the screen had finished with RESULT_OK, reaching
        // GameActivity.onActivityResult and from there the SDK wrapper; a null result Intent is
        // passed on as null.
        shadowOf(game).receiveResult(screen, Activity.RESULT_OK, result);
        idle();
    }

    /** Configures the plug-ins and signs name in on the sign-in screen that login starts. */
    protected void signIn(String name) {
        configure("reward-slot");
        game.user.login();
        idle();
        answer(startedScreen(1000), AccountAuthService.playSignInScreen(name));
        // Clears the sign-in result, so the test sees only what follows.
        results.clear();
    }

    protected static void click(Dialog dialog, String text) {
        // Searches the dialog's whole view tree, so buttons built in code, as in DreamAlertDialog,
        // are found too.
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) fail("no button " + text);
        view.performClick();
        idle();
    }

    protected static View find(View view, String text) {
        // Searches depth-first in child order and returns the first match; a Button is a TextView,
        // so it matches by its label. contentEquals compares against any CharSequence, including
        // styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the action, which must end the process; the exit is caught (see startGame). */
    protected static void assertQuits(Runnable action) {
        try {
            action.run();
            // fail throws AssertionError, which the catch below doesn't take, so an action that
            // never exits still fails the test.
            fail("the game did not quit");
        } catch (SecurityException expected) {
            // Only status 0 counts; an exit with any other status fails here.
            assertEquals("exit 0", expected.getMessage());
        }
    }
}
