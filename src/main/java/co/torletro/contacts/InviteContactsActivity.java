/*
 * Runs two steps in one fragment container. ContactsListFragment reports the picked users through
 * onContactsSelected, and if any picked user lacks an id, InviteExternalUsersFragment is swapped
 * in on the back stack and answers through submitMessage. selectedUsers spans both steps and is
 * saved with the instance state, so submitMessage can still return it after recreation. A
 * back-stack listener keeps the toolbar title in step with the fragment in front.
 */
package co.torletro.contacts;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import co.torletro.BaseActivity;
import co.torletro.FragmentTitleProvider;
import co.torletro.R;
import co.torletro.account.Accounts;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.User;
import co.torletro.bundles.InviteExternalUsersFragment$InviteExternalUsersFragmentContract;
import co.torletro.bundles.InviteExternalUsersFragmentBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the people to invite to a bundle. People who are not users yet get a message, written in
 * a second step. Returns the chosen users under "contacts" and the message under "message".
 */
public class InviteContactsActivity extends BaseActivity implements
		ContactsListFragment.ContactsListFragmentContract,
		InviteExternalUsersFragment$InviteExternalUsersFragmentContract,
		FragmentManager.OnBackStackChangedListener {

	private Bundle bundle;
	private ArrayList<User> selectedUsers;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getIntent().getParcelableExtra("bundle");

		setContentView(R.layout.activity_single_fragment_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		// On a fresh start the contact list is added. After recreation the fragment manager
		// restores the fragments itself, so only the selection and the title are set here.
		if (savedInstanceState == null) {
			ContactsListFragment fragment = new ContactsListFragmentBuilder(false, false).build();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment, fragment)
					.commit();
			setTitle(fragment.getTitleResId());
		} else {
			selectedUsers = savedInstanceState.getParcelableArrayList("selected_users");
			onBackStackChanged();
		}
	}

	@Override
	public void onBackStackChanged() {
		// The title follows the fragment in front.
		setTitle(((FragmentTitleProvider) getSupportFragmentManager().findFragmentById(R.id.fragment)).getTitleResId());
	}

	@Override
	protected void onSaveInstanceState(android.os.Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("selected_users", selectedUsers);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Goes back from the message to the contacts, or leaves.
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onContactsSelected(List<User> selectedUsers) {
		// Kept as its own copy, so it does not depend on the list the fragment passed in.
		this.selectedUsers = new ArrayList<>(selectedUsers);

		ArrayList<User> newUsers = new ArrayList<>();
		for (User user : selectedUsers) {
			// For example, picking users with ids 7 and null gives a newUsers of one and opens the
			// message step. Picking 7 and 9 skips that step and returns with a null message.
			if (user.id == null) {
				newUsers.add(user);
			}
		}

		if (newUsers.isEmpty()) {
			submitMessage(null);
		} else {
			hideKeyboard();
			// Added to the back stack, so Back or Up returns to the contact list instead of
			// leaving.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment, new InviteExternalUsersFragmentBuilder(bundle.title,
							Accounts.getCurrentUser(this).firstName, newUsers).build())
					.addToBackStack(null)
					.commit();
		}
	}

	@Override
	public void submitMessage(String message) {
		Intent data = new Intent();
		data.putParcelableArrayListExtra("contacts", selectedUsers);
		data.putExtra("message", message);
		setResult(RESULT_OK, data);
		finish();
	}
}
