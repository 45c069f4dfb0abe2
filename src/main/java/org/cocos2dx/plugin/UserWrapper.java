/*
 * Routes account results through one static listener; a result sent while no listener is set is
 * dropped.
 */
package org.cocos2dx.plugin;

/**
 * Hands the account plug-ins' results to the listener that the game sets.
 */
public class UserWrapper {
    public interface ActionResultListener {
        void onActionResult(InterfaceUser plugin, int code, String msg);
    }

    /**
     * Shared by every plug-in and Activity; setting a new listener replaces the old one, and
     * setting null stops delivery.
     */
    private static ActionResultListener listener;

    public static void setActionResultListener(ActionResultListener l) {
        listener = l;
    }

    public static void onActionResult(InterfaceUser plugin, int code, String msg) {
        if (listener != null) {
            listener.onActionResult(plugin, code, msg);
        }
    }
}
