/*
 * Creates one Authenticator when the service starts and returns its binder to every client that
 * binds, which is how the account manager reaches it.
 */
package co.torletro.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Binds the account manager to the app's {@link Authenticator}.
 */
public class AuthenticatorService extends Service {

    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
