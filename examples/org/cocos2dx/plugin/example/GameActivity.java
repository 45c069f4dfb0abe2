/*
 * Hosts both plug-ins as a game would. onCreate hands itself to the SDKWrapper, creates the
 * payment and account plug-ins with itself, and installs listeners that print each result with the
 * class of the plug-in that sent it. Resume and pause go to PluginUtil before the SDKWrapper, so
 * watched plug-ins learn the new state first. Destroy, activity results and the back key go to the
 * SDKWrapper only.
 */
package org.cocos2dx.plugin.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.plugin.IAPHuawei;
import org.cocos2dx.plugin.IAPWrapper;
import org.cocos2dx.plugin.PluginUtil;
import org.cocos2dx.plugin.SDKWrapper;
import org.cocos2dx.plugin.UserHuawei;
import org.cocos2dx.plugin.UserWrapper;

/**
 * The game's part and no more: forwards its lifecycle to SDKWrapper and PluginUtil, creates both plug-ins with
 * itself and prints every result they send.
 */
public class GameActivity extends Activity {
    public final SDKWrapper sdk = new SDKWrapper();
    public IAPHuawei iap;
    public UserHuawei user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.onCreate(this, savedInstanceState);
        iap = new IAPHuawei(this);
        user = new UserHuawei(this);
        // Both listeners are static in their wrappers, so a second GameActivity replaces the first
        // one's listeners, and GameTestCase replaces these after setup.
        IAPWrapper.setPayResultListener((plugin, code, msg) ->
                System.out.println("game received pay result " + code + " \"" + msg + "\" from " + plugin.getClass().getSimpleName()));
        UserWrapper.setActionResultListener((plugin, code, msg) ->
                System.out.println("game received user result " + code + " \"" + msg + "\" from " + plugin.getClass().getSimpleName()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginUtil.onResume();
        sdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginUtil.onPause();
        sdk.onPause();
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the wrapper has its own quit flow, the back key opens it; SDKWrapperTest sees that
        // flow as a dialog. Otherwise the Activity's default back handling runs.
        if (sdk.HasQuitGame()) {
            sdk.QuitGame();
        } else {
            super.onBackPressed();
        }
    }
}
