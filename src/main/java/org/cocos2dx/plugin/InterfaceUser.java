/*
 * Declares the account calls a game makes on a plug-in, with developer settings passed as a string
 * map. login and logout return nothing; their outcomes arrive later, asynchronously.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * An account plug-in as the game sees it. Results go to the game through UserWrapper.onActionResult.
 */
public interface InterfaceUser {
    void configDeveloperInfo(Hashtable<String, String> cpInfo);

    void login();

    void logout();

    boolean isLogined();

    String getSessionID();

    String getUserName();

    String getUserIDCard();

    String getPhoneNum();

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();
}
