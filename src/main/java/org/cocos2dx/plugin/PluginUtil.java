/*
 * Keeps one static flag and a set of watchers. The game Activity flips the flag through onResume
 * and onPause, and every watcher present at that moment is notified. A plug-in that must not
 * deliver while paused checks isRunning and otherwise watches until the next onResume.
 */
package org.cocos2dx.plugin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tells the plug-ins whether the game Activity is in front. The game calls onResume and onPause from its
 * Activity's own; results that arrive while it is paused wait in a watched listener until it resumes.
 */
public class PluginUtil {
    public interface PluginListener {
        void onResume();

        void onPause();
    }

    /**
     * Starts true, so a result sent before the first onPause is handled as if the game were in
     * front.
     */
    private static boolean running = true;
    /**
     * LinkedHashSet notifies watchers in the order they were added and ignores a listener added
     * twice.
     */
    private static final Set<PluginListener> listeners = new LinkedHashSet<>();

    public static boolean isRunning() {
        return running;
    }

    public static void watchContext(PluginListener listener) {
        listeners.add(listener);
    }

    public static void unWatchContext(PluginListener listener) {
        listeners.remove(listener);
    }

    public static void onResume() {
        running = true;
        // over a copy: each listener unwatches itself inside its onResume
        for (PluginListener listener : new ArrayList<>(listeners)) {
            listener.onResume();
        }
    }

    public static void onPause() {
        // The flag is cleared before notifying, so watchers that read isRunning during onPause
        // already see false.
        running = false;
        for (PluginListener listener : new ArrayList<>(listeners)) {
            listener.onPause();
        }
    }
}
