/*
 * Checks that a bundle's short link, sent as a browsable VIEW intent, resolves to
 * IncomingBundleLinkActivity, which finishes at once, starts MainActivity and stores a JoinBundle
 * row holding the link's shortlink parameter. A later sync consumes that row and brings the bundle
 * down with the signed-up user among its contributors. Before that, a second user is registered
 * through BundleService and their token is put on the shared AuthRequestInterceptor, so the bundle
 * is created under that user before the app's own user signs up.
 */
package co.torletro.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import co.torletro.Host;
import co.torletro.MainActivity;
import co.torletro.api.AuthRequestInterceptor;
import co.torletro.api.BundleService;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.User;
import co.torletro.content.CupboardContentProvider;
import co.torletro.model.JoinBundle;

import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A bundle's short link, opened on the phone, joins the bundle. */
@RunWith(RobolectricTestRunner.class)
public class IncomingBundleLinkActivityTest {
    /**
     * Public so JUnit applies it; a new server rule comes with each test instance.
     */
    @Rule public Host.Server server = new Host.Server();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads every row of a model's table through its Cupboard content provider URI, so the
     * assertions see exactly what the app stored locally.
     */
    private <T> List<T> rows(Class<T> model) {
        return CupboardFactory.cupboard().withContext(context)
                .query(CupboardContentProvider.getContentUri(model), model).list();
    }

    @Test
    public void aLinkJoinsTheBundle() throws Exception {
        // The service and the interceptor are shared, so the token set next decides under which
        // user createBundle runs.
        BundleService service = BundleService$Factory.getService();
        User bob = service.register("Bob", "Tester", "bob@example.com", "secret1").user;
        AuthRequestInterceptor.getInstance().setAuthToken(bob.token);
        String link = service.createBundle("Bob's party").bundle.shortLink;
        User ann = Host.signUp(context, "Ann", "ann@example.com");

        // The browsable category makes this match the filter used for links opened from a browser;
        // resolveActivity confirms the manifest routes it to this activity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(IncomingBundleLinkActivity.class.getName(),
                context.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // The activity finishes in onCreate, so Android goes no further with it.
        IncomingBundleLinkActivity activity = Robolectric.buildActivity(IncomingBundleLinkActivity.class, view)
                .create().get();
        // Only create() is run above, so isFinishing is the sign that the activity handed off
        // instead of showing anything.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The stored join row keeps just the code from the link's shortlink query parameter, not
        // the whole URL.
        assertEquals(Uri.parse(link).getQueryParameter("shortlink"), rows(JoinBundle.class).get(0).shortCode);

        // The sync uses the join row and deletes it, so an empty table shows the join was
        // processed rather than left pending.
        Host.sync(context);
        assertEquals(0, rows(JoinBundle.class).size());
        List<Bundle> bundles = rows(Bundle.class);
        assertEquals(1, bundles.size());
        assertEquals("Bob's party", bundles.get(0).title);
        // contains compares users with User's own equality, so the signed-up user must come back
        // equal to the object signUp returned.
        assertTrue(bundles.get(0).contributors.contains(ann));
        // Exactly one bundle in the server's insertions shows the join did not create a second
        // bundle.
        assertEquals(1, service.getTransactions(0).insertions.bundles.size());
    }
}
