/*
 * Deletes account data through the app's content provider each time it receives an intent. The
 * deletion runs on the IntentService worker thread.
 */
package co.torletro.account;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

public class RemoveAccountIntentService extends IntentService {

    public RemoveAccountIntentService() {
        super("Worker");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent's contents are not read; every request triggers the same delete.
        getContentResolver().delete(
                Uri.parse("content://co.torletro.provider/meta/delete"),
                null,
                null
        );
    }

}
