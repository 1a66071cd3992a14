/*
 * Hosts the settings screen and offers static helpers that read the default shared preferences
 * through the keys in SettingsFragment.PrefKeys. onCreate adds SettingsFragment through the
 * framework fragment manager, not the support one, and only on first creation. Other code calls
 * canUploadOriginals and loadNotificationSettings to read the stored choices, each with its own
 * default.
 */
package co.torletro.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import co.torletro.BaseActivity;
import co.torletro.R;
import co.torletro.util.Network;

public class SettingsActivity extends BaseActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_single_fragment_toolbar);

		if (savedInstanceState == null) {
			getFragmentManager()
				.beginTransaction()
				.add(R.id.fragment, new SettingsFragment(), null)
				.commit();
		}
		// Up navigation is enabled only when the launching intent carries no action.
		if (getIntent().getAction() == null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * True when the stored value is "always"; any other value, including the default "wifi" when
	 * unset, falls back to whether Wi-Fi is connected right now.
	 */
	public static boolean canUploadOriginals(Context context) {
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		final String value = sharedPreferences.getString(SettingsFragment.PrefKeys.UPLOAD_ORIGINALS, "wifi");
		return "always".equals(value) || Network.isWifiConnected(context);
	}

	public static NotificationSettings loadNotificationSettings(Context context) {
		final NotificationSettings settings = new NotificationSettings();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		settings.enabled = sharedPreferences.getBoolean(SettingsFragment.PrefKeys.ENABLE_NOTIFICATIONS, true);

		// Three cases: unset (null) gives the system default notification sound, an empty string
		// means silent and leaves ringtoneUri null, and anything else is parsed as a URI.
		String ringtone = sharedPreferences.getString(SettingsFragment.PrefKeys.NOTIFICATION_RINGTONE_KEY, null);
		if (ringtone == null) {
			settings.ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		} else if (!"".equals(ringtone)) {
			settings.ringtoneUri = Uri.parse(ringtone);
		}

		settings.vibrate = sharedPreferences.getBoolean(SettingsFragment.PrefKeys.NOTIFICATION_VIBRATE, false);
		return settings;
	}

	public static class NotificationSettings {
		public boolean enabled;
		public Uri ringtoneUri;
		public boolean vibrate;
	}
}
