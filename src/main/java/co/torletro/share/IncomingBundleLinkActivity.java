/*
 * Handles an incoming view link. If the link's URI carries a shortlink query parameter, it stores
 * a JoinBundle record with that code and requests a join sync. It then opens MainActivity in a
 * fresh, cleared task. Every launch finishes this activity at once without showing any UI.
 */
package co.torletro.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import co.torletro.BaseActivity;
import co.torletro.MainActivity;
import co.torletro.content.CupboardContentProvider;
import co.torletro.model.JoinBundle;
import co.torletro.sync.SyncHelper;

import nl.qbusict.cupboard.CupboardFactory;

public class IncomingBundleLinkActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = getIntent().getData();
			if (uri != null && uri.getQueryParameter("shortlink") != null) {
				JoinBundle joinBundle = new JoinBundle();
				joinBundle.shortCode = uri.getQueryParameter("shortlink");
				CupboardFactory.cupboard().withContext(this).put(CupboardContentProvider.getContentUri(JoinBundle.class), joinBundle);

				SyncHelper.requestJoinSync(this);
			}

			Intent mainActivity = new Intent(this, MainActivity.class);
			mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mainActivity);
		}
		// Runs for every intent, so a launch with any other action closes without opening
		// anything.
		finish();
	}
}
