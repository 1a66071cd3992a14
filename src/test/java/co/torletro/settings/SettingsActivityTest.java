/*
 * Drives the settings screen under Robolectric by tapping preference rows through the fragment's
 * list view, then reads the stored values back through SettingsActivity's static readers
 * loadNotificationSettings and canUploadOriginals. The click helper finds a row by key in the
 * screen's root adapter, taps it and drains the main looper, so handlers, dialogs and started
 * activities exist before the next assertion. The connectivity helpers replace the active network
 * on the shadowed ConnectivityManager, and the upload assertions change with it. The taps in the
 * main test are order-dependent, because each one flips or replaces a stored value that a later
 * assertion reads.
 */
package co.torletro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import co.torletro.Host;
import co.torletro.R;

import java.util.Objects;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The settings screen, what it stores, and the rules that read it back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Rule
    public Host.Server server = new Host.Server();

    /**
     * Robolectric's application for the running test; the connectivity shadow and the context-only
     * check in the second test are reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void userSettingsAreReadBackAndLicencesOpen() {
        Host.signUp(app, "Ann", "ann@example.com");
        // setup() runs the whole start-up sequence through resume, so the fragment and its list
        // view exist before findFragmentById is called.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragment);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        // Taps go through this list so that the preference screen's own item-click handling runs,
        // as it would for a real tap.
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        assertEquals("Version 0.2.10 (2208)", fragment.findPreference("version").getTitle().toString());
        assertEquals("Only on Wi-Fi", fragment.findPreference("upload_originals").getSummary().toString());

        // Each tap flips a stored boolean: vibrate goes from off to on and notifications from on
        // to off, which is what the three assertions below read back.
        click(list, screen, "notifications_new_message_vibrate");
        click(list, screen, "enable_notifications");
        SettingsActivity.NotificationSettings settings = SettingsActivity.loadNotificationSettings(activity);
        assertFalse(settings.enabled);
        assertTrue(settings.vibrate);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), settings.ringtoneUri);

        // The ringtone picker answers "silent".
        click(list, screen, "enable_notifications");
        // The ringtone row starts the system picker for a result, and the test answers it itself
        // instead of launching a picker.
        click(list, screen, "notifications_new_message_ringtone");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // The reply reaches the screen through the activity's result path; a null picked URI is
        // stored as no ringtone, so the summary reads Silent and the loaded ringtoneUri is null.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (Parcelable) null));
        assertEquals("Silent", fragment.findPreference("notifications_new_message_ringtone").getSummary().toString());
        assertNull(SettingsActivity.loadNotificationSettings(activity).ringtoneUri);

        // With a mobile network and the default Only on Wi-Fi choice, originals are not allowed.
        connect(ConnectivityManager.TYPE_MOBILE);
        assertFalse(SettingsActivity.canUploadOriginals(activity));
        click(list, screen, "upload_originals");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 0 of the choice dialog is the option whose summary reads Always.
        dialog.getListView().performItemClick(null, 0, 0);
        // The dialog's click handler runs on the main looper, so it must be drained before the
        // stored value and the summary are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("Always", fragment.findPreference("upload_originals").getSummary().toString());
        // Same mobile network as before; only the stored choice changed, and now originals are
        // allowed.
        assertTrue(SettingsActivity.canUploadOriginals(activity));

        // The licences row has no key, so a null key matches it; the loop takes the first keyless
        // row that is not a category.
        click(list, screen, null);
        Intent licences = shadowOf(activity).getNextStartedActivity();
        assertEquals(LicenseActivity.class.getName(), licences.getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so the test builds
        // LicenseActivity from that intent itself.
        LicenseActivity licenseActivity = Robolectric.buildActivity(LicenseActivity.class, licences).setup().get();
        // The web view is the first child of the R.id.fragment container, and its shadow records
        // the last URL loaded into it.
        WebView webView = (WebView) ((ViewGroup) licenseActivity.findViewById(R.id.fragment)).getChildAt(0);
        assertEquals("file:///android_asset/licenses.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void noOriginalsWithoutANetwork() {
        // No active network at all; the check is called with the application context, and no
        // account is set up in this test.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        assertFalse(SettingsActivity.canUploadOriginals(app));
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * type is a ConnectivityManager network type such as TYPE_MOBILE; the built info is connected
     * and available, with subtype 0.
     */
    private void connect(int type) {
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Taps the row of the preference with this key (null: the licences row, which has no key). */
    private static void click(ListView list, PreferenceScreen screen, String key) {
        // The root adapter flattens categories and their children into one list, so a position
        // found here is also the position to click in the list view.
        for (int position = 0; position < screen.getRootAdapter().getCount(); position++) {
            Object item = screen.getRootAdapter().getItem(position);
            // Categories are skipped because a category without a key would otherwise match a null
            // key before the licences row.
            if (item instanceof Preference && !(item instanceof PreferenceCategory)
                    && Objects.equals(((Preference) item).getKey(), key)) {
                // The view argument is null; the preference screen resolves the clicked item from
                // the position.
                list.performItemClick(null, position, position);
                // Drains posted work so the stored change, a dialog or a started activity is
                // visible to the caller.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails with the missing key instead of returning without a click, so a renamed key shows
        // up at once.
        throw new AssertionError("no preference " + key);
    }
}
