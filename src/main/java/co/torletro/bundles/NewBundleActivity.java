package co.torletro.bundles;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;

import co.torletro.BaseActivity;
import co.torletro.analytics.Analytics;
import co.torletro.api.model.Bundle;
import co.torletro.content.CupboardContentProvider;
import co.torletro.sync.SyncHelper;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * Stores the new bundle built by {@link BundleActivity#saveTitle} and continues into it. The row
 * keeps syncStatus 1 and no server id, so the sync creates the bundle on the server.
 */
public class NewBundleActivity extends BaseActivity {

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "bundle" extra must be present, or the put below fails.
        Bundle bundle = getIntent().getParcelableExtra("bundle");
        // The provider gives the row its local id, which the detail screen loads it by.
        Uri uri = CupboardFactory.cupboard().withContext(this)
                .put(CupboardContentProvider.getContentUri(Bundle.class), bundle);
        // The local id is set before the bundle is passed on, since the detail screen loads the
        // bundle by it.
        bundle._id = ContentUris.parseId(uri);
        SyncHelper.requestSync(this, false, false);
        Analytics.track("Created bundle");

        Intent intent = new Intent(this, BundleDetailActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        // Finished so that Back does not return here and store the bundle a second time.
        finish();
    }
}
