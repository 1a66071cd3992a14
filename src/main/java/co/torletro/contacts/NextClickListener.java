/*
 * On Next, hands the selected users, sorted by full name, to the host activity through its
 * contract.
 */
package co.torletro.contacts;

import android.view.View;

class NextClickListener implements View.OnClickListener {
	final ContactsListFragment fragment;

	NextClickListener(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		fragment.getContract().onContactsSelected(fragment.getSelectedUsers());
	}
}
