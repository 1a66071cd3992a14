// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which no package registry serves. It holds
// only the member the app calls: with() keeps the kits it is given; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(context.getApplicationContext(), Arrays.asList(kits));
        }
        return singleton;
    }
}
