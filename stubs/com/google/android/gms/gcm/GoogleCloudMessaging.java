// Stand-in for Google Play services' GCM client (com.google.android.gms.gcm.GoogleCloudMessaging),
// which no package registry serves. It holds only the members the app calls: register() makes a
// registration id on the device instead of asking Google's servers, and a push is the broadcast
// com.google.android.c2dm.intent.RECEIVE that GcmReceiver listens for.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    /** Message type of a data message, the type a push without a "message_type" extra has. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Returns a new registration id for this app and the given sender ids.
     */
    public String register(String... senderIds) throws IOException {
        // The sender ids are ignored, and each call gives a new random id.
        return context.getPackageName() + ":" + UUID.randomUUID().toString();
    }

    /**
     * The type of a received push.
     */
    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
