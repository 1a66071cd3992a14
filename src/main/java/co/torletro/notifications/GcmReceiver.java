/*
 * Reacts to incoming push broadcasts. Only an ordinary data message has an effect, and it triggers
 * a sync; the payload is never read, and other message types are ignored.
 */
package co.torletro.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.torletro.sync.SyncHelper;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmReceiver extends BroadcastReceiver {
    public GcmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

        String messageType = gcm.getMessageType(intent);

        if (messageType.equals(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE)) {
            SyncHelper.requestSync(context, true, false);
        }
    }
}
