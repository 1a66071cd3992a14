package co.torletro.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import co.torletro.account.Accounts;

/**
 * Asks Android's sync manager for a manual sync of the account; {@link BundleSyncAdapter} does
 * the work. Auto-sync is off, so only these requests run it.
 */
public class SyncHelper {

    /**
     * Sends the local changes.
     *
     * @param download also brings the server's changes down
     * @param expedited runs the sync ahead of others, for photos just added
     */
    public static void requestSync(Context context, boolean download, boolean expedited) {
        Bundle extras = new Bundle();
        extras.putBoolean(BundleSyncAdapter.EXTRA_DOWNLOAD, download);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, expedited);
        requestSync(context, extras);
    }

    /**
     * Fetches the photos (and their comments) of a bundle that has a PendingPhotos marker.
     */
    public static void requestBundleSync(Context context, Long localBundleId) {
        Bundle extras = new Bundle();
        // localBundleId is unboxed here, so it must not be null.
        extras.putLong(BundleSyncAdapter.EXTRA_BUNDLE, localBundleId);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        requestSync(context, extras);
    }

    /**
     * Joins the bundles of the stored JoinBundle rows and brings them down.
     */
    public static void requestJoinSync(Context context) {
        // A join sync is an expedited sync with download, with no extra of its own.
        requestSync(context, true, true);
    }

    private static void requestSync(Context context, Bundle extras) {
        Account account = Accounts.getAccount(context);
        // Without an account there is nothing to sync with.
        if (account != null) {
            // A manual request runs even with auto-sync off for the account, which is how every
            // request here gets through.
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            ContentResolver.requestSync(account, "co.torletro.provider", extras);
        }
    }
}
