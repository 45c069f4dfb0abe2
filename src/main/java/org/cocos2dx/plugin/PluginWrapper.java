/*
 * Lets plug-ins move work onto the main thread. post always queues the Runnable, even when the
 * caller is already on the main thread.
 */
package org.cocos2dx.plugin;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
    /** Posts the work to the main (UI) thread. */
    public static void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
