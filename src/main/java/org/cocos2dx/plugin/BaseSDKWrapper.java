/*
 * Declares what a game Activity forwards to a channel SDK wrapper: onCreate first, then the
 * matching lifecycle and activity-result callbacks. HasQuitGame decides whether the back key calls
 * QuitGame.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game Activity's side of a channel SDK: the game creates one and forwards its lifecycle to it.
 */
public abstract class BaseSDKWrapper {
    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean HasQuitGame();

    public abstract void QuitGame();
}
