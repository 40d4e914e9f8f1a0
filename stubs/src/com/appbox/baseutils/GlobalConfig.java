// Replacement for the appbox base utilities (not served): the app's channel and this install's
// device id, kept in the app's preferences once init has been called.
package com.appbox.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();
    private String deviceId = UUID.randomUUID().toString();

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
        deviceId = sp.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString("device_id", deviceId).apply();
        }
    }

    public String getChannel() {
        return "official";
    }

    public String getDeviceId() {
        return deviceId;
    }
}
