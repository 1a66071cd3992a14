// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), which no package registry serves.
// It holds only the members the app calls; reports go to the device log instead of a crash server.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    private static String userIdentifier;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception (user " + userIdentifier + ")", throwable);
    }
}
