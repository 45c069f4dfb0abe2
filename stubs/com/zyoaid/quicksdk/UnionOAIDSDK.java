// Stand-in for the OAID SDK: answers an advertising id made once for this device and kept in its preferences.
package com.zyoaid.quicksdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UnionOAIDSDK {
    public interface CKUnionOAIDSDKCallBackListener {
        void onComplete(String oaid);
    }

    private static SharedPreferences store;

    public static void Appinit(Application application) {
        store = application.getSharedPreferences("oaid", Context.MODE_PRIVATE);
    }

    public static void getOAIDSDK(Context context, CKUnionOAIDSDKCallBackListener listener) {
        String oaid = store.getString("oaid", null);
        if (oaid == null) {
            // This stub makes a random UUID, where the real SDK asks the system for the OAID.
            oaid = UUID.randomUUID().toString();
            store.edit().putString("oaid", oaid).apply();
        }
        listener.onComplete(oaid);
    }
}
