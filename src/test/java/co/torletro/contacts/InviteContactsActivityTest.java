/*
 * Tests InviteContactsActivity with contacts from PhoneContacts and the server from the
 * Host.Server rule. The first test follows the whole path: from ManageBundleActivity's invite
 * button, through picking a user of the app and a phone contact, writing a message and sending, to
 * the result going back to the manage screen and reaching the server and Mixpanel. The second test
 * starts the activity directly with a stored BundleContact and checks number formatting, chips
 * added and removed, and that picking only known users finishes without a message step. firstName
 * lets each wait also require the list to have narrowed to one row.
 */
package co.torletro.contacts;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.torletro.Host;
import co.torletro.R;
import co.torletro.analytics.Analytics;
import co.torletro.api.AuthRequestInterceptor;
import co.torletro.api.BundleService;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.User;
import co.torletro.bundles.ManageBundleActivity;
import co.torletro.content.CupboardContentProvider;
import co.torletro.model.BundleContact;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Each test builds its own context and service, and sets up its own phone contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteContactsActivityTest {
    /**
     * JUnit applies this rule around each test; server.server gives verification codes and the
     * recorded Mixpanel events.
     */
    @Rule public Host.Server server = new Host.Server();

    /** Ann invites Bob, who uses the app, and Carol, who does not yet, with a message. */
    @Test
    public void invitesAUserAndAContactWithAMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BundleService service = BundleService$Factory.getService();
        AuthRequestInterceptor.getInstance().setAuthToken(
                service.register("Bob", "Brown", "bob@example.com", "secret1").user.token);
        // The first call asks for a code; the second sends the code the server recorded for that
        // number, verifying Bob's phone.
        service.verifyUser("phone_number", "+31612345678", null);
        service.verifyUser("phone_number", "+31612345678", server.server.lastCode("+31612345678"));
        // Signing up Ann makes her the device's user and the creator of the bundle below.
        Host.signUp(context, "Ann", "ann@example.com");
        long bundleId = service.createBundle("Holiday").bundle.id;
        // Bob's spaced number matches his verified +31612345678; Carol's number belongs to no
        // user.
        PhoneContacts.setUp("Bob Brown", "+31 6 12345678", "Carol", "+31 6 87654321");
        Host.sync(context);
        Bundle bundle = cupboard().withContext(context)
                .query(CupboardContentProvider.getContentUri(Bundle.class), Bundle.class).get();

        ManageBundleActivity manage = Robolectric.buildActivity(ManageBundleActivity.class,
                new Intent(context, ManageBundleActivity.class).putExtra("bundle", bundle)).setup().get();
        manage.findViewById(R.id.manage_invite_friends).performClick();
        // The invite screen is started for a result; this intent is kept to hand the result back
        // to the manage screen.
        Intent invite = shadowOf(manage).getNextStartedActivityForResult().intent;
        InviteContactsActivity activity = Robolectric.buildActivity(InviteContactsActivity.class, invite).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        // the known users first; the phone's other contacts by searching
        Host.waitFor("Bob in the list", () -> "Bob Brown".equals(firstName(list)));
        // A user of the app shows this string in place of a phone number.
        assertEquals(context.getString(R.string.in_on_bundle),
                ((TextView) list.getChildAt(0).findViewById(R.id.contact_phone)).getText().toString());
        list.getChildAt(0).performClick();
        ((EditText) activity.findViewById(R.id.contact_search)).append("Car");
        Host.waitFor("Carol found", () -> "Carol".equals(firstName(list)));
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.contacts_next).performClick();
        Host.waitFor("the message", () -> activity.findViewById(R.id.invite_message) != null);
        // Only Carol, who has no account, is listed as a new user.
        assertTrue(((TextView) activity.findViewById(R.id.invite_new_users)).getText().toString().contains("Carol"));
        ((EditText) activity.findViewById(R.id.invite_message)).setText("Come and see our photos");
        shadowOf(activity).clickMenuItem(R.id.menu_send_invites);

        ShadowActivity result = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The manage screen acts on the returned contacts and message.
        shadowOf(manage).receiveResult(invite, Activity.RESULT_OK, result.getResultIntent());
        // Flushing sends the queued events now, so the wait can see the invitation event arrive at
        // the server.
        Analytics.getMixpanel().flush();
        Host.waitFor("the invitation at Mixpanel", () -> server.server.mixpanelEvents().toString().contains("Invited new user"));
        Host.sync(context);

        Bundle onServer = null;
        // The bundle is picked out by its server id from all bundles in the transactions.
        for (Bundle b : service.getTransactions(0).insertions.bundles) {
            if (b.id == bundleId) {
                onServer = b;
            }
        }
        // Ann and Bob are contributors, Bob second; Carol, without an account, is an invitation
        // instead.
        assertEquals(2, onServer.contributors.size());
        assertEquals("Bob", onServer.contributors.get(1).firstName);
        User invited = onServer.invitations.get(0);
        // The number is stored without spaces: "+31 6 87654321" becomes "+31687654321".
        assertEquals("+31687654321", invited.phone);
        assertEquals("Carol", invited.displayName.trim());
    }

    /**
     * Chips: a phone number is shown in international form (region of the locale), one that is no
     * number is left out; backspace takes a chip away and deselects; known users alone skip the message.
     */
    @Test
    public void chipsSelectAndDeselect() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host.signUp(context, "Ann", "ann@example.com");
        // Bob is stored as a known user directly, with id 7, without the server.
        BundleContact bob = new BundleContact();
        bob.user = new User();
        bob.user.id = 7L;
        bob.user.firstName = "Bob";
        bob.user.lastName = "Brown";
        bob.user.phone = "+31612345678";
        cupboard().withContext(context).put(CupboardContentProvider.getContentUri(BundleContact.class), bob);
        // Dave's number has no country code, so it takes the region of the locale; "n/a" is not a
        // number, so Dana is left out.
        PhoneContacts.setUp("Bob Brown", "+31 6 12345678", "Dave", "(212) 555-0100", "Dana", "n/a");
        // The bundle is not stored; only its title is given to the activity.
        Bundle bundle = new Bundle();
        bundle.title = "Holiday";
        InviteContactsActivity activity = Robolectric.buildActivity(InviteContactsActivity.class,
                new Intent(context, InviteContactsActivity.class).putExtra("bundle", bundle)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        EditText search = (EditText) activity.findViewById(R.id.contact_search);
        View next = activity.findViewById(R.id.contacts_next);

        search.append("Da");
        // "Da" matches both Dave and Dana at the provider; with Dana dropped, Dave is the single
        // row.
        Host.waitFor("Dave found", () -> "Dave".equals(firstName(list)));
        // Formatted in the US region this yields "+12125550100".
        assertEquals("+12125550100", ((TextView) list.getChildAt(0).findViewById(R.id.contact_phone)).getText().toString());
        list.getChildAt(0).performClick();
        assertTrue(next.isEnabled());
        // The text is already empty after the pick, so the delete key removes Dave's chip instead
        // of a character, and with nothing picked next is disabled again.
        search.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", search.getText().toString());
        assertFalse(next.isEnabled());

        // With an empty search the known user, Bob, is the only row.
        Host.waitFor("Bob in the list", () -> "Bob Brown".equals(firstName(list)));
        list.getChildAt(0).performClick();
        // with no known user left, the phone's contacts show
        Host.waitFor("Dave in the list", () -> "Dave".equals(firstName(list)));
        // picked, Bob is not offered again
        search.append("Bob");
        // Neither Bob the user nor his phone contact is listed once he is picked.
        Host.waitFor("no other Bob", () -> list.getAdapter().getItemCount() == 0);
        // With only known users picked, next finishes the screen with RESULT_OK instead of showing
        // the message step.
        next.performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The one returned contact is Bob, id 7; Dave's chip was removed earlier.
        assertEquals(1, result.<User>getParcelableArrayListExtra("contacts").size());
        assertEquals(Long.valueOf(7), result.<User>getParcelableArrayListExtra("contacts").get(0).id);
        assertNull(result.getStringExtra("message"));
    }

    /**
     * Returns null unless exactly one row is laid out, so waits on it also require the list to
     * have narrowed to one.
     */
    private static String firstName(RecyclerView list) {
        return list.getChildCount() == 1
                ? ((TextView) list.getChildAt(0).findViewById(R.id.contact_name)).getText().toString() : null;
    }
}
