/*
 * Runs the example game once and prints what happened. The Activity is built and taken through its
 * setup lifecycle, both plug-ins get the same developer info, and then the user plug-in logs in.
 * The main looper is drained after configuring and again after login, because the plug-ins post
 * their work to the main thread; without idle() the prints would show the state before that work
 * ran.
 */
package org.cocos2dx.plugin.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.huawei.hms.jos.games.BuoyClient;

import java.util.Hashtable;

import org.cocos2dx.plugin.SDKWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the example game under Robolectric (README: the start command), configures both plug-ins and logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    @Test
    public void start() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Hashtable<String, String> cpInfo = new Hashtable<>();
        cpInfo.put("HW_cpName", "example game");
        cpInfo.put("HW_RSA_PRIVATE", "example-key");
        cpInfo.put("adID", "example-reward-slot");
        game.iap.configDeveloperInfo(cpInfo);
        game.user.configDeveloperInfo(cpInfo);
        // Runs the initialisation work the plug-ins queued on the main thread, so SDKInited and
        // the buoy state printed below reflect it.
        shadowOf(getMainLooper()).idle();
        System.out.println("SDK initialised: " + SDKWrapper.SDKInited() + ", buoy shown: " + BuoyClient.isShown());

        game.user.login();
        shadowOf(getMainLooper()).idle();
        // Takes the next Intent the game started for a result; this is null when login started
        // none.
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        System.out.println(screen == null ? "no screen started"
                : "screen started: " + screen.intent.getAction() + " with request " + screen.requestCode);
    }
}
