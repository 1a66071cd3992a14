/*
 * Builds the preference screen from several XML resources and keeps the summaries of chosen
 * preferences in step with their values. One shared change listener turns a raw value into display
 * text. bindPreferenceSummary attaches it and runs it once with the stored value, so the summary
 * is correct before the user changes anything. The listener returns true, so each change is saved.
 */
package co.torletro.settings;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.text.TextUtils;
import android.view.View;

import co.torletro.R;

public class SettingsFragment extends PreferenceFragment {


	/**
	 * Static and stateless, so one instance serves every bound preference.
	 */
	private static Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			final String stringValue = newValue.toString();

			if (preference instanceof ListPreference) {
				// For list preferences, look up the correct display value in
				// the preference's 'entries' list.
				ListPreference listPreference = (ListPreference) preference;
				// findIndexOfValue gives -1 for a value that is not among the entry values, which
				// clears the summary instead of indexing out of range.
				int index = listPreference.findIndexOfValue(stringValue);

				// Set the summary to reflect the new value.
				preference.setSummary(
						index >= 0
								? listPreference.getEntries()[index]
								: null);

			} else if (preference instanceof RingtonePreference) {
				// For ringtone preferences, look up the correct display value
				// using RingtoneManager.
				if (TextUtils.isEmpty(stringValue)) {
					// Empty values correspond to 'silent' (no ringtone).
					preference.setSummary(R.string.pref_ringtone_silent);

				} else {
					final Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));

					// getRingtone returns null for a URI it cannot resolve; the summary is then
					// cleared.
					if (ringtone == null) {
						preference.setSummary(null);
					} else {
						String name = ringtone.getTitle(preference.getContext());
						preference.setSummary(name);

					}
				}

			} else {
				preference.setSummary(stringValue);
			}
			return true;
		}
	};

	/**
	 * Reads the stored value with getString and "" as the default, so only preferences stored as
	 * strings can be bound here.
	 */
	private static void bindPreferenceSummary(Preference preference) {
		preference.setOnPreferenceChangeListener(changeListener);

		changeListener.onPreferenceChange(preference,
				PreferenceManager
						.getDefaultSharedPreferences(preference.getContext())
						.getString(preference.getKey(), ""));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The call order sets the on-screen order: the license category is appended between the
		// Google section and the about section.
		addPreferencesFromResource(R.xml.pref_notifications);
		addPreferencesFromResource(R.xml.pref_no_bundles);
		addPreferencesFromResource(R.xml.pref_privacy);
		addPreferencesFromResource(R.xml.pref_google);
		PreferenceCategory category = new PreferenceCategory(getActivity());
		category.setTitle(R.string.pref_license_title);
		getPreferenceScreen().addPreference(category);


		addPreferencesFromResource(R.xml.pref_about);


		// A preference keyed "version" must exist among the loaded resources, or findPreference
		// returns null and this call throws.
		findPreference("version").setTitle(
				getString(R.string.pref_about_version, "0.2.10", 2208));

		// Both lookups run after every resource is added, because findPreference only finds
		// preferences already on the screen.
		bindPreferenceSummary(findPreference(PrefKeys.NOTIFICATION_RINGTONE_KEY));
		bindPreferenceSummary(findPreference(PrefKeys.UPLOAD_ORIGINALS));
	}

	/**
	 * These keys are shared with the readers in SettingsActivity and must match the keys in the
	 * preference XML resources.
	 */
	public static class PrefKeys {
		public static final String NOTIFICATION_RINGTONE_KEY = "notifications_new_message_ringtone";
		public static final String ENABLE_NOTIFICATIONS = "enable_notifications";
		public static final String NOTIFICATION_VIBRATE = "notifications_new_message_vibrate";
		public static final String UPLOAD_ORIGINALS = "upload_originals";
	}
}
