/*
 * Stand-in for Google's GCM client library (not served by any registry; GCM itself is not rebuilt):
 * registering issues a fresh unique id at once, and the state is kept in the app's preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }

    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8");
        }
    }

    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString("regId", "");
    }

    /**
     * Issues a random UUID at once and ignores senderIds, unlike the real library, which asks the
     * GCM service asynchronously and delivers the id later through a broadcast.
     */
    public static void register(Context context, String... senderIds) {
        preferences(context).edit().putString("regId", UUID.randomUUID().toString())
                .putBoolean("onServer", false).commit();
    }

    public static void unregister(Context context) {
        preferences(context).edit().remove("regId").remove("onServer").commit();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean("onServer", false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean("onServer", flag).commit();
    }
}
