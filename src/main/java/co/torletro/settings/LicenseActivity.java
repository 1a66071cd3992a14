/*
 * Hosts the license screen: inflates a toolbar layout with one fragment container and adds
 * LicenseFragment only on first creation, since a restored instance already holds it.
 */
package co.torletro.settings;

import android.os.Bundle;

import co.torletro.BaseActivity;
import co.torletro.R;

public class LicenseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_single_fragment_toolbar);

		setCompactToolbar(true);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment, new LicenseFragment())
				.commit();
		}
	}

}
