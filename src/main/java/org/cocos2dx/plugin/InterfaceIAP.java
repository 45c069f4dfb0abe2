/*
 * Declares the payment calls a game makes on a plug-in, with requests and developer settings
 * passed as string maps. Payment and shipment outcomes are never returned from these calls.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * A payment plug-in as the game sees it. Results go to the game through IAPWrapper.onPayResult.
 */
public interface InterfaceIAP {
    void configDeveloperInfo(Hashtable<String, String> cpInfo);

    void payForProduct(Hashtable<String, String> info);

    void shipmentCallBack(Hashtable<String, String> info);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getDesc();

    String getPluginVersion();

    String getShipmentToken();
}
