/*
 * Checks MainActivity as the entry screen under Robolectric. With no account, it shows the
 * onboarding pages and sends its two buttons to sign-in and registration. With a signed-up
 * account, it forwards to BundleActivity and finishes. Both tests share the application context,
 * so an account or preference written before the activity is built is what that activity reads at
 * start.
 */
package co.torletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import co.torletro.account.Accounts;
import co.torletro.account.AddAccountActivity;
import co.torletro.account.RegistrationActivity;
import co.torletro.bundles.BundleActivity;
import co.torletro.notifications.GcmIntentService;
import co.torletro.ui.ImageFragment;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Onboarding, and where a start with an account leads. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The rule starts the server before each test and stops it after. Host.signUp below registers
     * through it, so the second test needs it running.
     */
    @Rule
    public Host.Server server = new Host.Server();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onboardingShowsFourPagesAndOpensSignInAndRegistration() {
        // setup() takes the activity through create, start and resume, so the pager, the indicator
        // and the first page fragment exist before they are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.indicator)).getChildCount());
        // The set keeps each title once, so four distinct titles are needed: two pages with the
        // same title would leave its size below four.
        Set<String> titles = new LinkedHashSet<>();
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            // Idling the main looper lets the pager attach the fragment for the page just selected
            // before the fragment manager is searched.
            ShadowLooper.idleMainLooper();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // The manager can also hold neighbouring pages, so only the fragment whose
                // user-visible hint is set counts as the page on screen.
                if (fragment instanceof ImageFragment && fragment.getUserVisibleHint()) {
                    titles.add(((TextView) fragment.getView().findViewById(R.id.onboard_title)).getText().toString());
                }
            }
        }
        assertEquals(titles.toString(), 4, titles.size());

        // Every start runs the settings migration and asks for GCM registration.
        assertEquals(2208, PreferenceManager.getDefaultSharedPreferences(app).getInt("version", -1));
        // getNextStartedService hands back the earliest service start not yet taken.
        assertEquals(GcmIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.main_sign_in).performClick();
        // Taking the sign-in start here means the next call sees only the start made by the create
        // button.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddAccountActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(1000, signIn.requestCode);

        activity.findViewById(R.id.main_create).performClick();
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RegistrationActivity.class.getName(), create.intent.getComponent().getClassName());
        assertEquals(1001, create.requestCode);
    }

    @Test
    public void startWithAnAccountGoesHomeAndOldSettingsTurnAutoSyncOff() {
        // signUp registers on the server and adds the account and its token, so MainActivity finds
        // an account at start.
        Host.signUp(app, "Ann", "ann@example.com");
        // An upgrade from before 2100 turns automatic sync off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("version", 2000).apply();
        // Automatic sync is switched on first, so the last assertion shows the start turned it off
        // rather than it never having been on.
        ContentResolver.setSyncAutomatically(Accounts.getAccount(app), Host.AUTHORITY, true);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(BundleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(ContentResolver.getSyncAutomatically(Accounts.getAccount(app), Host.AUTHORITY));
    }
}
