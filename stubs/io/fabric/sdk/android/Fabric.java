// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which no package registry serves. It holds
// only the member the app calls: with() takes the kits; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        // The kits are not started, unlike Fabric.
        return new Fabric();
    }
}
