/*
 * Walks the profile screen through editing and logout. After sign-up and one locally stored
 * bundle, the test checks the shown email and full name, saves once with a blank last name to see
 * the validation error, then saves a valid name and syncs it to the server. Logging out must
 * remove the account, start the wipe service, which the test runs itself, and start MainActivity.
 */
package co.torletro.profile;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import co.torletro.Host;
import co.torletro.MainActivity;
import co.torletro.R;
import co.torletro.account.Accounts;
import co.torletro.account.RemoveAccountIntentService;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.Bundle;
import co.torletro.content.CupboardContentProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    @Rule public Host.Server server = new Host.Server();

    /**
     * Ann renames herself (an empty name is refused), the server gets the name; she logs out: the
     * account goes, the wipe is started and empties the database, MainActivity opens.
     */
    @Test
    public void editsTheNameThenLogsOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.signUp(context, "Ann", "ann@example.com");
        Bundle bundle = new Bundle();
        bundle.title = "Holiday";
        // A local bundle row gives the wipe something to delete, so the later empty query shows it
        // ran.
        cupboard().withContext(context).put(CupboardContentProvider.getContentUri(Bundle.class), bundle);

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("ann@example.com", text(activity, R.id.profile_email));
        assertEquals("Ann Tester", text(activity, R.id.title));
        shadow.clickMenuItem(R.id.menu_profile_edit);
        ((EditText) activity.findViewById(R.id.profile_first_name)).setText("Anna");
        ((EditText) activity.findViewById(R.id.profile_last_name)).setText(" ");
        // A last name of one space counts as empty: save keeps the editor and shows the last-name
        // error.
        shadow.clickMenuItem(R.id.menu_profile_save);
        // an empty name stays in the editor with its error
        assertEquals(activity.getString(R.string.profile_error_last_name), text(activity, R.id.profile_last_name_error));
        ((EditText) activity.findViewById(R.id.profile_last_name)).setText("Smith");
        shadow.clickMenuItem(R.id.menu_profile_save);
        assertEquals("Anna Smith", text(activity, R.id.title));
        // The sync must carry the rename to the server; a fresh login with the sign-up password
        // reads it back.
        Host.sync(context);
        assertEquals("Anna", BundleService$Factory.getService().login("ann@example.com", "secret1").user.firstName);

        activity.findViewById(R.id.profile_log_out).performClick();
        // Logout finishes asynchronously; peeking leaves the started activity queued for the final
        // check.
        Host.waitFor("MainActivity", () -> shadow.peekNextStartedActivity() != null);
        assertNull(Accounts.getAccount(context));
        Intent wipe = shadow.getNextStartedService();
        assertEquals(RemoveAccountIntentService.class.getName(), wipe.getComponent().getClassName());
        // Robolectric does not run started services, so the wipe is run here; afterwards no bundle
        // row is left.
        Robolectric.buildIntentService(RemoveAccountIntentService.class, wipe).create().handleIntent();
        assertNull(cupboard().withContext(context).query(CupboardContentProvider.getContentUri(Bundle.class), Bundle.class).get());
        // MainActivity was only peeked earlier, so it is still the next started activity.
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
