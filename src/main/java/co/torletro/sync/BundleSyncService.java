/*
 * Builds one shared sync adapter on the first onCreate and hands its binder to every client that
 * binds.
 */
package co.torletro.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The bound service through which Android's sync manager runs {@link BundleSyncAdapter}.
 */
public class BundleSyncService extends Service {
    private static final Object lock = new Object();

    private static BundleSyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // The adapter is static, so later service instances reuse it; Android runs onCreate before
        // onBind.
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new BundleSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
