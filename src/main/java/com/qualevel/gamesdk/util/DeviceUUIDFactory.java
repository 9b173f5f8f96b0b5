/*
 * Gives the app one stable random UUID: the first factory on a device generates and stores it, and
 * every later factory reads the stored one.
 */
package com.qualevel.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random device UUID, made once and kept in the app's preferences.
 */
public class DeviceUUIDFactory {

    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";

    private final UUID uuid;

    public DeviceUUIDFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so a factory made right afterwards already reads this
            // id.
            prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
        }
        // A stored value that is not in UUID form makes fromString throw here.
        uuid = UUID.fromString(id);
    }

    public UUID getDeviceUUID() {
        return uuid;
    }
}
