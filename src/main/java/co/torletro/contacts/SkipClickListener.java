/*
 * On Skip, reports an empty selection to the host activity, whatever chips have already been
 * picked.
 */
package co.torletro.contacts;

import android.view.View;

import co.torletro.api.model.User;

import java.util.ArrayList;

class SkipClickListener implements View.OnClickListener {
	final ContactsListFragment fragment;

	SkipClickListener(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		fragment.getContract().onContactsSelected(new ArrayList<User>(0));
	}
}
