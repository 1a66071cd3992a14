/*
 * Opened with the bundle as a Parcelable extra under "bundle", which onCreate reads before
 * anything else: the title, the link text and the share intent all come from its title and
 * shortLink. The share button calls shareLink, which hands a plain-text ACTION_SEND to a chooser
 * and records the share in Analytics.
 */
package co.torletro.bundles;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.torletro.BaseActivity;
import co.torletro.R;
import co.torletro.analytics.Analytics;
import co.torletro.api.model.Bundle;
import co.torletro.util.FontUtil;

/**
 * Shows the short link of a bundle, which lets anyone who opens it join, and shares it as text.
 */
public class ShareBundleLinkActivity extends BaseActivity {

    Bundle bundle;

    /**
     * The platform Bundle is written out in full because the plain name Bundle refers to the app's
     * model class in this file.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put the bundle in the intent, because every later step reads its fields.
        bundle = getIntent().getParcelableExtra("bundle");
        setContentView(R.layout.fragment_share_bundle_link);
        setTitle(bundle.title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView link = (TextView) findViewById(R.id.link);
        link.setText(bundle.shortLink);

        Button share = (Button) findViewById(R.id.share_bundle_link_button);
        FontUtil.applyMediumFont(share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareLink();
            }
        });
    }

    final void shareLink() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, bundle.title);
        send.putExtra(Intent.EXTRA_TEXT, bundle.shortLink);
        // The chooser asks the user for the target app each time; the subject carries the bundle's
        // title for apps that use one.
        startActivity(Intent.createChooser(send, getString(R.string.title_share_bundle_link)));
        Analytics.trackWithProperties("Shared bundle link", "Origin", "Manage bundle");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back to the manage screen that opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
