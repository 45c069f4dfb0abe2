/*
 * Routes payment results through one static listener; a result sent while no listener is set is
 * dropped.
 */
package org.cocos2dx.plugin;

/**
 * Hands the payment plug-ins' results to the listener that the game sets.
 */
public class IAPWrapper {
    public interface PayResultListener {
        void onPayResult(InterfaceIAP plugin, int code, String msg);
    }

    /**
     * Shared by every plug-in and Activity; setting a new listener replaces the old one, and
     * setting null stops delivery.
     */
    private static PayResultListener listener;

    public static void setPayResultListener(PayResultListener l) {
        listener = l;
    }

    public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
        if (listener != null) {
            listener.onPayResult(plugin, code, msg);
        }
    }
}
