// Stand-in for JPush (JiGuang push SDK): keeps a registration id made once per install.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /** Registers this install, i.e. makes its registration id. */
    public static void init(Context context) {
        String id = getRegistrationID(context);
        if (debug) Log.d("JPush", "registered " + id);
    }

    /** The id of this install: made on first call, then read from SharedPreferences "jpush". */
    public static String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            // Made locally at once; real JPush gets it from its server.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
